/*
 * Shows story cards in a RecyclerView: each row gets a title, a type, a view-count label and a
 * 200x200 thumbnail loaded through the supplied Glide RequestManager. Tapping a card opens
 * StoryDetailActivity for that Story with a slide transition, started for a result with request
 * code 3. The list is held by reference, so the owner must call a notify method after changing it.
 */
package lost.animal.abandoned.detail.story;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import lost.animal.main.R;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;

public class AnimalDetailStoryAdapter extends RecyclerView.Adapter<AnimalDetailStoryAdapter.SingleItemRowHolder> {
    private ArrayList<Story> itemsList;
    private Activity activity;
    private RequestManager mGlideRequestManager;
    /**
     * Request code sent with startActivityForResult, so the host Activity's onActivityResult can
     * tell this result apart from others.
     */
    private final int STORY_DETAIL = 3;

    public AnimalDetailStoryAdapter(Activity context, ArrayList<Story> itemsList, RequestManager requestManager) {
        this.itemsList = itemsList;
        this.activity = context;
        mGlideRequestManager = requestManager;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.animal_detail_story_card, null);
        AnimalDetailStoryAdapter.SingleItemRowHolder mh = new AnimalDetailStoryAdapter.SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {
        // Declared final so the click listener below captures the Story bound at this position.
        final Story story = itemsList.get(i);
        holder.titleView.setText(story.getTitle());
        holder.typeView.setText(story.getType());
        holder.countView.setText("조회수 " + story.getClick_count());
        String image = story.getImage1();
        // Paths are split on "/": with exactly three parts, "a/b/c.jpg" becomes
        // "a/b/200x200/c.jpg"; any other count, such as "c.jpg" or "a/c.jpg", gets the folder
        // prefixed, giving "200x200/c.jpg" or "200x200/a/c.jpg".
        String[] imageSplit = image.split("/");
        // thumbnails live in a "200x200" folder placed right before the file name
        String imagePath = "";
        if(imageSplit.length == 3) {
            imagePath = imageSplit[0] + "/" + imageSplit[1] + "/" + "200x200/" + imageSplit[2];
        } else {
            imagePath = "200x200/" + image;
        }
        mGlideRequestManager.load("http://cdn.example/images/" + imagePath).centerCrop()
                .transition(new DrawableTransitionOptions().crossFade())
                .into(holder.animalImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, StoryDetailActivity.class);
                // The whole Story object is passed as an extra, so Story must be Serializable or
                // Parcelable for this putExtra overload to compile.
                intent.putExtra("story", story);
                activity.startActivityForResult(intent, STORY_DETAIL);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Looks up the four card views once per inflated card, so rebinding a recycled holder needs no
     * findViewById calls.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected ImageView animalImage;
        protected TextView titleView;
        protected TextView typeView;
        protected TextView countView;

        public SingleItemRowHolder(View view) {
            super(view);
            animalImage = (ImageView) view.findViewById(R.id.animal_detail_story_card_imageview);
            titleView = (TextView) view.findViewById(R.id.animal_detail_story_card_title);
            typeView = (TextView) view.findViewById(R.id.animal_detail_story_card_type);
            countView = (TextView) view.findViewById(R.id.animal_detail_story_card_count);
        }
    }


}
