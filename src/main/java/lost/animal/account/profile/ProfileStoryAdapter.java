/*
 * Binds a list of stories to grid rows, each showing a thumbnail and a title. The caller supplies
 * the list and a Glide request manager, and the adapter keeps both references as given, without
 * copying the list. For each row, getView reuses or inflates the row layout, derives a 200x200
 * thumbnail path from the story's first image name, and loads it with a cross-fade, or clears the
 * image when there is no name.
 */
package lost.animal.account.profile;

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
import lost.animal.story.Story;

public class ProfileStoryAdapter extends BaseAdapter {
    private Context context;
    private final LayoutInflater mInflater;
    private RequestManager mGlideRequestManager;
    ArrayList<Story> story_ArrayList;

    /**
     * These views are reassigned on every getView call, so they only ever point at the row
     * currently being bound.
     */
    private ImageView picture;
    private TextView name;

    public ProfileStoryAdapter(Context context, ArrayList<Story> story_ArrayList, RequestManager mGlideRequestManager) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mGlideRequestManager = mGlideRequestManager;
        this.story_ArrayList = story_ArrayList;
    }

    public int getCount() {
        return story_ArrayList.size() ;
    }

    public Story getItem(int position) {
        return story_ArrayList.get(position) ;
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different story once the list changes
        // order or size.
        return position ;
    }

    public View getView(int position, View view, ViewGroup parent) {
        View contentView = view;
        if (contentView == null) {
            // Inflating with no parent means the row's root layout params are not resolved against
            // the grid.
            contentView = mInflater.inflate(R.layout.grid_profile_story_row, null);
        }

        picture = (ImageView) contentView.findViewById(R.id.profile_main_grid_picture);
        name = (TextView) contentView.findViewById(R.id.profile_main_grid_text);

        Story story = story_ArrayList.get(position) ;

        String imagename = story.getImage1();
        if (imagename != null) {
            // A "size" folder goes before the file name: "a/b/c.jpg" splits into 3 parts and
            // becomes "a/b/200x200/c.jpg", while "c.jpg" or "x/y" get the folder put in front, as
            // "200x200/c.jpg" or "200x200/x/y".
            String[] temp = imagename.split("/");
            String imagepath = "";
            if (temp.length == 3) {
                imagepath = temp[0] + "/" + temp[1] + "/" + "200x200" + "/" + temp[2];
            } else {
                imagepath = "200x200" + "/" + imagename;
            }
            mGlideRequestManager
                    .load("http://images.cdn.example/images/" + imagepath)
                    .centerCrop()
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(picture);
        } else {
            // Clearing cancels any load still pending for a recycled row, so an older story's
            // picture cannot land here after the drawable is emptied.
            mGlideRequestManager.clear(picture);
            picture.setImageDrawable(null);
        }

        name.setText(story.getTitle());
        return contentView;
    }
}
