/*
 * Reuses AnimalRecyclerAdapter for a list of shelter animals and wraps the caller's ClickListener.
 * On a tap, the wrapper first opens DetailInfoActivity with the tapped Animal and a slide
 * animation, then forwards the tap. Long presses pass straight through to the caller's listener.
 * The wrapper and the parent both use the same arrayList reference, so a change to that list is
 * seen by both.
 */
package lost.animal.similarity.adapter;

import android.app.Activity;
import android.content.Intent;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.story.AnimalRecyclerAdapter;
import lost.animal.util.recyclerview.ClickListener;

/**
 * Shelter animals found by image similarity, as animal cards; a tap opens the animal's details and
 * is then passed on to the caller's listener.
 */
public class AbandImageSimilarityAdapter extends AnimalRecyclerAdapter {

    public AbandImageSimilarityAdapter(final Activity activity, final ArrayList<Animal> arrayList, RequestManager glideRequestManager, final ClickListener listener) {
        super(activity, arrayList, glideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                // A position outside 0..size-1 skips opening the detail screen but still reaches
                // the caller's listener below.
                if (position >= 0 && position < arrayList.size()) {
                    Intent intent = new Intent(activity, DetailInfoActivity.class);
                    intent.putExtra("animal", arrayList.get(position));
                    activity.startActivity(intent);
                    // Called right after startActivity so the new screen slides in from the right.
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
                listener.onPositionClicked(position);
            }

            @Override
            public void onLongClicked(int position) {
                listener.onLongClicked(position);
            }
        });
    }
}
