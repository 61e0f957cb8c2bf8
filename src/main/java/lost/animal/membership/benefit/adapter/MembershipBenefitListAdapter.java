/*
 * A RecyclerView adapter for a list of Benefit rows, each with a banner image, like/share/comment
 * counts, title, date range, a colored state badge and a like button. Whether a benefit is liked
 * is read from the local DbOpenHelper store by benefit idx. A like tap on a benefit that is not
 * stored and not in flight posts increaseBenefitLikeCount. On success it records the idx locally,
 * raises the count, and updates the row and plays the heart animation only if the holder still
 * shows that benefit. Binding the last position calls the bottom-reached listener, and row taps go
 * to the ClickListener with the adapter position.
 */
package lost.animal.membership.benefit.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lost.animal.benefit.Benefit;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.database.DbOpenHelper;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipBenefitListAdapter extends RecyclerView.Adapter<MembershipBenefitListAdapter.ViewHolder> {

    private List<Benefit> benefitList;

    private RequestManager mGlideRequestManager;
    /**
     * A fixed prefix; each benefit's banner file name is appended to it to form the image URL.
     */
    private String image_server = "http://cdn.example/images/";

    private Activity activity;

    /**
     * Called with the last position whenever that row binds, so it must be set before the last row
     * is bound.
     */
    private OnBottomReachedListener onBottomReachedListener;

    private final ClickListener listener;

    /**
     * Idx strings of benefits whose like request is still in flight. It stops a quick second tap
     * from sending a second increase before the local record exists.
     */
    private final Set<String> pendingLikes = new HashSet<>();

    public MembershipBenefitListAdapter(Activity activity, List<Benefit> benefitList, RequestManager glide, ClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.benefitList = benefitList;
        this.mGlideRequestManager = glide;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.benefit_listrow, viewGroup, false);
        return new MembershipBenefitListAdapter.ViewHolder(v, listener);
    }


    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Notifies only the inserted position, so the rows after it move down instead of the whole
     * list being redrawn.
     */
    public void add(int position, Benefit item) {
        benefitList.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        benefitList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, int i) {
        // For example, with 20 items, binding i = 19 fires the listener. It fires again each time
        // that last row is rebound, for example after scrolling back.
        if (i == benefitList.size() - 1){
            onBottomReachedListener.onBottomReached(i);
        }
        final Benefit benefit = benefitList.get(i);

        // The local store is opened for each bind just to pick the heart image, and closed
        // straight after.
        DbOpenHelper mDbOpenHelper = new DbOpenHelper(activity);
        mDbOpenHelper.open();
        if(mDbOpenHelper.isBenefitData(""+benefit.getIdx())){
            vh.like_btn.setImageResource(R.drawable.heart_on);
        } else {
            vh.like_btn.setImageResource(R.drawable.heart_off);
        }
        mDbOpenHelper.close();

        String temp = benefit.getBanner_image();
        mGlideRequestManager
                .load(image_server+temp)
                .centerCrop()
                .transition(new DrawableTransitionOptions().crossFade())
                .into(vh.benefit_ImageView);

        // The counts are joined to "" to make text; passing a bare int to setText would be taken
        // as a string resource id.
        vh.like_tv.setText(""+ benefit.getLike_count());
        vh.share_tv.setText(""+ benefit.getShare_count());
        vh.comment_tv.setText(""+ benefit.getComment_count());
        vh.title_tv.setText(benefit.getTitle());
        vh.date_tv.setText(benefit.getStart_date() + " ~ " +benefit.getEnd_date());

        // An empty state hides the badge. The two fixed state strings checked below get their own
        // partly transparent ARGB colors (alpha BB), and any other non-empty state gets grey
        // #aaaaaa.
        String state = benefit.getState();
        if(!state.equals("")) {
            vh.state_tv.setVisibility(View.VISIBLE);
            vh.state_tv.setText(benefit.getState());

            if (state.equals("준비중")) {
                vh.state_tv.setBackgroundColor(Color.parseColor("#BB2A75BD"));
            } else if (state.equals("진행중")) {
                vh.state_tv.setBackgroundColor(Color.parseColor("#BB7bb724"));
            } else {
                vh.state_tv.setBackgroundColor(Color.parseColor("#aaaaaa"));
            }
        } else {
            vh.state_tv.setVisibility(View.GONE);
        }


        vh.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbOpenHelper mDbOpenHelper = new DbOpenHelper(activity);
                mDbOpenHelper.open();
                // Both checks must pass. A benefit already stored locally short-circuits before
                // pendingLikes is touched, and add() returns false when a request for the idx is
                // already pending.
                if(!(mDbOpenHelper.isBenefitData(""+benefit.getIdx())) && pendingLikes.add(""+benefit.getIdx())) {

                    PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, activity);
                    Call<ResponseBody> temp = service.increaseBenefitLikeCount(benefit.getIdx());
                    temp.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Cleared on both success and failure so the user can tap again after
                            // a failed request.
                            pendingLikes.remove(""+benefit.getIdx());
                            if (response.isSuccessful()) {
                                DbOpenHelper mDbOpenHelper = new DbOpenHelper(activity);
                                mDbOpenHelper.open();
                                // The idx is stored locally only after the server accepted the
                                // increase, so a rejected request leaves the heart off on the next
                                // bind.
                                mDbOpenHelper.insertBenefitColumn("" + benefit.getIdx());
                                mDbOpenHelper.close();

                                // The Benefit object itself is updated even if its row has
                                // scrolled away, so the next bind shows the new count.
                                benefit.setLike_count(benefit.getLike_count() + 1);
                                int pos = vh.getAdapterPosition();
                                // The holder may have been recycled for another benefit while the
                                // request was in flight. The views are changed only if its
                                // position is valid, in range and still holds this same Benefit
                                // instance.
                                if (pos != RecyclerView.NO_POSITION && pos < benefitList.size() && benefitList.get(pos) == benefit) {
                                    vh.like_btn.setImageResource(R.drawable.heart_on);
                                    vh.like_tv.setText(""+benefit.getLike_count());

                                    animateHeart(vh.heart_ImageView);
                                }


                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            pendingLikes.remove(""+benefit.getIdx());
                        }
                    });
                } else {
                    // Also shown while a request for this benefit is still pending, not only once
                    // the like is stored.
                    Toast.makeText(activity, "이미 좋아요를 누르셨습니다.", Toast.LENGTH_SHORT).show();
                }
                mDbOpenHelper.close();
            }
        });

    }




    @Override
    public int getItemCount() {
        return benefitList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public View layout;


        private ImageButton membership_btn;
        private ImageButton like_btn;
        private ImageView benefit_ImageView;
        private ImageView heart_ImageView;
        private TextView state_tv;
        private TextView title_tv;
        private TextView date_tv;
        private TextView like_tv;
        private TextView share_tv;
        private TextView comment_tv;

        /**
         * Holds the listener weakly so a row holder does not keep it reachable.
         */
        private WeakReference<ClickListener> listenerRef;


        public ViewHolder(View v, ClickListener listener) {
            super(v);
            layout = v;

            listenerRef = new WeakReference<>(listener);
            benefit_ImageView = (ImageView) v.findViewById(R.id.benefit_listrow_image);
            heart_ImageView = (ImageView) v.findViewById(R.id.benefit_listrow_heart_animation);
            state_tv = (TextView) v.findViewById(R.id.benefit_listrow_state);
            title_tv = (TextView) v.findViewById(R.id.benefit_listrow_title);
            date_tv = (TextView) v.findViewById(R.id.benefit_listrow_date);
            like_tv = (TextView) v.findViewById(R.id.benefit_listrow_like_text);
            share_tv = (TextView) v.findViewById(R.id.benefit_listrow_share_text);
            comment_tv = (TextView) v.findViewById(R.id.benefit_listrow_comment_text);

            like_btn = (ImageButton) v.findViewById(R.id.benefit_listrow_like_btn);

            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            // Passes getAdapterPosition() as is, which is NO_POSITION during some layout changes.
            listenerRef.get().onPositionClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }
    }

    /**
     * Plays a pop on the heart image. A scale from zero to full size about the center is combined
     * with a fade in. Each part is set to repeat once in reverse, so it grows and appears, then
     * shrinks and fades, over the 700 ms duration set on the set.
     */
    public void animateHeart(ImageView img) {

        img.setVisibility(View.VISIBLE);
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,           // Start and end values for the X axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f,          // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f);

        anim = (ScaleAnimation) prepareAnimation(anim);

        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim = (AlphaAnimation) prepareAnimation(alphaAnim);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(alphaAnim);
        animSet.addAnimation(anim);
        animSet.setDuration(700);
        animSet.setFillAfter(true);
        img.startAnimation(animSet);
        img.setVisibility(View.INVISIBLE);
    }


    /**
     * A repeat count of 1 with REVERSE plays the animation forward and then backward once, which
     * is two passes in total.
     */
    private Animation prepareAnimation(Animation anim){
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }

}
