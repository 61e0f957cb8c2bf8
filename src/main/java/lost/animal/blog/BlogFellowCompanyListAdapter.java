/*
 * Lists each blog's company as a name and a circular logo. Before loading, the company image path
 * is rewritten to point at the 200x200 variant, which Glide then circle-crops after a crossfade.
 * Row taps go to the ClickListener through the holder's weak reference to the adapter's field.
 */
package lost.animal.blog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.util.List;

import lost.animal.main.R;
import lost.animal.object.Blog;
import lost.animal.util.recyclerview.ClickListener;

public class BlogFellowCompanyListAdapter extends RecyclerView.Adapter<BlogFellowCompanyListAdapter.SingleItemRowHolder>
{
	private List<Blog> itemsList;
	private Activity activity;
	private RequestManager mGlideRequestManager;
	private final ClickListener listener;

	public BlogFellowCompanyListAdapter(Activity activity, List<Blog> blog, RequestManager mGlideRequestManager, ClickListener listener)
	{
		this.itemsList = blog;
		this.activity = activity;
		this.mGlideRequestManager = mGlideRequestManager;
		this.listener = listener;
	}

	@Override
	public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int i)
	{
		// With a null root, the layout_ attributes on the row's root element are not resolved
		// against the RecyclerView parent.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fellow_company_listrow, null);
        return new SingleItemRowHolder(v);
	}

	@Override
	public void onBindViewHolder(SingleItemRowHolder holder, int position)
	{
		final Blog blog = itemsList.get(position);
		holder.nameText.setText(blog.getCompany());
		String company_image = blog.getCompany_image();
		// 200x200 크기 이미지 경로로 변환
		String dirName = "200x200";
		// A path with exactly three segments gets the size folder inserted before the file name:
		// "a/b/c.png" becomes "a/b/200x200/c.png". Any other segment count has the folder
		// prefixed: "c.png" becomes "200x200/c.png" and "x/y.png" becomes "200x200/x/y.png".
		String[] split_array = company_image.split("/");

		if(split_array.length == 3)
		{
			company_image = split_array[0] + "/" + split_array[1] + "/" + dirName + "/" + split_array[2];
		}else
		{
			company_image = dirName + "/" + company_image;
		}

		String imageURL = "http://cdn.example/images/" + company_image;
		// The circle-crop transform is applied after the crossfade is set, so the logo fades in
		// already cropped to a circle.
		mGlideRequestManager.load(imageURL).transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.circleCropTransform()).into(holder.companyImage);
	}

	@Override
	public int getItemCount()
	{
		// A null list is counted as zero rows, so RecyclerView never calls onBindViewHolder
		// against it.
		return (null != itemsList ? itemsList.size() : 0);
	}

	public class SingleItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
	{

		protected ImageView companyImage;
		protected TextView nameText;

		public View layout;
		private WeakReference<ClickListener> listenerRef;

		public SingleItemRowHolder(View v)
		{
			super(v);
			layout = v;
            // Taken from the outer adapter's final listener field; the holder itself keeps only a
            // weak reference.
            listenerRef = new WeakReference<>(listener);
			companyImage = (ImageView) v.findViewById(R.id.fellow_company_listrow_imageview);
			nameText = (TextView) v.findViewById(R.id.fellow_company_listrow_name);
			layout.setOnClickListener(this);
		}

        @Override
        public void onClick(View view) {
            // Forwards the current adapter position, which can be NO_POSITION (-1) while the
            // layout is changing.
            listenerRef.get().onPositionClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }
	}
}
