/*
 * Binds a list of stories into rows that show a 200x200 thumbnail, the author's round avatar, the
 * like, comment and click counts, the title, the author id and introduction, an adoption badge and
 * a relative post time. Each bind checks a local database to see whether this device has liked the
 * story. The heart button asks a signed-out user to log in; otherwise it sends an add or remove
 * request to the server. The local record, the story's like count and the row change only after a
 * successful response. Binding the last position calls the bottom-reached listener, and a tap on a
 * row reaches the click listener through the view holder with the row's current adapter position.
 */
package lost.animal.account.profile.storylike;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

import lost.animal.account.login.LogInActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.main.R;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.StoryLike;
import lost.animal.story.Story;
import lost.animal.util.database.DbOpenHelper;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The story list is stored as passed, so a change the caller makes to it is seen here, and only
 * add and remove notify the RecyclerView of such changes.
 */
public class ProfileStoryLikeAdapter extends RecyclerView.Adapter<ProfileStoryLikeAdapter.ViewHolder> {

    private Activity activity;
    private List<Story> storyList;
    private RequestManager mGlideRequestManager;
    private final ClickListener listener;
    /**
     * Must be set before the last row is first bound, because onBindViewHolder calls it without a
     * null check.
     */
    private  OnBottomReachedListener onBottomReachedListener;

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Inserts and notifies only that slot, so position must lie between 0 and the list size;
     * add(0, s) puts s at the top and shifts every other row down by one.
     */
    public void add(int position, Story item) {
        storyList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Later items move up one index, and the rows showing them are renumbered through
     * notifyItemRemoved.
     */
    public void remove(int position) {
        storyList.remove(position);
        notifyItemRemoved(position);
    }

    public ProfileStoryLikeAdapter(Activity activity, List<Story> storyArrayList, RequestManager requestManager, ClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.storyList = storyArrayList;
        this.mGlideRequestManager = requestManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_like_listrow, parent, false);

        return new ViewHolder(layoutView, listener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Fires every time the last row is bound, including rebinds after scrolling away and back;
        // with 10 stories this happens on each bind of position 9.
        if(position == (storyList.size()-1)){
            onBottomReachedListener.onBottomReached(position);
        }

        final Story story = storyList.get(position);



        // A new listener is attached on every bind and captures this story, so a recycled holder
        // always opens the profile of the story it now shows.
        holder.story_id_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ProfileMainActivity.class);
                // The author's id is sent under the "nickname" extra so the profile screen can
                // show that user.
                intent.putExtra("nickname",story.getId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });

        // The heart reflects only what this device has stored locally, not the server's count; the
        // helper is opened and closed around the single lookup.
        DbOpenHelper mDbOpenHelper = new DbOpenHelper(activity);
        mDbOpenHelper.open();
        if(mDbOpenHelper.isLikeData(story.getIdx()+""))
            holder.like_btn.setImageResource(R.drawable.heart_on);
        else
            holder.like_btn.setImageResource(R.drawable.heart_off);
        mDbOpenHelper.close();


        // 썸네일은 200x200 경로를 사용
        String imagepath = story.getImage1();
        String userImagePath = story.getUserImage();
        String imagePathResize;
        // A path with three segments, such as a/b/c.jpg, becomes a/b/200x200/c.jpg; any other
        // shape, such as c.jpg or a/c.jpg, gets the prefix on the whole path, giving 200x200/c.jpg
        // or 200x200/a/c.jpg.
        String[] step1 = imagepath.split("/");
        if(step1.length == 3){
            imagePathResize = step1[0] + "/" + step1[1] + "/" + "200x200/" + step1[2];
        }
        else{
            imagePathResize = "200x200/" + imagepath;
        }

        mGlideRequestManager
                .load("http://images-cdn.example/images/" + imagePathResize)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.main_ImageView);
        // The avatar uses the full stored path, shows the default profile picture while it loads
        // and is cut into a circle.
        mGlideRequestManager
                .load("http://images-cdn.example/images/" + userImagePath)
                .placeholder(R.drawable.default_profile)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.user_ImageView);

        // The counts are joined to an empty string to make text, because setText(int) would treat
        // the number as a string resource id.
        holder.like_tv.setText(story.getLike_count() + "");
        holder.comment_tv.setText(story.getComment_count()+ "");
        holder.click_tv.setText(story.getClick_count()+ "");
        holder.title_tv.setText(story.getTitle());
        holder.id_tv.setText(story.getId());
        holder.introduce_tv.setText(story.getUserIntroduce());

        // Captures both story and holder, so the network callbacks below can tell whether this
        // holder still shows the same story when the response arrives.
        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences account = activity.getSharedPreferences("account", Context.MODE_PRIVATE);
                // Login state is read again on every tap; a missing key counts as "NO", and a
                // missing email becomes an empty string.
                String isLogIn = account.getString("isLogIn","NO");
                final String email = account.getString("email","");
                if(isLogIn.equals("NO")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("알 림")
                            .setMessage("로그인하시면 좋아하는 스토리를 모아볼 수 있습니다.")
                            .setCancelable(true)
                            .setPositiveButton("로그인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Intent intent = new Intent(activity, LogInActivity.class);
                                            activity.startActivity(intent);
                                            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                        }
                                    })
                            .setNegativeButton("취소",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                else{
                    // One request body, holding the story index and the user's email, serves both
                    // the add and the remove call.
                    final StoryLike storyLike = new StoryLike();
                    storyLike.setStory_idx(story.getIdx());
                    storyLike.setUser_email(email);

                    // 좋아요가 없으면 서버에 추가, 있으면 확인 후 서버에서 삭제하고 성공 시 로컬 DB와 화면 갱신
                    DbOpenHelper mDbOpenHelper = new DbOpenHelper(activity);
                    mDbOpenHelper.open();
                    // The local record decides the direction: with no record the like is added at
                    // once, and with a record the user must confirm removal first.
                    if(!mDbOpenHelper.isLikeData(story.getIdx()+"")){

                        // A REST service is built on each tap, using the activity as its context.
                        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, activity);

                        Call<ResponseBody> call = service.storyLikeToServer(
                                MultiPartGenerator.createPartFromString("add"),
                                storyLike);

                        call.enqueue(new Callback<ResponseBody>(){

                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Retrofit treats only 2xx codes as successful. Any other status
                                // or a failed call leaves the local record, the count and the
                                // heart as they were.
                                if(response.isSuccessful()){
                                    DbOpenHelper mDbOpenHelper = new DbOpenHelper(activity);
                                    mDbOpenHelper.open();
                                    mDbOpenHelper.insertLikeColumn(story.getIdx()+"");
                                    mDbOpenHelper.close();

                                    // The story object itself is changed, so the new count is
                                    // still shown when the row is rebound later.
                                    story.setLike_count(story.getLike_count() + 1);
                                    int pos = holder.getAdapterPosition();
                                    // The holder may have been recycled for another story while
                                    // the request ran. Comparing by identity with the item at its
                                    // current position means only a row still showing this story
                                    // is updated; the stored count above is updated either way.
                                    if(pos != RecyclerView.NO_POSITION && storyList.get(pos) == story){
                                        holder.like_btn.setImageResource(R.drawable.heart_on);
                                        holder.like_tv.setText(story.getLike_count()+ ""); ;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        });
                    }
                    else{
                        // Removal needs confirmation: "예" sends the remove request and "아니오" just
                        // dismisses the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("알 림")
                                .setMessage("좋아요를 취소하시겠습니까?")
                                .setCancelable(true)
                                .setPositiveButton("예",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, activity);
                                                Call<ResponseBody> call = service.storyLikeToServer(
                                                        MultiPartGenerator.createPartFromString("remove"),
                                                        storyLike);

                                                call.enqueue(new Callback<ResponseBody>(){

                                                    @Override
                                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                        // Mirrors the add path: the local like record is
                                                        // deleted and the count drops by one, for example
                                                        // from 5 to 4, only when the server answers with
                                                        // success.
                                                        if(response.isSuccessful()){
                                                            DbOpenHelper mDbOpenHelper = new DbOpenHelper(activity);
                                                            mDbOpenHelper.open();
                                                            mDbOpenHelper.deleteLikeColumn(story.getIdx()+"");
                                                            mDbOpenHelper.close();

                                                            story.setLike_count(story.getLike_count() - 1);
                                                            int pos = holder.getAdapterPosition();
                                                            // Same identity check as in the add path, so a
                                                            // recycled holder that now shows a different story
                                                            // keeps its own heart and count.
                                                            if(pos != RecyclerView.NO_POSITION && storyList.get(pos) == story){
                                                                holder.like_btn.setImageResource(R.drawable.heart_off);
                                                                holder.like_tv.setText(story.getLike_count()+ ""); ;
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                                                    }
                                                });
                                            }
                                        })
                                .setNegativeButton("아니오",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                    // Closes the helper used for the check. The callbacks open their own helpers
                    // because they run later, after this one is already closed.
                    mDbOpenHelper.close();

                }
            }
        });

        // The badge appears only when the adoption flag is exactly "Y"; any other value hides it
        // and frees its space.
        if(story.getAdoption().equals("Y"))
            holder.pawinhander_ImageView.setVisibility(View.VISIBLE);
        else
            holder.pawinhander_ImageView.setVisibility(View.GONE);

        // The current time is taken before parsing. If parsing fails, dateTime keeps a Date made a
        // moment later, so sec comes out 0 or negative and the fallback text is shown.
        Date date = new Date();
        // The pattern uses the device's default locale and expects stored dates such as 2000-01-01
        // 09:30:00.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        Date dateTime = new Date();
        try{
            dateTime = dateFormat.parse(story.getDate());
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // Integer division floors each unit: 5400 seconds shows 1 hour, 90 seconds shows 1 minute,
        // and exactly 86400 still falls in the hours branch as 24. A time in the future gives a
        // negative value and reaches the fallback.
        long sec = (date.getTime() - dateTime.getTime()) / 1000;
        String dateFinal;
        // Posts more than a day old show the calendar date in year.month.day form instead of a
        // relative time.
        if(sec > 86400)
            dateFinal = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(dateTime);
        else if(sec > 3600)
            dateFinal = sec/3600 + "시간 전";
        else if(sec > 60)
            dateFinal = sec/60 + "분 전";
        else if(sec >0)
            dateFinal = sec + "초 전";
        else
            dateFinal = "확인 불가";

        holder.date_tv.setText(dateFinal);
    }

    @Override
    public int getItemCount() {
        // The count is read straight from the shared list, so it changes as soon as that list
        // changes.
        return storyList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Held weakly, so a live view holder does not by itself keep the click listener from being
         * garbage collected.
         */
        private WeakReference<ClickListener> listenerRef;

        public View layout;
        private LinearLayout story_id_linear;
        private ImageView pawinhander_ImageView;
        private ImageView user_ImageView, main_ImageView;
        private ImageButton like_btn;
        private TextView title_tv, like_tv, comment_tv, click_tv, id_tv, introduce_tv, date_tv;

        public ViewHolder(View v, ClickListener listener) {
            super(v);
            layout = v;
            listenerRef = new WeakReference<>(listener);

            story_id_linear = (LinearLayout)layout.findViewById(R.id.story_like_id_linear);
            like_btn = (ImageButton)layout.findViewById(R.id.story_like_like_btn);
            pawinhander_ImageView = (ImageView)layout.findViewById(R.id.story_like_pawinhander_imageview);
            main_ImageView = (ImageView)layout.findViewById(R.id.story_like_main_imageview);
            user_ImageView = (ImageView)layout.findViewById(R.id.story_like_user_imageview);
            like_tv = (TextView)layout.findViewById(R.id.story_like_like_text);
            comment_tv = (TextView)layout.findViewById(R.id.story_like_comment_text);
            click_tv = (TextView)layout.findViewById(R.id.story_like_click_text);
            title_tv = (TextView)layout.findViewById(R.id.story_like_title);
            id_tv = (TextView)layout.findViewById(R.id.story_like_id);
            introduce_tv = (TextView)layout.findViewById(R.id.story_like_introduce);
            date_tv = (TextView)layout.findViewById(R.id.story_like_date);


            // The whole row sends taps to onClick. The author area gets its own listener during
            // binding, and that listener handles taps on that area instead.
            layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while a removal is pending
            // layout, and then the tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The position is read at tap time, so it matches the list even after earlier inserts
            // or removals have shifted this row.
            listenerRef.get().onPositionClicked(position);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so no plain click is delivered after it.
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }
    }

}
