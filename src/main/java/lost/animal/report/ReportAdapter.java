/*
 * Shows a list of reported stories, binding each row's report status, handler, reporter, dates,
 * counts and two images from one ReportedStory. Rows are built in onCreateViewHolder and filled in
 * onBindViewHolder, which also calls the bottom-reached listener when the last row binds. A row
 * tap goes through the holder to the shared ClickListener as an adapter position. Taps on the user
 * area or on the reporter name open the profile screen through the host Activity. The adapter
 * works on the caller's list itself; add and remove change that list and then notify the
 * RecyclerView.
 */
package lost.animal.report;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.main.R;
import lost.animal.retrofit.pojo.ReportedStory;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

public  class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder>
{
    /**
     * Every holder made in onCreateViewHolder gets this listener but keeps only a weak reference
     * to it, so this strong field is what keeps it reachable while the adapter lives.
     */
    private final ClickListener listener;
    /**
     * The constructor stores the caller's list as given, so add and remove change the caller's
     * list, and changes the caller makes elsewhere need a matching notify call.
     */
    private List<ReportedStory> reported_storyList;
    private Activity activity;
    private RequestManager mGlideRequestManager;
    /**
     * Set through setOnBottomReachedListener after construction; onBindViewHolder calls it without
     * a null check whenever the last position binds, so set it before the list is shown.
     */
    private OnBottomReachedListener onBottomReachedListener;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        private TextView title_tv, id_tv, introduce_tv, date_tv, like_tv, comment_tv, click_tv;
        private TextView state_tv, handler_tv, handle_date_tv, reporter_tv, report_date_tv, report_category_tv, report_comment_tv;
        private ImageView main_ImageView, user_ImageView,  pawinhander_ImageView;
        private LinearLayout story_id_linear;
        public View layout;
        /**
         * Weak, so the holder does not by itself keep the listener alive; get() returns null once
         * nothing else holds it.
         */
        private WeakReference<ClickListener> listenerRef;

        public ViewHolder(View v, ClickListener listener) {
            super(v);
            layout = v;
            listenerRef = new WeakReference<>(listener);
            story_id_linear = (LinearLayout)v.findViewById(R.id.reported_story_id_linear);
            pawinhander_ImageView = (ImageView)v.findViewById(R.id.reported_story_pawinhander_imageview);
            main_ImageView = (ImageView)v.findViewById(R.id.reported_story_main_imageview);

            user_ImageView = (ImageView) v.findViewById(R.id.reported_story_user_imageview);
            like_tv = (TextView)v.findViewById(R.id.reported_story_like_text);
            comment_tv = (TextView)v.findViewById(R.id.reported_story_comment_text);
            click_tv = (TextView)v.findViewById(R.id.reported_story_click_text);

            title_tv = (TextView)v.findViewById(R.id.reported_story_title);
            id_tv = (TextView)v.findViewById(R.id.reported_story_id);
            introduce_tv = (TextView)v.findViewById(R.id.reported_story_introduce);
            date_tv = (TextView)v.findViewById(R.id.reported_story_date);

            state_tv = (TextView)v.findViewById(R.id.reported_story_state);
            handler_tv = (TextView)v.findViewById(R.id.reported_story_handler);
            handle_date_tv = (TextView)v.findViewById(R.id.reported_story_handle_date);
            reporter_tv = (TextView)v.findViewById(R.id.reported_story_reporter);
            report_comment_tv = (TextView)v.findViewById(R.id.reported_story_report_comment);
            report_category_tv = (TextView)v.findViewById(R.id.reported_story_report_category);
            report_date_tv = (TextView)v.findViewById(R.id.reported_story_report_date);

            // Only the whole-row click is registered here; the per-item profile clicks are set in
            // onBindViewHolder.
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION while the item has been removed or the data
            // changed and layout has not caught up, so such taps are dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listenerRef.get().onPositionClicked(position);
        }


        @Override
        public boolean onLongClick(View v)
        {
            listenerRef.get().onLongClicked(getAdapterPosition());
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
    }

    @Override
    public ReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reported_story_listrow, parent, false);
        ViewHolder vh = new ViewHolder(v, listener);
        return vh;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * The position must be within 0..size, or the list throws before any notify;
     * notifyItemInserted animates only that row instead of rebinding all of them.
     */
    public void add(int position, ReportedStory item) {
        reported_storyList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The removal happens before notifyItemRemoved, so the adapter's count already matches when
     * the RecyclerView asks for it.
     */
    public void remove(int position) {
        reported_storyList.remove(position);
        notifyItemRemoved(position);
    }
    // Provide a suitable constructor (depends on the kind of dataset)
    public ReportAdapter(Activity activity, List<ReportedStory> reported_storyList, RequestManager mGlideRequestManager, ClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.reported_storyList = reported_storyList;
        this.mGlideRequestManager = mGlideRequestManager;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReportAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if(position == reported_storyList.size()-1){
            // Fires during binding of the last row, for example position 19 of 20 items, and can
            // fire again each time that row rebinds.
            onBottomReachedListener.onBottomReached(position);
        }
        // Final so the anonymous listeners below can capture it; each bind installs new listeners,
        // replacing those left by the row's previous item.
        final ReportedStory story  = reported_storyList.get(position);

        /**
         * 이미지, 유저아이디 클릭 이벤트
         */
        holder.story_id_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP removes activities above an existing profile activity in the task; the
                // "nickname" extra here carries the story's user id.
                Intent profileIntent = new Intent(activity,ProfileMainActivity.class);
                //프로필 액티비티 재활용용
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //특정 사용자의 닉네임
                profileIntent.putExtra("nickname",story.getUser_id());
                activity.startActivity(profileIntent);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });

        // formatter2 gives the displayed date only; formatter reads the server's "yyyy-MM-dd
        // HH:mm:ss" form with the device's default locale, so "… 13:05:00" is shown as
        // "yyyy.MM.dd" and the time is dropped.
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 파싱 실패 시 현재 날짜로 표시
        Date handle_date = new Date();
        Date report_date = new Date();
        try {
            // A null or badly formed value lands in the catch and leaves the default current time,
            // and that time is what gets displayed.
            handle_date = formatter.parse(story.getHandle_date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String handle_date_str = formatter2.format(handle_date);
        try {
            report_date = formatter.parse(story.getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String report_date_str = formatter2.format(report_date);

        holder.state_tv.setText(story.getReport_state());
        holder.handler_tv.setText(story.getHandle_user());
        holder.handle_date_tv.setText(handle_date_str);
        holder.reporter_tv.setText(story.getUser_nickname());

        holder.reporter_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(activity,ProfileMainActivity.class);
                //프로필 액티비티 재활용용
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //특정 사용자의 닉네임
                profileIntent.putExtra("nickname",story.getUser_nickname());
                activity.startActivity(profileIntent);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });

        holder.report_date_tv.setText(report_date_str);
        holder.report_category_tv.setText(story.getCategory());
        holder.report_comment_tv.setText(story.getComment());


        //파일이름 바꾸기
        String mMainImage = story.getStory_image1();
        String mUserImage = story.getUser_image();

        String[] mfileName = mMainImage.split("/");
        // A three-part path such as "u1/story/x.jpg" becomes "u1/story/200x200/x.jpg"; any other
        // shape, such as "x.jpg", becomes "200x200/x.jpg".
        String mURLRequest = (mfileName.length==3)? mfileName[0]+"/"+mfileName[1]+"/200x200/"+mfileName[2]: "200x200/"+mMainImage;
        // The story image is center-cropped into the row with a crossfade; it has no placeholder,
        // so a recycled row can show blank until loading finishes.
        mGlideRequestManager
                .load("http://cdn.example/images/" + mURLRequest)
                .centerCrop()
                .transition(new DrawableTransitionOptions().crossFade())
                .into(holder.main_ImageView);
        // The user image is cut to a circle and shows default_profile while loading.
        mGlideRequestManager
                .load("http://cdn.example/images/"+mUserImage)
                .placeholder(R.drawable.default_profile)
                .transition(new DrawableTransitionOptions().crossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.user_ImageView);

        // Joining with "" turns the counts into text, so setText(CharSequence) runs instead of
        // setText(int), which would treat the count as a resource id.
        holder.like_tv.setText("" + story.getStory_like_count());
        holder.comment_tv.setText( "" + story.getStory_comment_count());
        holder.click_tv.setText( ""+ story.getStory_click_count());
        holder.title_tv.setText(story.getStory_title());
        holder.id_tv.setText(story.getUser_id());
        holder.introduce_tv.setText(story.getUser_introduce());
        // Only the exact value "Y" shows the marker; any other value hides it with GONE, so it
        // takes no space.
        if(story.getAdoption().equals("Y")){

            holder.pawinhander_ImageView.setVisibility(View.VISIBLE);
        }else{
            holder.pawinhander_ImageView.setVisibility(View.GONE);
        }

        //글 시간 출력
        Date currentTime = new Date();
        SimpleDateFormat dateFormatParsing = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = dateFormatParsing.parse(story.getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The elapsed time is in whole seconds. If parsing failed, date was created just after
        // currentTime, so the difference is zero or below and the result is the "확인 불가" text.
        long diffTime = (currentTime.getTime() - date.getTime()) / 1000;
        String result;

        // For example, 90000 s is over a day and shows the date, 7200 s gives "2시간 전", 150 s gives
        // "2분 전", and 30 s gives "30초 전"; values on a boundary, such as exactly 3600, fall to the
        // next lower unit.
        if (diffTime > (60 * 60 * 24)) {
            result = formatter2.format(date);
        } else if (diffTime > (60 * 60)) {
            result = diffTime / (60 * 60) + "시간 전";
        } else if (diffTime > 60) {
            result = diffTime / 60 + "분 전";
        } else if (diffTime > 0) {
            result = diffTime + "초 전";
        } else {
            result = "확인 불가";
        }

        holder.date_tv.setText(result);//시간표시

    }
    @Override
    public int getItemCount() {
        // The row count comes straight from the shared list, so it matches only if each change to
        // the list is paired with a notify call.
        return reported_storyList.size();
    }
}
