/*
 * Supplies blog rows to a ListView: getView reuses convertView when one is given, finds the title
 * and image views, sets the title and loads the blog image through Glide with center crop. The
 * count, items and ids all come straight from the caller's list.
 */
package lost.animal.blog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import lost.animal.main.R;
import lost.animal.object.Blog;

public class BlogListAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Layout resource id chosen by the caller; it has to contain the blog_listrow_title and
	 * blog_listrow_image views.
	 */
	private int layout;
	private ArrayList<Blog> blog_ArrayList;
	private LayoutInflater inflater;
	/**
	 * These view and blog fields are overwritten on every getView call, so they only describe the
	 * row currently being built.
	 */
	private TextView blog_title;
	private ImageView blog_image;
	private Blog blog;
	private RequestManager mGlideRequestManager;
	private String image_server = "http://cdn.example/images/";

	public BlogListAdapter(Context context, int layout, ArrayList<Blog> blog_ArrayList, RequestManager requestManager)
	{
		this.context = context;
		this.layout = layout;
		this.blog_ArrayList = blog_ArrayList;
		this.mGlideRequestManager = requestManager;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return blog_ArrayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return blog_ArrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = inflater.inflate(layout, null);

		// The views are looked up on every call, because no holder is stored on the reused view.
		blog_title = (TextView) convertView.findViewById(R.id.blog_listrow_title);
		blog_image = (ImageView) convertView.findViewById(R.id.blog_listrow_image);

		blog = blog_ArrayList.get(position);
		blog_title.setText(blog.getTitle());

		mGlideRequestManager.load(image_server + blog.getImage()).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(blog_image);

		return convertView;
	}
}
