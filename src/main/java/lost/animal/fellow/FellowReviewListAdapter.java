/*
 * Binds each Story in the shared list to a review row: author avatar, counts, text, an adoption
 * badge, a relative posting time, and a horizontal strip of cropped thumbnails. Taps on the row go
 * to the ClickListener given by the owner, taps on the author area open that user's profile, and
 * taps on the thumbnail strip open the story detail for a result. The like button checks a local
 * like record through DbOpenHelper and sends an add or remove keyword to the server, then updates
 * the row only if the holder still shows that story. Binding the last row calls the bottom-reached
 * listener, so that listener must be set before any row is bound.
 */
package lost.animal.fellow;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lost.animal.account.login.LogInActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.main.R;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.StoryLike;
import lost.animal.review.ReviewImageListAdapter;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.util.database.DbOpenHelper;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.RecyclerTouchListener;
import lost.animal.util.recyclerview.TouchListener;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FellowReviewListAdapter extends RecyclerView.Adapter<FellowReviewListAdapter.ViewHolder> {
    /**
     * Shared by every holder this adapter creates; row taps report the adapter position to it.
     */
    private final ClickListener listener;
    private Activity activity;
    /**
     * The caller's own list instance: add and remove change it directly, and the activity also
     * clears it and appends to it before calling the notify methods.
     */
    private List<Story> storyList;
    private RequestManager mGlideRequestManager;
    /**
     * Prefix joined to the user image path for the avatar only; thumbnail paths go to
     * ReviewImageListAdapter without it.
     */
    private String image_server = "http://cdn.example/images/";
    /**
     * Called from onBindViewHolder whenever the last row is bound; it is not null-checked there.
     */
    private OnBottomReachedListener onBottomReachedListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_listrow, parent, false);
        return new ViewHolder(v, listener);
    }

    /**
     * Holds the row's views, looked up once per inflated row, and forwards whole-row taps to the
     * shared ClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View layout;
        /**
         * Held weakly, so the holder does not by itself keep the listener reachable.
         */
        private WeakReference<ClickListener> listenerRef;

        private LinearLayout story_id_linear;
        private ImageButton like_btn;
        private ImageView user_ImageView;
        private ImageView pawinhander_ImageView;
        private TextView like_tv;
        private TextView comment_tv;
        private TextView click_tv;
        private TextView title_tv;
        private TextView contents_tv;
        private TextView id_tv;
        private TextView introduce_tv;
        private TextView date_tv;
        private TextView type_tv;
        private ImageView heart_ImageView;
        RecyclerView story_recycler_view;
        RecyclerView.OnItemTouchListener imageTouchListener;

        public ViewHolder(View v, ClickListener listener) {
            super(v);
            layout = v;
            listenerRef = new WeakReference<>(listener);
            story_id_linear = v.findViewById(R.id.review_id_linear);
            like_btn = v.findViewById(R.id.review_like_btn);
            user_ImageView = v.findViewById(R.id.review_user_imageview);
            pawinhander_ImageView = v.findViewById(R.id.review_pawinhander_imageview);
            like_tv = v.findViewById(R.id.review_like_text);
            comment_tv = v.findViewById(R.id.review_comment_text);
            click_tv = v.findViewById(R.id.review_click_text);
            title_tv = v.findViewById(R.id.review_title);
            contents_tv = v.findViewById(R.id.review_contents);
            id_tv = v.findViewById(R.id.review_id);
            introduce_tv = v.findViewById(R.id.review_introduce);
            date_tv = v.findViewById(R.id.review_date);
            type_tv = v.findViewById(R.id.review_type);
            heart_ImageView = v.findViewById(R.id.review_heart_animation);
            // Nested horizontal list for the thumbnails; it gets a new adapter and layout manager
            // on every bind.
            story_recycler_view = (RecyclerView) v.findViewById(R.id.review_image_recyclerview);

            // Only the whole row is wired here; the author area and like button get story-specific
            // listeners in onBindViewHolder because they capture the bound Story.
            layout.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index, which reflects inserts and removes
            // made since it was bound.
            listenerRef.get().onPositionClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            listenerRef.get().onLongClicked(getAdapterPosition());
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }
    }

    public FellowReviewListAdapter(Activity activity, List<Story> storyList, RequestManager requestManager, ClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.storyList = storyList;
        this.mGlideRequestManager = requestManager;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * position must lie between 0 and the list size; notifyItemInserted redraws only the affected
     * rows instead of the whole list.
     */
    public void add(int position, Story story) {
        storyList.add(position, story);
        notifyItemInserted(position);
    }

    /**
     * Removes by index, so later items shift down by one and the RecyclerView animates just that
     * removal.
     */
    public void remove(int position) {
        storyList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Paging trigger: with 10 stories loaded, binding position 9 asks the owner for more, and
        // the owner's flags decide whether a request is sent.
        if (position == storyList.size()-1) {
            onBottomReachedListener.onBottomReached(position);
        }

        Story story = storyList.get(position);

        // A new listener on each bind, because it must capture the Story of this position rather
        // than one the recycled holder showed before.
        holder.story_id_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProfileMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The story's id, the same value shown in id_tv, is sent to the profile screen
                // under the key "nickname".
                intent.putExtra("nickname", story.getId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_left);
            }
        });

        // The heart icon reflects the local like record keyed by the story index as a string, not
        // the server's like count.
        DbOpenHelper dbOpenHelper = new DbOpenHelper(activity);
        dbOpenHelper.open();
        if(dbOpenHelper.isLikeData(""+story.getIdx())){
            holder.like_btn.setImageResource(R.drawable.heart_on);
        }else{
            holder.like_btn.setImageResource(R.drawable.heart_off);
        }
        dbOpenHelper.close();

        String fullImage1 = story.getImage1(); //163/20180612095140x0slg.jpg
        String storyImage = story.getUserImage(); //149/20190522142146.jpg
        String crop = "200x200/";
        // Inserts the crop folder before the file name: "a/b/c.jpg" splits into 3 parts and
        // becomes "a/b/200x200/c.jpg", while "c.jpg" or "x/c.jpg" is simply prefixed, giving
        // "200x200/c.jpg" or "200x200/x/c.jpg".
        String[] parts1 = fullImage1.split("/");

        String image1 = null;
        if(parts1.length==3) image1 = parts1[0] + "/" + parts1[1] + "/" + crop + parts1[2];
        else image1 = crop +fullImage1;

        ArrayList<String> imageurl = new ArrayList<String>();
        // image1 is always added; images 2 to 5 follow in order, each skipped when it is null or
        // the literal text "null", so the strip holds 1 to 5 entries.
        imageurl.add(image1);

        // 61/20181113123951t7b5f.jpg//null

        if(story.getImage2() != null && !story.getImage2().equals("null")){
            String[] parts2 = story.getImage2().split("/");
            String image2;
            if(parts2.length==3) image2 = parts2[0] + "/" + parts2[1] + "/" + crop + parts2[2];
            else image2 = crop + story.getImage2();
            imageurl.add(image2);
        }

        if(story.getImage3() != null && !story.getImage3().equals("null")){
            String[] parts3 = story.getImage3().split("/");
            String image3;
            if(parts3.length==3) image3 = parts3[0] + "/" + parts3[1] + "/" + crop + parts3[2];
            else image3 = crop + story.getImage3();
            imageurl.add(image3);
        }

        if(story.getImage4() != null && !story.getImage4().equals("null")){
            String[] parts4 = story.getImage4().split("/");
            String image4;
            if(parts4.length==3) image4 = parts4[0] + "/" + parts4[1] + "/" + crop + parts4[2];
            else image4 = crop + story.getImage4();
            imageurl.add(image4);

        }

        if(story.getImage5() != null && !story.getImage5().equals("null")){
            String[] parts5 = story.getImage5().split("/");
            String image5;
            if(parts5.length==3) image5 = parts5[0] + "/" + parts5[1] + "/" + crop + parts5[2];
            else image5 = crop + story.getImage5();
            imageurl.add(image5);
        }

        // Avatar uses the full user image path with a circle crop and a cross-fade, showing the
        // default profile drawable until it loads.
        mGlideRequestManager
                .load(image_server + storyImage)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.default_profile)
                .into(holder.user_ImageView);

        holder.story_recycler_view.setHasFixedSize(true);
        // A fresh adapter per bind keeps the thumbnail list tied to the current Story even when
        // the holder is recycled.
        ReviewImageListAdapter story_recycler_adapter = new ReviewImageListAdapter(activity, imageurl, mGlideRequestManager);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        holder.story_recycler_view.setLayoutManager(layoutManager);
        holder.story_recycler_view.setAdapter(story_recycler_adapter);
        // Without this removal, a recycled holder would collect one touch listener per bind, and a
        // single tap could open the detail screen once for every story the holder had shown.
        if (holder.imageTouchListener != null) {
            holder.story_recycler_view.removeOnItemTouchListener(holder.imageTouchListener);
        }
        holder.imageTouchListener = new RecyclerTouchListener(activity, holder.story_recycler_view, new TouchListener() {
            @Override
            public void onClick(View view, final int position) {
                Intent intent = new Intent(activity, StoryDetailActivity.class);
                intent.putExtra("story", story);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 2 matches the owning activity's onActivityResult, which reloads the
                // list when the detail screen returns RESULT_OK.
                activity.startActivityForResult(intent, 2);
                activity.overridePendingTransition(
                        R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_left);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
        holder.story_recycler_view.addOnItemTouchListener(holder.imageTouchListener);

        // Counts are turned into strings first, since setText with an int would be read as a
        // resource id.
        holder.like_tv.setText(""+story.getLike_count());
        holder.comment_tv.setText(""+story.getComment_count());
        holder.click_tv.setText(""+story.getClick_count());
        holder.title_tv.setText(story.getTitle());
        holder.contents_tv.setText(story.getContents1());
        holder.id_tv.setText(story.getId());
        holder.introduce_tv.setText(story.getUserIntroduce());

        // Like toggle: without a login a dialog offers the login screen; with one, an existing
        // like is removed after confirmation and a missing like is added right away.
        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("account", Context.MODE_PRIVATE);
                // Missing preferences default to "NO", so a user who never logged in is treated as
                // logged out.
                final String isLogIn = sharedPreferences.getString("isLogIn", "NO");
                String user_email = sharedPreferences.getString("email", "");

                if(isLogIn.equals("NO")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("알 림");
                    builder.setMessage("로그인하시면 좋아하는 스토리를 모아볼 수 있습니다.")
                            .setCancelable(true)
                            .setPositiveButton("로그인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(activity, LogInActivity.class);
                                            activity.startActivity(intent);
                                            activity.overridePendingTransition(
                                                    R.anim.anim_slide_in_right,
                                                    R.anim.anim_slide_out_left);
                                        }
                                    });
                    builder.setNegativeButton("취소",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // 다이얼로그 보여주기
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else{
                    // Payload shared by the add and remove requests: the story index plus the
                    // stored email, which is empty if none was saved.
                    final StoryLike storyLike = new StoryLike();
                    storyLike.setStory_idx(story.getIdx());
                    storyLike.setUser_email(user_email);

                    final DbOpenHelper dbOpenHelper = new DbOpenHelper(activity);
                    dbOpenHelper.open();
                    // Same local lookup as the icon in bind: a stored like means the tap is an
                    // unlike and needs confirmation first.
                    if(dbOpenHelper.isLikeData(""+story.getIdx())){
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("알 림");
                        builder.setMessage("좋아요를 취소하시겠습니까?")
                                .setCancelable(true)
                                .setPositiveButton("예",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                PawInHandInterface pawInHandInterface =
                                                        ServiceGenerator.createRestService(PawInHandInterface.class, activity);

                                                // The keyword tells the shared like endpoint which
                                                // action to take for the StoryLike body.
                                                String keywordToServer="remove";

                                                Call<ResponseBody> call
                                                        = pawInHandInterface.storyLikeToServer(MultiPartGenerator.createPartFromString(keywordToServer), storyLike);

                                                call.enqueue(new Callback<ResponseBody>() {
                                                    @Override
                                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                        // The local record and the count change only on a
                                                        // successful response; a failed or rejected call
                                                        // leaves the row as it was.
                                                        if(response.isSuccessful()){
                                                            DbOpenHelper dbOpenHelper = new DbOpenHelper(activity);
                                                            dbOpenHelper.open();
                                                            dbOpenHelper.deleteLikeColumn(""+story.getIdx());
                                                            dbOpenHelper.close();

                                                            // The count is kept on the Story object itself, so
                                                            // it survives rebinding without a reload.
                                                            story.setLike_count(story.getLike_count()-1);
                                                            // The call may finish after the holder was recycled
                                                            // for another story, so the views are touched only
                                                            // if it still shows this one.
                                                            if(isShowing(holder, story)){
                                                                holder.like_btn.setImageResource(R.drawable.heart_off);
                                                                holder.like_tv.setText(""+story.getLike_count());
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                        //network error
                                                    }
                                                });
                                            }
                                        });
                        builder.setNegativeButton("아니오",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        // 다이얼로그 보여주기
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else {
                        // No stored like, so the add request goes out at once with no dialog.
                        PawInHandInterface pawInHandInterface =
                                ServiceGenerator.createRestService(PawInHandInterface.class, activity);

                        String keywordToServer="add";

                        Call<ResponseBody> call
                                = pawInHandInterface.storyLikeToServer(MultiPartGenerator.createPartFromString(keywordToServer), storyLike);

                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if(response.isSuccessful()){
                                    DbOpenHelper dbOpenHelper = new DbOpenHelper(activity);
                                    dbOpenHelper.open();
                                    // Records the like locally so the next bind and the next tap
                                    // both see the heart as on.
                                    dbOpenHelper.insertLikeColumn(""+story.getIdx());
                                    dbOpenHelper.close();

                                    story.setLike_count(story.getLike_count()+1);
                                    if(isShowing(holder, story)){
                                        holder.like_btn.setImageResource(R.drawable.heart_on);
                                        holder.like_tv.setText(""+story.getLike_count());

                                        // The pop-up heart plays only when the liked row is still
                                        // on screen.
                                        animateHeart(holder.heart_ImageView);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                //network error
                            }
                        });
                    }
                    // Closes the helper used for the like check; each response callback opens and
                    // closes its own.
                    dbOpenHelper.close();
                }
            }
        });

        // The adoption badge is shown only when the value is exactly "Y"; any other value hides it
        // without reserving space.
        if(story.getAdoption().equals("Y")){
            holder.pawinhander_ImageView.setVisibility(View.VISIBLE);
        }else{
            holder.pawinhander_ImageView.setVisibility(View.GONE);
        }

        // Current date
        Date currentdate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date ago_date = new Date();
        try{
            // If the date cannot be parsed, ago_date stays at a time just after currentdate, so
            // the difference is 0 or less and the "unknown" text is chosen below.
            ago_date = simpleDateFormat.parse(story.getDate());
        }catch (Exception e){
            e.printStackTrace();
        }

        // 등록 이후 지난 시간을 초 단위로 구한다.
        long diffTime = (currentdate.getTime() - ago_date.getTime()) / 1000;
        String msg = null;
        // Elapsed seconds choose the label: 90000 gives a yyyy.MM.dd date, 7200 gives 7200/3600 =
        // 2 hours ago, 300 gives 5 minutes ago, and 45 gives 45 seconds ago; exactly 86400 still
        // falls in the hours branch and shows 24 hours.
        if (diffTime > 86400) {
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
            msg = sdfNow.format(ago_date);
        } else if (diffTime > 3600)
            msg = (diffTime / 3600) + "시간 전";
        else if (diffTime > 60)
            msg = (diffTime / 60) + "분 전";
        else if (diffTime > 0)
            msg = (diffTime) + "초 전";
        else
            msg = "확인 불가";

        holder.date_tv.setText(msg);
        // Shows the story type after a fixed section prefix.
        holder.type_tv.setText("스토리 > " + story.getType());
    }

    @Override
    public int getItemCount() {
        return storyList.size();
    }

    /**
     * Plays a pop-up heart over the row: the view grows from its center while fading in, then
     * plays the same change in reverse.
     */
    public void animateHeart(ImageView animationImageView) {
        animationImageView.setVisibility(View.VISIBLE);

        // Scales both axes from 0 to 1 around the view's center, given as half its own width and
        // height.
        ScaleAnimation fadeInAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        prepareAnimation(fadeInAnimation);

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(0.0f, 1.0f);
        prepareAnimation(fadeOutAnimation);

        // true makes both animations share the set's interpolator.
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(fadeOutAnimation);
        animation.addAnimation(fadeInAnimation);
        // 700 ms is set on the set and so applies to each child; with one reversed repeat, each
        // child runs twice, forward and then back.
        animation.setDuration(700);
        // Keeps the final animated state applied after the set ends instead of restoring the
        // view's original appearance.
        animation.setFillAfter(true);

        animationImageView.startAnimation(animation);
        animationImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * One repeat in REVERSE mode makes each animation play forward and then backward, for example
     * alpha 0 to 1 and back to 0.
     */
    private Animation prepareAnimation(Animation animation) {
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * True only when the holder is still bound, its position lies inside the list, and that entry
     * is the same Story object, compared by reference.
     */
    private boolean isShowing(ViewHolder holder, Story story) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < storyList.size() && storyList.get(pos) == story;
    }

    /**
     * Fetches a Fellow by email and, on a successful response, opens FellowDetailActivity with it;
     * a failed call does nothing.
     */
    private void getFellowInfo(String user_email){
        PawInHandInterface pawInHandInterface =
                ServiceGenerator.createRestService(PawInHandInterface.class, activity);

        Call<Fellow> call
                = pawInHandInterface.getFellowByEmail(user_email);

        call.enqueue(new Callback<Fellow>() {
            @Override
            public void onResponse(Call<Fellow> call, Response<Fellow> response) {
                if(response.isSuccessful()){
                    Fellow fellow = response.body();
                    Intent intent = new Intent(activity, FellowDetailActivity.class);
                    intent.putExtra("fellow", fellow);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(
                            R.anim.anim_slide_in_right,
                            R.anim.anim_slide_out_left);
                }
            }

            @Override
            public void onFailure(Call<Fellow> call, Throwable t) {
                //network error
            }
        });
    }
}
