/*
 * Binds a list of image path strings to a RecyclerView, one image card per path. Each bound path
 * is appended to a fixed server prefix and loaded by the caller's Glide RequestManager with a
 * center crop and a cross-fade. The list and the request manager are held by reference, and
 * getItemCount treats a null list as empty.
 */
package lost.animal.review;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import lost.animal.main.R;

public class ReviewImageListAdapter extends RecyclerView.Adapter<ReviewImageListAdapter.SingleItemRowHolder> {

    private Activity activity;
    private ArrayList<String> itemsList;
    /**
     * Paths are joined to this prefix by plain concatenation, so a path "a.jpg" loads from this
     * prefix followed directly by "a.jpg"; a path with a leading slash would produce a doubled
     * slash.
     */
    private String image_server = "http://cdn.example/images/";
    private RequestManager mGlideRequestManager;

    public ReviewImageListAdapter(Activity activity, ArrayList<String> itemsList, RequestManager mGlideRequestManager) {
        this.itemsList = itemsList;
        this.activity = activity;
        this.mGlideRequestManager = mGlideRequestManager;
    }

    @Override
    public ReviewImageListAdapter.SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.story_add_image_card, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(ReviewImageListAdapter.SingleItemRowHolder holder, int i) {
        // The position indexes itemsList directly, so the list must not shrink without the adapter
        // being notified, or this lookup goes out of range.
        String path = itemsList.get(i);
        mGlideRequestManager
                .load(image_server + path)
                .centerCrop()
                .transition(new DrawableTransitionOptions().crossFade())
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;

        public SingleItemRowHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.story_add_card_imageview);
        }
    }
}
