/*
 * Shows blog banners as image-only rows: each bind loads the blog's banner path, appended to a
 * fixed image prefix, into the row image with center crop and a crossfade through the supplied
 * Glide manager. add and remove change the caller's list and notify a single position. A tap on a
 * row reports its adapter position to the ClickListener, which the inner holder reaches through a
 * weak reference taken from the adapter's field.
 */
package lost.animal.blog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.lang.ref.WeakReference;
import java.util.List;

import lost.animal.main.R;
import lost.animal.object.Blog;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

public class BlogBannerListAdapter extends RecyclerView.Adapter<BlogBannerListAdapter.ViewHolder>
{
    private Activity activity;
    private List<Blog> blogList;
    private OnBottomReachedListener onBottomReachedListener;
    private RequestManager mGlideRequestManager;
    private String image_server = "http://cdn.example/images/";
    private final ClickListener listener;

    public BlogBannerListAdapter(Activity activity, List<Blog> blogList, RequestManager mGlideRequestManager, ClickListener listener)
    {
        this.activity = activity;
        this.listener = listener;
        this.blogList = blogList;
        this.mGlideRequestManager = mGlideRequestManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.blog_banner_listrow, parent, false);
        // No listener is passed in here, because the non-static inner holder reads the adapter's
        // listener field directly.
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener)
    {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Inserts into the shared list and notifies just that position, so only the new row is bound.
     */
    public void add(int position, Blog blog)
    {
        blogList.add(position, blog);
        notifyItemInserted(position);
    }

    /**
     * Removes from the shared list and notifies one position, so the rows after it move up by one.
     */
    public void remove(int position)
    {
        blogList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        final Blog blog = blogList.get(position);

        // Only the image is bound. Calling into() on a reused view replaces whatever Glide request
        // was previously aimed at that view.
        mGlideRequestManager.load(image_server + blog.getImage_banner()).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(holder.blog_ImageView);
    }

    @Override
    public int getItemCount()
    {
        return blogList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        public ImageView blog_ImageView;

        public View layout;
        private WeakReference<ClickListener> listenerRef;

        public ViewHolder(View v)
        {
            super(v);
            layout = v;
            // A weak reference, so the holder alone does not keep the listener alive; the
            // adapter's final field still holds it strongly.
            listenerRef = new WeakReference<>(listener);
            blog_ImageView = (ImageView) v.findViewById(R.id.blog_banner_listrow_image);

            layout.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // A position of -1 (NO_POSITION) during a layout change is passed on unchanged.
            listenerRef.get().onPositionClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }
    }
}
