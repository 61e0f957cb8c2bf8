/*
 * Binds benefit entries into RecyclerView rows. Each bind reads a local database to show whether
 * the entry is already liked, then loads the banner through Glide and fills in the counts, title,
 * date range and a colored state label. Tapping the heart sends an increase-like request. Only on
 * a successful response is the entry's idx stored locally, its count bumped and the heart
 * animated. pendingLikes holds the idx strings of requests still awaiting a reply, so repeated
 * taps in that window are dropped. Binding the last position notifies the bottom-reached listener,
 * so that listener must be set before the final row binds.
 */
package lost.animal.benefit;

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

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

public class BenefitListAdapter extends RecyclerView.Adapter<BenefitListAdapter.ViewHolder>
{
    private Activity activity;
    private List<Benefit> benefitList;
    private OnBottomReachedListener onBottomReachedListener;
    private RequestManager mGlideRequestManager;
    /**
     * Prefix that each banner path is appended to with plain concatenation and no separator added.
     * For example, a path "a/b.jpg" becomes this prefix followed directly by "a/b.jpg".
     */
    private String image_server = "http://cdn.example/images/";
    private final ClickListener listener;
    /**
     * Idx values, as strings, of like requests that were sent but not yet answered. An entry is
     * added before enqueue and removed in both onResponse and onFailure, so a failed request lets
     * the user tap again.
     */
    private final Set<String> pendingLikes = new HashSet<>();

    public BenefitListAdapter(Activity activity, List<Benefit> benefitList, RequestManager mGlideRequestManager, ClickListener listener)
    {
        this.activity = activity;
        this.listener = listener;
        this.benefitList = benefitList;
        this.mGlideRequestManager = mGlideRequestManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.benefit_listrow, parent, false);
        ViewHolder viewHolder = new ViewHolder(v, listener);
        return viewHolder;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener)
    {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Inserts into the list the caller passed in and notifies only that position, so later rows
     * shift without a full rebind.
     */
    public void add(int position, Benefit blog)
    {
        benefitList.add(position, blog);
        notifyItemInserted(position);
    }

    /**
     * Removes from the caller's list and notifies one position, so the following rows move up by
     * one.
     */
    public void remove(int position)
    {
        benefitList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        // Fires every time the last row is bound, including a rebind after scrolling back, so the
        // listener can receive the same position more than once.
        if(position == benefitList.size() - 1)
            onBottomReachedListener.onBottomReached(position);

        final Benefit benefit = benefitList.get(position);

        // A helper is opened and closed per bind just to read the liked state. Both branches set
        // the image because a recycled holder still shows the previous row's heart.
        DbOpenHelper dbOpenHelper = new DbOpenHelper(activity);
        dbOpenHelper.open();
        if(dbOpenHelper.isBenefitData(benefit.getIdx()+""))
            holder.like_btn.setImageResource(R.drawable.heart_on);
        else
            holder.like_btn.setImageResource(R.drawable.heart_off);
        dbOpenHelper.close();

        String banner_image = benefit.getBanner_image();
        mGlideRequestManager.load(image_server + banner_image).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(holder.benefit_ImageView);

        // The counts are turned into strings first, since passing an int to setText would be read
        // as a string resource id.
        holder.like_tv.setText(""+benefit.getLike_count());
        holder.share_tv.setText(""+benefit.getShare_count());
        holder.comment_tv.setText(""+benefit.getComment_count());
        holder.title_tv.setText(benefit.getTitle());
        holder.date_tv.setText(benefit.getStart_date() + " ~ " + benefit.getEnd_date());

        // An empty state hides the label. The two known state values each get their own color, and
        // any other non-empty state falls back to a third color.
        String status = benefit.getState();
        if(!status.equals(""))
        {
            holder.state_tv.setVisibility(View.VISIBLE);
            holder.state_tv.setText(benefit.getState());

            if(status.equals("준비중"))
                holder.state_tv.setBackgroundColor(Color.parseColor("#BB2A75BD"));
            else if(status.equals("진행중"))
                holder.state_tv.setBackgroundColor(Color.parseColor("#BB7bb724"));
            else
                holder.state_tv.setBackgroundColor(Color.parseColor("#aaaaaa"));
        }
        else
            holder.state_tv.setVisibility(View.GONE);

        // The listener captures this bind's benefit and holder. By the time the reply arrives, the
        // holder may have been recycled for a different row.
        holder.like_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DbOpenHelper dbOpenHelper = new DbOpenHelper(activity);
                dbOpenHelper.open();
                // Drops the tap while a request for this idx is in flight; the helper is closed
                // before returning so it is not left open.
                if(pendingLikes.contains(benefit.getIdx() + ""))
                {
                    dbOpenHelper.close();
                    return;
                }
                // Only entries not yet recorded locally send a request; already-liked entries just
                // show a toast saying so.
                if(!dbOpenHelper.isBenefitData(benefit.getIdx() + ""))
                {
                    pendingLikes.add(benefit.getIdx() + "");
                    PawInHandInterface request = ServiceGenerator.createRestService(PawInHandInterface.class, activity);
                    Call<ResponseBody> call = request.increaseBenefitLikeCount(benefit.getIdx());
                    call.enqueue(new Callback<ResponseBody>()
                    {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                        {
                            // Cleared first so the idx leaves the pending set whether or not the
                            // response was successful.
                            pendingLikes.remove(benefit.getIdx() + "");
                            if (response.isSuccessful())
                            {
                                DbOpenHelper dbOpenHelper2 = new DbOpenHelper(activity);
                                dbOpenHelper2.open();
                                // Recorded only after the server accepted the like, so the next
                                // bind of this entry shows heart_on. The callback opens its own
                                // helper because the click's helper is already closed by now.
                                dbOpenHelper2.insertBenefitColumn(benefit.getIdx() + "");
                                dbOpenHelper2.close();

                                // The model object is updated even when its row is off screen, so
                                // a later bind shows the new count.
                                benefit.setLike_count(benefit.getLike_count() + 1);
                                int pos = holder.getAdapterPosition();
                                // Touches the views only if the holder's current position still
                                // maps to this same Benefit instance (reference equality). For
                                // example, if the holder now shows a different entry at position
                                // 7, only the model's count changes.
                                if (pos != RecyclerView.NO_POSITION && pos < benefitList.size() && benefitList.get(pos) == benefit)
                                {
                                    holder.like_btn.setImageResource(R.drawable.heart_on);
                                    holder.like_tv.setText(""+benefit.getLike_count());

                                    animateHeart(holder.heart_ImageView);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t)
                        {
                            // Nothing is recorded and the count stays unchanged, so a later tap
                            // can retry the request.
                            pendingLikes.remove(benefit.getIdx() + "");

                        }
                    });
                }
                else
                {
                    Toast.makeText(activity, "이미 좋아요를 누르셨습니다.", Toast.LENGTH_SHORT).show();
                }
                // Closes the helper opened at the start of the click on both the request path and
                // the toast path.
                dbOpenHelper.close();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return benefitList.size();
    }

    /**
     * Looks up the row's views once. A tap on the whole row forwards the adapter position to the
     * ClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        private ImageView benefit_ImageView, heart_ImageView;
        private TextView title_tv, date_tv, like_tv, share_tv, comment_tv, state_tv;
        private ImageButton like_btn;

        public View layout;
        private WeakReference<ClickListener> listenerRef;

        public ViewHolder(View v, ClickListener listener)
        {
            super(v);
            layout = v;
            // The holder holds the listener only weakly, but the adapter's final field keeps a
            // strong reference for as long as the adapter lives.
            listenerRef = new WeakReference<>(listener);
            benefit_ImageView = (ImageView) v.findViewById(R.id.benefit_listrow_image);
            heart_ImageView = (ImageView) v.findViewById(R.id.benefit_listrow_heart_animation);
            state_tv = (TextView) v.findViewById(R.id.benefit_listrow_state);
            title_tv = (TextView) v.findViewById(R.id.benefit_listrow_title);
            date_tv = (TextView) v.findViewById(R.id.benefit_listrow_date);

            // 좋아요, 공유, 댓글 수에 대한 변수들 선언
            like_tv = (TextView) v.findViewById(R.id.benefit_listrow_like_text);
            share_tv = (TextView) v.findViewById(R.id.benefit_listrow_share_text);
            comment_tv = (TextView) v.findViewById(R.id.benefit_listrow_comment_text);

            like_btn = (ImageButton) v.findViewById(R.id.benefit_listrow_like_btn);

            // Only the row root gets this listener; the like button gets its own listener in
            // onBindViewHolder.
            layout.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the layout is changing, and that
            // value is passed through unchanged.
            listenerRef.get().onPositionClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }
    }

    /**
     * Combines a scale from the view's center (0 to 1) with a fade-in (0 to 1), sharing one
     * interpolator because AnimationSet is built with true. Each child is set to repeat once in
     * reverse, so the heart grows and then shrinks back.
     */
    public void animateHeart(ImageView heart)
    {
        heart.setVisibility(View.VISIBLE);

        ScaleAnimation sa = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa = (ScaleAnimation) prepareAnimation(sa);

        AlphaAnimation aa = new AlphaAnimation(0f, 1f);
        aa = (AlphaAnimation) prepareAnimation(aa);

        AnimationSet as = new AnimationSet(true);
        as.addAnimation(aa);
        as.addAnimation(sa);
        // The set's duration is applied to both children, and fill-after keeps the final
        // transformation once the animation ends.
        as.setDuration(700);
        as.setFillAfter(true);

        heart.startAnimation(as);
        heart.setVisibility(View.INVISIBLE);
    }

    // 한 번 재생 후 역방향으로 한 번 더 재생
    private Animation prepareAnimation(Animation animation)
    {
        // Changes the given animation in place and returns the same object, which is why the
        // callers can cast the result back to its original type.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
