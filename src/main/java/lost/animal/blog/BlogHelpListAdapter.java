/*
 * Binds each blog as a story card: the title and company name as text, the company logo
 * circle-cropped, and the main image center-cropped. Both images are built by appending the blog's
 * stored path to the same prefix, with no resizing folder inserted. Row taps report the adapter
 * position to the ClickListener through the holder's weak reference.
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

public class BlogHelpListAdapter extends RecyclerView.Adapter<BlogHelpListAdapter.SingleItemRowHolder>
{
	private List<Blog> itemsList;
	private Activity activity;
	private RequestManager mGlideRequestManager;
	private final ClickListener listener;
	private String image_server = "http://cdn.example/images/";

	public BlogHelpListAdapter(Activity activity, List<Blog> blog, RequestManager mGlideRequestManager, ClickListener listener)
	{
		this.itemsList = blog;
		this.activity = activity;
		this.listener = listener;
		this.mGlideRequestManager = mGlideRequestManager;
	}

	@Override
	public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int i)
	{
		// Inflated with a null root, so the card root's layout_ attributes are not resolved
		// against the parent.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_help_story_card, null);
		return new SingleItemRowHolder(v);
	}

	@Override
	public void onBindViewHolder(SingleItemRowHolder holder, int position)
	{
		final Blog blog = itemsList.get(position);

		holder.titleText.setText(blog.getTitle());
		holder.nameText.setText(blog.getCompany());
		// Two independent Glide loads go to two views, so a failure in one does not stop the other
		// image from showing.
		mGlideRequestManager.load(image_server + blog.getCompany_image()).transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.circleCropTransform()).into(holder.companyImage);
		mGlideRequestManager.load(image_server + blog.getImage()).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(holder.mainImage);
	}

	@Override
	public int getItemCount()
	{
		// A null list is treated as empty, giving zero rows.
		return (null != itemsList ? itemsList.size() : 0);
	}

	public class SingleItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
	{
		protected ImageView mainImage;
		protected ImageView companyImage;
		protected TextView titleText;
		protected TextView nameText;
		public View layout;
		private WeakReference<ClickListener> listenerRef;

		public SingleItemRowHolder(View v)
		{
			super(v);
			layout = v;
			// Weak reference to the adapter's final listener field, which keeps the listener
			// strongly reachable for the adapter's lifetime.
			listenerRef = new WeakReference<>(listener);
			mainImage = (ImageView) v.findViewById(R.id.blog_help_story_card_imageview);
			companyImage = (ImageView) v.findViewById(R.id.blog_help_story_card_company_imageview);
			titleText = (TextView) v.findViewById(R.id.blog_help_story_card_title);
			nameText = (TextView) v.findViewById(R.id.blog_help_story_card_company_name);
			layout.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Passes the current adapter position, which may be NO_POSITION (-1) during layout
			// changes.
			listenerRef.get().onPositionClicked(getAdapterPosition());
		}

		@Override
		public boolean onLongClick(View view) {
			listenerRef.get().onLongClicked(getAdapterPosition());
			return true;
		}
	}
}
