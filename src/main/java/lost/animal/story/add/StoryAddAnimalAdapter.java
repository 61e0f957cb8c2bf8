/*
 * Shows the user's animals as cards and lets the user tick up to five, recording each choice as an
 * idx string in the selected_animals list passed in by the caller. The adapter changes that list
 * in place, so the caller's reference sees every addition and removal.
 */
package lost.animal.story.add;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.main.R;

public class StoryAddAnimalAdapter extends RecyclerView.Adapter<StoryAddAnimalAdapter.SingleItemRowHolder> {
    private ArrayList<UserAnimal> itemsList;
    private ArrayList<String> selected_animals;
    private Activity activity;
    private RequestManager mGlideRequestManager;

    public StoryAddAnimalAdapter(Activity activity, ArrayList<UserAnimal> itemsList, ArrayList<String> selected_animals, RequestManager mGlideRequestManager) {
        this.itemsList = itemsList;
        this.selected_animals = selected_animals;
        this.activity = activity;
        this.mGlideRequestManager = mGlideRequestManager;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.story_add_animal_card, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);

        return mh;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {

        final UserAnimal userAnimal = itemsList.get(i);

        holder.nameTextView.setText(userAnimal.getName());
        // The check mark is set from the list on every bind, because holders are recycled and
        // would otherwise keep the mark of an earlier animal.
        holder.checkImage.setVisibility(selected_animals.contains(userAnimal.getIdx() + "") ? View.VISIBLE : View.GONE);
        // Any sex text that contains the male term gets the male icon; every other value gets the
        // female icon.
        if (userAnimal.getSex().contains("수컷")) {
            holder.sexImage.setImageResource(R.drawable.male);
        } else {
            holder.sexImage.setImageResource(R.drawable.fem);
        }
        mGlideRequestManager
                .load("http://cdn.example/images/" + userAnimal.getImage())
                .transform(new CenterCrop(), new RoundedCornersTransformation(activity,30,0))
                .transition(new DrawableTransitionOptions()
                        .crossFade())
                .into(holder.animalImage);

        // A tap toggles the animal. A selected one is removed; an unselected one is added only
        // while fewer than five are chosen, so with five selected a sixth tap shows a toast and
        // changes nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(selected_animals.contains(userAnimal.getIdx()+"")) {
                    holder.checkImage.setVisibility(View.GONE);
                    // The argument is a String, so this is remove(Object): it removes the matching
                    // entry, not the element at an index.
                    selected_animals.remove(userAnimal.getIdx()+"");
                } else {
                    if(selected_animals.size()<5) {
                        holder.checkImage.setVisibility(View.VISIBLE);
                        selected_animals.add(userAnimal.getIdx() + "");
                    } else {
                        Toast.makeText(activity,"동물은 5마리까지 선택할 수 있습니다",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView nameTextView;
        protected ImageView animalImage;
        protected ImageView checkImage;
        protected ImageView sexImage;

        public SingleItemRowHolder(View view) {
            super(view);

            this.nameTextView = (TextView) view.findViewById(R.id.story_add_animal_card_name_textview);
            this.animalImage = (ImageView) view.findViewById(R.id.story_add_animal_card_imageview);
            this.checkImage = (ImageView)view.findViewById(R.id.story_add_animal_checked_imageview);
            this.sexImage = (ImageView) view.findViewById(R.id.story_add_animal_card_sex_imageview);


        }

    }
}
