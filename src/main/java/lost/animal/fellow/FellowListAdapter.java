/*
 * Binds Fellow items to list rows, filling in the text fields, up to three benefit labels taken
 * from a slash-separated string, and an image slider with one slide per image. Each slide opens
 * FellowDetailActivity with the bound fellow. Binding the last position notifies the
 * bottom-reached listener, which callers use to load more. Clicks on a row, except on its like
 * button, go to the ClickListener with the adapter position, through a weak reference kept by each
 * ViewHolder.
 */
package lost.animal.fellow;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lost.animal.main.R;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

public class FellowListAdapter extends RecyclerView.Adapter<FellowListAdapter.ViewHolder> {

    /**
     * Each slide URL is this prefix joined directly to the image name.
     */
    private String image_server = "http://cdn.example/images/";
    private Activity activity;
    private final ClickListener listener;
    /**
     * The caller's own list; add and remove change it and notify only the affected position.
     */
    private List<Fellow> fellowList;
    private RequestManager mGlideRequestManager;
    private OnBottomReachedListener onBottomReachedListener;

    public FellowListAdapter(Activity activity, List<Fellow> fellowList, RequestManager mGlideRequestManager, ClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.fellowList = fellowList;
        this.mGlideRequestManager = mGlideRequestManager;
    }

    /**
     * Must be set before any bind reaches the last row, since onBindViewHolder calls it without
     * checking.
     */
    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public void add(int position, Fellow post) {
        fellowList.add(position, post);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        fellowList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fellow_listrow, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FellowListAdapter.ViewHolder holder, int position) {
        // Fires for the final item in the current list, so after more items are appended it fires
        // again at the new end.
        if (position == fellowList.size() - 1) {
            onBottomReachedListener.onBottomReached(position);
        }
        final Fellow fellow = fellowList.get(position);
        holder.type_TextView.setText(fellow.getType());
        holder.name_TextView.setText(fellow.getName());
        holder.region_TextView.setText(fellow.getRegion1() + " " + fellow.getRegion2());
        holder.introduce_TextView.setText(fellow.getIntroduce());
        // Benefits are separated by "/", so "a/b" shows two labels. There are only three label
        // views, so segments past the third are not shown.
        String[] benefit_Array = fellow.getBenefits().split("/");
        // Rows are recycled, so every label is hidden first; otherwise a fellow with one benefit
        // would still show labels left over from an earlier bind.
        for (int i = 0; i < holder.benefit_ArrayList.size(); i++) {
            holder.benefit_ArrayList.get(i).setVisibility(View.GONE);
        }
        if (benefit_Array != null) {
            for (int i = 0; i < benefit_Array.length && i < holder.benefit_ArrayList.size(); i++) {
                holder.benefit_ArrayList.get(i).setVisibility(View.VISIBLE);
                holder.benefit_ArrayList.get(i).setText(benefit_Array[i]);
            }
        }
        holder.introduce_TextView.setText(fellow.getIntroduce());

        // Clears slides left from the fellow this recycled row showed before.
        holder.mSlider.removeAllSliders();
        ArrayList<String> imageList = new ArrayList<String>();
        // Image1 is always added, while images 2 to 5 are added only when non-null, so a fellow
        // with images 1 and 3 gets two slides.
        imageList.add(fellow.getImage1());
        if(fellow.getImage2() != null){
            imageList.add(fellow.getImage2());
        }
        if(fellow.getImage3() != null){
            imageList.add(fellow.getImage3());
        }
        if(fellow.getImage4() != null){
            imageList.add(fellow.getImage4());
        }
        if(fellow.getImage5() != null){
            imageList.add(fellow.getImage5());
        }

        for (String image : imageList) {
            TextSliderView textSliderView = new TextSliderView(activity);
            textSliderView
                    .image(image_server + image)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView baseSliderView) {
                            Intent intent = new Intent(activity, FellowDetailActivity.class);
                            // fellow is final, so each slide's click carries the item bound in
                            // this call even after the row is recycled.
                            intent.putExtra("fellow", fellow);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        }
                    });

            holder.mSlider.addSlider(textSliderView);
        }
        holder.mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        holder.mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        holder.mSlider.setCustomAnimation(new DescriptionAnimation());
        holder.mSlider.setDuration(7000);
    }

    @Override
    public int getItemCount() {
        return fellowList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public View layout;
        /**
         * Holds the adapter's listener weakly, so the holder does not itself keep the listener
         * reachable.
         */
        private WeakReference<ClickListener> listenerRef;
        public ImageButton like_btn;
        public TextView type_TextView, name_TextView, region_TextView, introduce_TextView, benefit_TextView1, benefit_TextView2, benefit_TextView3;
        public ArrayList<TextView> benefit_ArrayList;
        private SliderLayout mSlider;

        public ViewHolder(View layout) {
            super(layout);
            this.layout = layout;
            listenerRef = new WeakReference<>(listener);
            like_btn = (ImageButton) layout.findViewById(R.id.fellow_like_btn);
            type_TextView = (TextView) layout.findViewById(R.id.fellow_type_textview);
            region_TextView = (TextView) layout.findViewById(R.id.fellow_region_textview);
            name_TextView = (TextView) layout.findViewById(R.id.fellow_name_textview);
            introduce_TextView = (TextView) layout.findViewById(R.id.fellow_introduce_textview);
            benefit_TextView1 = (TextView) layout.findViewById(R.id.fellow_benefit_textview1);
            benefit_TextView2 = (TextView) layout.findViewById(R.id.fellow_benefit_textview2);
            benefit_TextView3 = (TextView) layout.findViewById(R.id.fellow_benefit_textview3);

            // The order of these three views fixes which benefit segment goes into which label,
            // and their count caps how many segments show.
            benefit_ArrayList = new ArrayList<TextView>();
            benefit_ArrayList.add(benefit_TextView1);
            benefit_ArrayList.add(benefit_TextView2);
            benefit_ArrayList.add(benefit_TextView3);

            mSlider = (SliderLayout)layout.findViewById(R.id.fellow_image_slider);

            // The row and the like button both route to onClick, which tells them apart by view
            // id.
            this.layout.setOnClickListener(this);
            like_btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Like-button clicks are not forwarded; any other click reports the holder's current
            // adapter position.
            if (v.getId() != like_btn.getId()) {
                listenerRef.get().onPositionClicked(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }
    }
}
