/*
 * Shows one story as a grid cell with a thumbnail and its title, and forwards taps to a
 * ClickListener held through a WeakReference. onBind rewrites the story's first image path to its
 * 200x200 variant and loads it with the shared Glide RequestManager. When the story has no first
 * image, onBind clears the image view instead. Each tap reports getAdapterPosition(), so the
 * listener receives the holder's current adapter position.
 */
package lost.animal.fragment.story.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.lang.ref.WeakReference;

import lost.animal.main.R;
import lost.animal.story.Story;
import lost.animal.util.recyclerview.ClickListener;

// RecyclerView의 ViewHolder
public class StoryGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
    private Activity activity;
    public View layout;
    private WeakReference<ClickListener> listenerRef;  // This is the reference provided in the constructor
    private RequestManager mGlideRequestManager;
    /**
     * Prefix joined to the rewritten relative image path before loading.
     */
    private String image_server = "http://cdn.example/images/";

    //xml
    private ImageView story_ImageView;
    private TextView title_tv;

    public StoryGridViewHolder(Activity activity, RequestManager requestManager, View itemView, ClickListener listener) {
        super(itemView);
        layout = itemView;
        this.activity = activity;
        this.mGlideRequestManager = requestManager;
        listenerRef = new WeakReference<>(listener);
        story_ImageView = itemView.findViewById(R.id.profile_main_grid_picture);
        title_tv = itemView.findViewById(R.id.profile_main_grid_text);
        // Only the whole cell gets a click listener; the long-click callback below is not
        // registered here.
        layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listenerRef.get().onPositionClicked(getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        listenerRef.get().onLongClicked(getAdapterPosition());
        return true;
    }

    //The following method decides what gets shown when a row is in recycle mode
    public void onBind(final Story story) {

        // 이미지
        String pre_image = story.getImage1();
        // With no image, any earlier Glide request on this view is cleared and the drawable set to
        // null, so a recycled cell does not keep the previous story's picture.
        if(pre_image != null) {
            String[] st = pre_image.split("/");
            String add_image;
            // Three segments such as a/b/c.jpg become a/b/200x200/c.jpg; any other path such as
            // c.jpg becomes 200x200/c.jpg.
            if (st.length == 3) {
                add_image = st[0] + "/" + st[1] + "/" + "200x200" + "/" + st[2];
            } else {
                add_image = "200x200/" + pre_image;
            }

            mGlideRequestManager
                    .load(image_server + add_image)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(story_ImageView);
        } else {
            mGlideRequestManager.clear(story_ImageView);
            story_ImageView.setImageDrawable(null);
        }
        title_tv.setText(story.getTitle());
    }


}
