/*
 * Binds a list of LostAnimalInfo reports into similarity_lost_listrow rows. Each row shows a
 * coloured state badge, plus breed and stats taken from one slash-separated animal string. It also
 * shows the lost date, the place and a Glide thumbnail. A tap opens LostAnimalDetailActivity with
 * that report and then forwards the position to the caller's listener. The adapter keeps the
 * caller's list by reference, so the caller must notify the adapter after changing it.
 */
package lost.animal.similarity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import lost.animal.lost.detail.LostAnimalDetailActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.util.recyclerview.ClickListener;

/**
 * Lost-animal reports found by image similarity; a tap opens the report and is then passed on to
 * the caller's listener.
 */
public class ImageSimilarityAdapter extends RecyclerView.Adapter<ImageSimilarityAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<LostAnimalInfo> lost_ArrayList;
    private RequestManager mGlideRequestManager;
    private final ClickListener listener;

    /**
     * Non-static inner class, so onClick can reach the adapter's activity, list and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View layout;
        private ImageView lost_ImageView;
        private TextView state_TextView;
        private TextView breeds_TextView;
        private TextView stat_TextView;
        private TextView date_TextView;
        private TextView place_TextView;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            lost_ImageView = (ImageView) v.findViewById(R.id.similarity_lost_imageview);
            state_TextView = (TextView) v.findViewById(R.id.similarity_lost_state);
            breeds_TextView = (TextView) v.findViewById(R.id.similarity_lost_breeds);
            stat_TextView = (TextView) v.findViewById(R.id.similarity_lost_stat);
            date_TextView = (TextView) v.findViewById(R.id.similarity_lost_date);
            place_TextView = (TextView) v.findViewById(R.id.similarity_lost_place);
            // The whole row takes the click, not just the image.
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is returned while the item is being removed or a layout is pending.
            // Returning here keeps get from being called with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Intent intent = new Intent(activity, LostAnimalDetailActivity.class);
            intent.putExtra("lostanimal", lost_ArrayList.get(position));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            // The listener hears the tap only after the detail screen was started.
            listener.onPositionClicked(position);
        }
    }

    public ImageSimilarityAdapter(Activity activity, ArrayList<LostAnimalInfo> arrayList, RequestManager glideRequestManager, ClickListener listener) {
        this.activity = activity;
        this.lost_ArrayList = arrayList;
        this.mGlideRequestManager = glideRequestManager;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.similarity_lost_listrow, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LostAnimalInfo lostAnimalInfo = lost_ArrayList.get(position);

        // A null animal string gives an empty array, so every field() lookup returns an empty
        // string. Example: "a/b/c/d/e/f" puts "b" in breeds and "c / e / d / f" in stats.
        String[] animal = lostAnimalInfo.getAnimal() != null ? lostAnimalInfo.getAnimal().split("/") : new String[0];
        holder.breeds_TextView.setText(field(animal, 1));
        // Parts are shown in the order 2, 4, 3, 5. Missing parts leave blanks, so "a/b/c" gives "c
        // /  /  / ".
        holder.stat_TextView.setText(field(animal, 2) + " / " + field(animal, 4) + " / " + field(animal, 3) + " / " + field(animal, 5));
        holder.date_TextView.setText(lostAnimalInfo.getLostDate());
        holder.place_TextView.setText(lostAnimalInfo.getLocation3());

        // A null state becomes empty, which falls through to the last colour branch.
        String state = lostAnimalInfo.getState() != null ? lostAnimalInfo.getState() : "";
        // The spaces pad the text away from the badge edges.
        holder.state_TextView.setText(" " + state + " ");
        // The three known state texts each get their own colour; any other value, including empty,
        // gets #FF6C02.
        if (state.equals("완료")) {
            holder.state_TextView.setBackgroundColor(Color.parseColor("#B2A9A1"));
        } else if (state.equals("보호")) {
            holder.state_TextView.setBackgroundColor(Color.parseColor("#7BB724"));
        } else if (state.equals("목격")) {
            holder.state_TextView.setBackgroundColor(Color.parseColor("#F9D423"));
        } else {
            holder.state_TextView.setBackgroundColor(Color.parseColor("#FF6C02"));
        }

        // Only the part before the first slash is used as the file name. A name with no slash is
        // used whole, and a null image leaves the name empty.
        String image = lostAnimalInfo.getImage() != null ? lostAnimalInfo.getImage().split("/")[0] : "";
        // Glide ties the request to the ImageView, so a recycled row's earlier load is replaced by
        // this one.
        mGlideRequestManager
                .load("http://cdn.example/images/200x200/" + image)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.lost_ImageView);
    }

    /**
     * Returns an empty string instead of throwing when the split string had fewer parts than
     * index.
     */
    private String field(String[] fields, int index) {
        return index < fields.length ? fields[index] : "";
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list as it is now; no copy is kept.
        return lost_ArrayList.size();
    }
}
