/*
 * Fills a ListView with Story rows, reusing inflated views through a ViewHolder kept in each
 * view's tag, and lets a signed-in user like or unlike a story. Each bind stores the row position
 * in the tags of the profile area and the like button. The click listeners, attached once per
 * inflated view, read that tag to find the Story currently shown. Which stories the user likes is
 * read from a local table through DbOpenHelper; that table is changed only after the server call
 * succeeds, together with the Story's like count and, if the row still shows that Story, its icon
 * and count. Image paths are joined to a fixed server prefix and loaded through the shared Glide
 * RequestManager.
 */
package lost.animal.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import lost.animal.account.login.LogInActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.fellow.Fellow;
import lost.animal.fellow.FellowDetailActivity;
import lost.animal.main.R;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.StoryLike;
import lost.animal.util.database.DbOpenHelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Story ListView Adapter - BaseAdapter class
 */
public class StoryFollowingListAdapter extends BaseAdapter {

    /**
     * Holds the story last bound by getView; the click handlers look up their own Story from the
     * view tag instead.
     */
    private Story story;
    /**
     * Layout resource inflated for every new row.
     */
    private int layout;
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Story> story_ArrayList;
    private RequestManager mGlideRequestManager;
    /**
     * Prefix joined with the relative image paths stored in Story to form full image URLs.
     */
    private String image_server = "http://cdn.example/images/";


    public StoryFollowingListAdapter(Activity activity, int layout, ArrayList<Story> story_ArrayList
                                    , RequestManager mGlideRequestManager) {
        this.layout = layout;
        this.story_ArrayList = story_ArrayList;
        this.mGlideRequestManager = mGlideRequestManager;
        // The inflater is taken once from the activity and reused for every new row.
        inflater = (LayoutInflater) activity.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }


    /**
     * Caches a row's subviews so a recycled convertView is bound without repeated findViewById
     * calls.
     */
    class ViewHolder {
        private ImageButton like_btn;
        private ImageView user_ImageView;
        private ImageView imageView;
        private ImageView pawinhander_ImageView;
        private ImageView heart_ImageView;
        private TextView like_tv;
        private TextView comment_tv;
        private TextView click_tv;
        private TextView title_tv;
        private TextView contents_tv;
        private TextView id_tv;
        private TextView introduce_tv;
        private TextView point_tv;
        private TextView date_tv;
        private LinearLayout story_id_linear;
    }

    @Override
    public int getCount() {
        return story_ArrayList.size();
    }


    @Override
    public Story getItem(int position) {
        return story_ArrayList.get(position);
    }


    /**
     * Row ids are plain positions, so they shift when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        final ViewHolder viewholder;

        // A view is built and its listeners attached only when the ListView offers no recycled
        // view; a recycled view brings its holder and listeners along in its tag.
        if (null == convertView) {

            convertView = inflater.inflate(layout, null);
            holder = new ViewHolder();

            // ID View Initialize
            holder.story_id_linear = (LinearLayout)convertView.findViewById(R.id.story_id_linear);
            holder.story_id_linear.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tag holds the position stored at the last bind, so a recycled view opens
                    // the profile of the story it now shows.
                    int position = Integer.parseInt(v.getTag().toString());

                    Story story = getItem(position);
                    String user_id = story.getId();
                    Intent intent = new Intent(activity, ProfileMainActivity.class);
                    // CLEAR_TOP reuses a profile activity already in the task, closing the
                    // activities above it, instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("nickname", user_id);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
                }
            });
            // Story View Initialize
            holder.imageView = (ImageView)convertView.findViewById(R.id.story_imageview);
            holder.pawinhander_ImageView = (ImageView)convertView.findViewById(R.id.story_pawinhander_imageview);
            holder.user_ImageView = (ImageView)convertView.findViewById(R.id.story_user_imageview);
            holder.heart_ImageView = (ImageView)convertView.findViewById(R.id.story_heart_animation);
            holder.like_tv = (TextView)convertView.findViewById(R.id.story_like_text);
            holder.comment_tv= (TextView)convertView.findViewById(R.id.story_comment_text);
            holder.click_tv= (TextView)convertView.findViewById(R.id.story_click_text);
            holder.title_tv = (TextView)convertView.findViewById(R.id.story_title);
            holder.contents_tv = (TextView)convertView.findViewById(R.id.story_contents);
            holder.id_tv = (TextView)convertView.findViewById(R.id.story_id);
            holder.introduce_tv = (TextView)convertView.findViewById(R.id.story_introduce);
            holder.point_tv = (TextView)convertView.findViewById(R.id.story_heart_textview);
            holder.date_tv = (TextView)convertView.findViewById(R.id.story_date);
            holder.like_btn = (ImageButton)convertView.findViewById(R.id.story_like_btn);
            holder.like_btn.setFocusable(false);

            // like,unlike Button Initialize
            viewholder = holder;
            holder.like_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    SharedPreferences pref = activity.getSharedPreferences("account",Context.MODE_PRIVATE);
                    // Missing preference values default to the signed-out marker and an empty
                    // email.
                    String  isLogIn = pref.getString("isLogIn","NO");
                    String  insertEmail = pref.getString("email","");

                    int position = Integer.parseInt(v.getTag().toString());
                    Story story = getItem(position);
                    // login check
                    if (isLogIn.equals("NO")){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

                        // setting
                        alertDialogBuilder.setTitle("알 림")
                                .setMessage("로그인하시면 좋아하는 스토리를 모아볼 수 있습니다.")
                                .setCancelable(true)
                                .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(activity, LogInActivity.class);
                                        activity.startActivity(intent);
                                        activity.overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
                                    }
                                })
                                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        // Alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } else {
                        StoryLike storyLike = new StoryLike();
                        // The request pairs the story index with the user's email; the same object
                        // serves both the add and the remove call.
                        storyLike.setStory_idx(story.getIdx());
                        storyLike.setUser_email(insertEmail);

                        final DbOpenHelper callbackDbHelper;
                        callbackDbHelper = new DbOpenHelper(activity);
                        // This helper only answers whether the story is already liked and is
                        // closed at the end of the handler. The response callbacks open their own
                        // helpers because they run after this one is closed.
                        callbackDbHelper.open();
                        // not like
                        if(!callbackDbHelper.isLikeData(story.getIdx()+"")){

                            PawInHandInterface retrofit = ServiceGenerator.createRestService(PawInHandInterface.class, activity);
                            Call<ResponseBody> call = retrofit.storyLikeToServer(MultiPartGenerator.createPartFromString("add"), storyLike);
                            // Runs asynchronously. The local table, count and heart change only on
                            // a successful response; a failure or unsuccessful response leaves
                            // them as they were.
                            call.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                    if (response.isSuccessful()) {
                                        // Local db insert data
                                        DbOpenHelper callbackDbHelper;
                                        callbackDbHelper = new DbOpenHelper(activity);
                                        callbackDbHelper.open();
                                        callbackDbHelper.insertLikeColumn(story.getIdx()+"");
                                        callbackDbHelper.close();

                                        // The count is raised on the Story object itself, so the
                                        // new value also appears whenever the row is rebound
                                        // later.
                                        int total_like = story.getLike_count() +1;
                                        story.setLike_count(total_like);
                                        // The button tag tells which position this view shows now.
                                        // The row is redrawn only if that position still exists
                                        // and holds this same Story object. For example, if the
                                        // view was recycled to position 7 while position 2 was
                                        // being liked, only the model changes.
                                        int shown = Integer.parseInt(viewholder.like_btn.getTag().toString());
                                        if (shown < getCount() && getItem(shown) == story) {
                                            viewholder.like_btn.setImageResource(R.drawable.heart_on);
                                            viewholder.like_tv.setText(story.getLike_count()+"");
                                            animateHeart(viewholder.heart_ImageView);
                                        }
                                    }
                                }
                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {}
                            });

                        }
                        // already like
                        else {
                            // A story that is already liked needs confirmation before the remove
                            // request is sent.
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(activity);
                            alert_confirm.setTitle("알 림")
                                    .setMessage("좋아요를 취소하시겠습니까?")
                                    .setCancelable(true)
                                    .setPositiveButton("예",new DialogInterface.OnClickListener() {
                                        // '예' select
                                        public void onClick(DialogInterface dialog, int id) {

                                            PawInHandInterface retrofit = ServiceGenerator.createRestService(PawInHandInterface.class, activity);
                                            Call<ResponseBody> call = retrofit.storyLikeToServer(MultiPartGenerator.createPartFromString("remove"), storyLike);
                                            call.enqueue(new Callback<ResponseBody>() {
                                                @Override
                                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                                    if (response.isSuccessful()) {
                                                        // Local db remove data
                                                        DbOpenHelper callbackDbHelper;
                                                        callbackDbHelper = new DbOpenHelper(activity);
                                                        callbackDbHelper.open();
                                                        callbackDbHelper.deleteLikeColumn(story.getIdx()+"");
                                                        callbackDbHelper.close();

                                                        // Mirrors the add path: the model is decremented,
                                                        // and the row is redrawn only while the view still
                                                        // shows this Story.
                                                        int total_like = story.getLike_count() -1;
                                                        story.setLike_count(total_like);
                                                        int shown = Integer.parseInt(viewholder.like_btn.getTag().toString());
                                                        if (shown < getCount() && getItem(shown) == story) {
                                                            viewholder.like_btn.setImageResource(R.drawable.heart_off);
                                                            viewholder.like_tv.setText(story.getLike_count()+"");
                                                        }
                                                    }
                                                }
                                                @Override
                                                public void onFailure(Call<ResponseBody> call, Throwable t) {

                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                                        // '아니오' select
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = alert_confirm.create();
                            alert.show();
                        }
                        // Closes the check helper right away; neither the dialogs nor the network
                        // callbacks use it.
                        callbackDbHelper.close();
                    }
                }
            });
            // Stores the holder so later recycled passes fetch it instead of searching the
            // subviews again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Everything from here on runs for both new and recycled views.
        story = story_ArrayList.get(position);

        // Both tags must be refreshed on every bind, since the listeners take the position from
        // them.
        holder.story_id_linear.setTag(position);
        holder.like_btn.setTag(position);

        // Now Like Check
        DbOpenHelper helper;
        helper = new DbOpenHelper(activity);
        helper.open();

        // The heart icon is reset from the local table on each bind, so a recycled view never
        // keeps the previous row's heart.
        if (helper.isLikeData(story.getIdx()+"")) {
            holder.like_btn.setImageResource(R.drawable.heart_on);
        } else {
            holder.like_btn.setImageResource(R.drawable.heart_off);
        }
        helper.close();

        // View Initialize
        String image1 = story.getImage1();
        String userImage = story.getUserImage();

        String[] image1Path = image1.split("/");
        String imageUrl = null;

        // Thumbnail path: a three-part path "a/b/c.jpg" becomes "a/b/400x400/c.jpg". Any other
        // shape is prefixed whole, so "c.jpg" becomes "400x400/c.jpg" and "b/c.jpg" becomes
        // "400x400/b/c.jpg".
        if (3 == image1Path.length){
            imageUrl = image1Path[0] + "/" + image1Path[1] + "/400x400/" + image1Path[2];
        } else {
            imageUrl = "400x400/"+image1;
        }

        // Glide user profile image load
        ((RequestBuilder)mGlideRequestManager
                .load(image_server + userImage)
                .placeholder(R.drawable.default_profile))
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.user_ImageView);

        // Glide Image1 (400x400) load
        mGlideRequestManager
                .load(image_server + imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imageView);

        // Counts are turned into strings first, because setText with a bare int would treat it as
        // a string resource id.
        holder.like_tv.setText(story.getLike_count()+"");
        holder.comment_tv.setText(story.getComment_count()+"");
        holder.click_tv.setText(story.getClick_count()+"");
        holder.title_tv.setText(story.getTitle());
        holder.contents_tv.setText(story.getContents1());
        holder.id_tv.setText(story.getId());
        holder.introduce_tv.setText(story.getUserIntroduce());
        String adoption = story.getAdoption();

        // The marker shows only for the adoption value "Y". Visibility is set in both cases
        // because a recycled view may still carry the previous row's setting. getAdoption() must
        // not be null.
        if (adoption.equals("Y")){
            holder.pawinhander_ImageView.setVisibility(View.VISIBLE);
        }
        else{
            holder.pawinhander_ImageView.setVisibility(View.GONE);
        }
        holder.point_tv.setText(story.getPoint()+"");

        // Date Calculate to String format
        Date today = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            // The date string is expected as yyyy-MM-dd HH:mm:ss. If parsing fails, date keeps the
            // Date created just after today, so the age is zero or less and the fallback text is
            // shown.
            date = format.parse(story.getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        long calDate = today.getTime() - date.getTime();
        // Age of the story in whole seconds.
        long calDateDays = calDate / 1000;

        String dateText = "";

        // Thresholds are in seconds. Over a day shows the calendar date, over an hour whole hours,
        // over a minute whole minutes, and otherwise seconds. For example, 5,400 s gives 5400 /
        // 3600 = 1 hour, and exactly 86,400 s lands in the hour branch as 24. Ages of zero or
        // below, such as a future date, get the fallback text.
        if(calDateDays > 24 * 60 * 60) {
            SimpleDateFormat dayTime = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
            dateText = dayTime.format(date);

        } else if(calDateDays > 60 * 60) {
            calDateDays = calDateDays / (60 * 60);
            dateText = calDateDays + "시간 전";
        } else if(calDateDays > 60) {
            calDateDays = calDateDays / 60;
            dateText = calDateDays + "분 전";
        } else if(calDateDays > 0){
            dateText = calDateDays + "초 전";
        } else {
            dateText = "확인 불가";
        }
        holder.date_tv.setText(dateText);
        return convertView;
    }


    /**
     * Plays the heart overlay: it grows from nothing to full size around its center while fading
     * in, and each part is set to repeat once in reverse.
     */
    public void animateHeart(ImageView heart){
        heart.setVisibility(View.VISIBLE);

        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        scale = (ScaleAnimation) prepareAnimation(scale);

        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha = (AlphaAnimation) prepareAnimation(alpha);

        AnimationSet set1 = new AnimationSet(true);
        set1.addAnimation(alpha);
        set1.addAnimation(scale);
        // A duration set on the AnimationSet is pushed to both child animations; setFillAfter
        // keeps the set's end state once it finishes.
        set1.setDuration(700);
        set1.setFillAfter(true);
        heart.startAnimation(set1);
        heart.setVisibility(View.INVISIBLE);
    }


    /**
     * Makes an animation play forward once, then once more backward.
     */
    private Animation prepareAnimation(Animation animation) {
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }



    private void getFellowInfo(String email) {

        PawInHandInterface retrofit = ServiceGenerator.createRestService(PawInHandInterface.class,  activity);
        Call<Fellow> call = retrofit.getFellowByEmail(email);
        call.enqueue(new Callback<Fellow>() {
            @Override
            public void onResponse(Call<Fellow> call, Response<Fellow> response) {
                if(response.isSuccessful()){
                    Fellow fellow = response.body();
                    Intent intent = new Intent(activity, FellowDetailActivity.class);
                    intent.putExtra("fellow", fellow);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
                }
            }
            @Override
            public void onFailure(Call<Fellow> call, Throwable t) {
            }
        });
    }

}
