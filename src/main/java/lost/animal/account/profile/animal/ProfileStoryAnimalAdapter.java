/*
 * Shows a user's animals as cards in a RecyclerView, each with a name, a sex icon and a circular
 * photo, and opens a detail screen for the tapped card. The adapter reads the list it was given,
 * fills each card in onBindViewHolder, and starts the detail activity for a result through the
 * host activity so that activity receives the outcome.
 */
package lost.animal.account.profile.animal;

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
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import lost.animal.main.R;

public class ProfileStoryAnimalAdapter extends RecyclerView.Adapter<ProfileStoryAnimalAdapter.SingleItemRowHolder> {
    /**
     * Request code passed to startActivityForResult, so the host activity can recognise results
     * coming back from the detail screen by this value of 5.
     */
    private final int ANIMAL_DETAIL = 5;
    private ArrayList<UserAnimal> itemsList;
    private Activity activity;
    private RequestManager mGlideRequestManager;

    public ProfileStoryAnimalAdapter(Activity activity, ArrayList<UserAnimal> itemsList, RequestManager glideRequestManger) {
        this.itemsList = itemsList;
        this.activity = activity;
        this.mGlideRequestManager = glideRequestManger;
    }

    @Override
    public ProfileStoryAnimalAdapter.SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null root, so the layout_ attributes on the card's root element are not
        // resolved against the RecyclerView parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_story_animal_card, null);
        ProfileStoryAnimalAdapter.SingleItemRowHolder mh = new ProfileStoryAnimalAdapter.SingleItemRowHolder(v);

        return mh;
    }

    @Override
    public void onBindViewHolder(ProfileStoryAnimalAdapter.SingleItemRowHolder holder, int i) {

        final UserAnimal userAnimal = itemsList.get(i);

        holder.nameTextView.setText(userAnimal.getName());

        // Any sex string containing the fixed marker gets the male icon, and every other value
        // falls through to the female icon.
        if (userAnimal.getSex().contains("수컷"))
            holder.sexImage.setImageResource(R.drawable.male);
        else holder.sexImage.setImageResource(R.drawable.fem);


        // The image name is appended to a fixed base path, and Glide cross-fades the result in and
        // crops it to a circle.
        mGlideRequestManager
                .load("http://cdn.example/images/" + userAnimal.getImage())
                .transition(new DrawableTransitionOptions().crossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.animalImage);


        // A new listener is set on every bind and captures this position's animal, so a recycled
        // card always opens the animal it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ProfileAnimalDetailActivity.class);
                // The whole UserAnimal goes into the Intent as an extra, so it must be
                // Serializable or Parcelable.
                intent.putExtra("userAnimal", userAnimal);
                activity.startActivityForResult(intent, ANIMAL_DETAIL);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items rather than failing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView nameTextView;
        protected ImageView animalImage, sexImage;


        public SingleItemRowHolder(View view) {
            super(view);
            this.nameTextView = (TextView) view.findViewById(R.id.profile_story_animal_card_name_textview);
            this.animalImage = (ImageView) view.findViewById(R.id.profile_story_animal_card_imageview);
            this.sexImage = (ImageView) view.findViewById(R.id.profile_story_animal_card_sex_imageview);

        }
    }
}
