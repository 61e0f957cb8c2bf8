/*
 * Binds each story to a list row: a profile header, a horizontal strip of story images, counters,
 * title and text, an adoption badge and a relative posting time. The heart icon, and whether a tap
 * sends "add" or "remove", both come from the local like table, which DbOpenHelper looks up by
 * story idx. A heart tap needs the "isLogIn" preference to be something other than "NO". It then
 * sends the change to the server, and only a successful response updates the local table, the
 * story's in-memory count and, if the row still shows that position, its icon and count.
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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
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
import lost.animal.review.ReviewImageListAdapter;
import lost.animal.util.database.DbOpenHelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoryListAdapter extends BaseAdapter {


    private Activity activity;
    private LayoutInflater inflater;

    private int layout;
    private ArrayList<Story> story_ArrayList;
    /**
     * These view fields are reassigned from the current row on every getView call, so after
     * binding they point at the last row bound; the click handlers and callbacks therefore work
     * from locals captured per row.
     */
    RecyclerView story_recycler_view;
    private RequestManager mGlideRequestManager;
    private ImageView pawinhander_ImageView;
    private ImageView user_ImageView;
    private TextView like_tv;
    private TextView comment_tv;
    private TextView click_tv;
    private TextView title_tv;
    private TextView contents_tv;
    private TextView id_tv;
    private TextView introduce_tv;
    private TextView date_tv;
    private LinearLayout story_id_linear;
    private ImageButton like_btn;
    /**
     * Story idx values, as strings, whose like request is in flight. Each idx is added before the
     * request is sent and removed in both onResponse and onFailure, and the set is shared by all
     * rows, so each story has at most one request pending at a time.
     */
    private final HashSet<String> pendingLikeIdx = new HashSet<String>();


    /**
     * The activity is used as the inflater source, the dialog context and the launcher of the
     * profile and login screens.
     */
    public StoryListAdapter(Activity activity, int layout, ArrayList<Story> story_ArrayList, RequestManager mGlideRequestManager) {
        this.layout = layout;
        this.story_ArrayList = story_ArrayList;
        this.mGlideRequestManager = mGlideRequestManager;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return story_ArrayList.size();
    }

    @Override
    public Story getItem(int position) {
        return story_ArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is; every view below is set again, in both branches where
        // there is a choice, so nothing from the previous story stays visible.
        if (convertView == null) {
            convertView = inflater.inflate(layout, null);
        }

        final Story story = story_ArrayList.get(position);
        story_id_linear = (LinearLayout) convertView.findViewById(R.id.review_id_linear);
        // Tapping the header opens the poster's profile, passing the story id under the "nickname"
        // extra; FLAG_ACTIVITY_CLEAR_TOP brings an existing profile screen in the back stack to
        // the front instead of stacking another.
        story_id_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ProfileMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("nickname", getItem(position).getId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });
        story_recycler_view = (RecyclerView) convertView.findViewById(R.id.review_image_recyclerview);
        pawinhander_ImageView = (ImageView) convertView.findViewById(R.id.review_pawinhander_imageview);
        user_ImageView = (ImageView) convertView.findViewById(R.id.review_user_imageview);
        like_tv = (TextView) convertView.findViewById(R.id.review_like_text);
        comment_tv = (TextView) convertView.findViewById(R.id.review_comment_text);
        click_tv = (TextView) convertView.findViewById(R.id.review_click_text);
        title_tv = (TextView) convertView.findViewById(R.id.review_title);
        contents_tv = (TextView) convertView.findViewById(R.id.review_contents);
        id_tv = (TextView) convertView.findViewById(R.id.review_id);
        introduce_tv = (TextView) convertView.findViewById(R.id.review_introduce);
        date_tv = (TextView) convertView.findViewById(R.id.review_date);
        like_btn = (ImageButton) convertView.findViewById(R.id.review_like_btn);

        like_btn.setFocusable(false);
        // The tag holds the position this button was last bound to; the click handler reads it to
        // find the story, and the callbacks compare it later to tell whether the row was recycled.
        like_btn.setTag(position);
        // 이 행의 뷰를 기억해 응답 시 해당 행만 갱신
        final ImageButton rowLikeBtn = like_btn;
        final TextView rowLikeTv = like_tv;
        DbOpenHelper mDbOpenHelper = new DbOpenHelper(activity);
        mDbOpenHelper.open();
        if(mDbOpenHelper.isLikeData(story.getIdx()+"")){
            like_btn.setImageResource(R.drawable.heart_on);
        }else{
            like_btn.setImageResource(R.drawable.heart_off);
        }
        mDbOpenHelper.close();
        like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final SharedPreferences pref = activity.getSharedPreferences("account", Context.MODE_PRIVATE);
                String isLogin = pref.getString("isLogIn", "NO");
                String email = pref.getString("email", "");
                // The story is looked up from the tag at click time, so it matches the position
                // the button shows now.
                final Story story = getItem(Integer.parseInt(v.getTag().toString()));
                // A missing preference counts as logged out because the default is "NO"; the
                // dialog only offers to open the login screen and sends nothing.
                if (isLogin.equals("NO")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("알 림")
                            .setMessage("로그인하시면 좋아하는 스토리를 모아볼 수 있습니다.")
                            .setCancelable(true)
                            .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(activity, LogInActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // add returns false when the idx is already pending, so a repeated tap before
                    // the server answers is dropped without a second request.
                    if (!pendingLikeIdx.add(story.getIdx()+"")) {
                        return;
                    }
                    // The position at tap time is kept here. If the ListView has since rebound
                    // this button to another position, the callback updates only the Story object
                    // and the local table and leaves the row alone, and the row picks up the new
                    // state on its next bind.
                    final Object clickedTag = v.getTag();
                    StoryLike storyLike = new StoryLike();
                    storyLike.setStory_idx(story.getIdx());
                    storyLike.setUser_email(email);
                    final DbOpenHelper mDbOpenHelper = new DbOpenHelper(activity);
                    mDbOpenHelper.open();
                    // The local table decides the direction: no row for this idx sends "add", an
                    // existing row sends "remove", with the same StoryLike body in both cases.
                    if (!mDbOpenHelper.isLikeData(story.getIdx()+"")) {

                        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, activity);
                        Call<ResponseBody> likeStory = pawInHandInterface.storyLikeToServer(MultiPartGenerator.createPartFromString("add"), storyLike);
                        likeStory.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                pendingLikeIdx.remove(story.getIdx()+"");
                                // Only a successful HTTP status writes the like to the table and
                                // raises the count; an error status or onFailure leaves both
                                // unchanged, so the heart keeps its old state.
                                if (response.isSuccessful()) {
                                    DbOpenHelper mDbOpenHelper = new DbOpenHelper(activity);
                                    mDbOpenHelper.open();
                                    mDbOpenHelper.insertLikeColumn(story.getIdx()+"");
                                    mDbOpenHelper.close();
                                    // The count is changed on the Story object itself, so 4
                                    // becomes 5 and a later rebind of this position also shows 5.
                                    story.setLike_count(story.getLike_count()+1);
                                    if (clickedTag.equals(rowLikeBtn.getTag())) {
                                        rowLikeBtn.setImageResource(R.drawable.heart_on);
                                        rowLikeTv.setText(story.getLike_count()+"");
                                    }
                                }

                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                pendingLikeIdx.remove(story.getIdx()+"");

                            }
                        });
                    } else {

                        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, activity);
                        Call<ResponseBody> likeStory = pawInHandInterface.storyLikeToServer(MultiPartGenerator.createPartFromString("remove"), storyLike);
                        likeStory.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                pendingLikeIdx.remove(story.getIdx()+"");
                                // This mirrors the add branch: on success the table row is deleted
                                // and the count drops by one, for example from 5 to 4.
                                if (response.isSuccessful()) {
                                    DbOpenHelper mDbOpenHelper = new DbOpenHelper(activity);
                                    mDbOpenHelper.open();
                                    mDbOpenHelper.deleteLikeColumn(story.getIdx()+"");
                                    mDbOpenHelper.close();
                                    story.setLike_count(story.getLike_count()-1);
                                    if (clickedTag.equals(rowLikeBtn.getTag())) {
                                        rowLikeBtn.setImageResource(R.drawable.heart_off);
                                        rowLikeTv.setText(story.getLike_count()+"");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                pendingLikeIdx.remove(story.getIdx()+"");
                            }
                        });
                    }
                    // This closes the helper opened for the lookup; the callbacks open their own
                    // helpers because they run after this point.
                    mDbOpenHelper.close();
                }
            }
        });


        final String thumbnailImageUrl = story.getImage1();
        String user_image = story.getUserImage();
        thumbnailImageUrl.split("/");

        // The profile picture is loaded by file name under a fixed image host, cropped to a
        // circle, with a placeholder shown until it arrives.
        mGlideRequestManager
                .load("http://cdn.example/images/" + user_image)
                .placeholder(R.drawable.profile_user)
                .apply(RequestOptions.circleCropTransform())
                .into(user_ImageView);
        // image1 always comes first, and images 2 to 5 are skipped when null or equal to the text
        // "null". For example, image2 set, image3 "null", image4 null and image5 set give a strip
        // of three: image1, image2, image5.
        ArrayList<String> story_imageList = new ArrayList<String>();
        story_imageList.add(thumbnailImageUrl);
        if (story.getImage2() != null && !story.getImage2().equals("null")) {
            story_imageList.add(story.getImage2());
        }
        if (story.getImage3() != null && !story.getImage3().equals("null")) {
            story_imageList.add(story.getImage3());
        }
        if (story.getImage4() != null && !story.getImage4().equals("null")) {
            story_imageList.add(story.getImage4());
        }
        if (story.getImage5() != null && !story.getImage5().equals("null")) {
            story_imageList.add(story.getImage5());
        }


        // A new adapter and horizontal layout manager are attached on every bind, so a recycled
        // strip shows only this story's images.
        story_recycler_view.setHasFixedSize(true);
        ReviewImageListAdapter recordAdapter = new ReviewImageListAdapter(activity, story_imageList, mGlideRequestManager);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        story_recycler_view.setLayoutManager(mLayoutManager);
        story_recycler_view.setAdapter(recordAdapter);

        String like_count_string = story.getLike_count() + "";
        like_tv.setText(like_count_string);

        String comment_count_string = story.getComment_count() + "";
        comment_tv.setText(comment_count_string);

        String click_count_string = story.getClick_count() + "";
        click_tv.setText(click_count_string);

        title_tv.setText(story.getTitle());
        contents_tv.setText(story.getContents1());
        id_tv.setText(story.getId());
        introduce_tv.setText(story.getUserIntroduce());
        // "Y" shows the badge; any other value hides it with GONE, so it takes no space.
        if (story.getAdoption().equals("Y")) {
            pawinhander_ImageView.setVisibility(View.VISIBLE);
        } else {
            pawinhander_ImageView.setVisibility(View.GONE);
        }

        Date currentTime = new Date();

        String dateFormat = "yyyy-MM-dd HH:mm:ss";


        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // The posting time is parsed as "yyyy-MM-dd HH:mm:ss" in the default locale and time zone.
        // If parsing fails, writeTime keeps its just-created value, diffTime comes out as zero or
        // less, and the last branch is taken.
        Date writeTime = new Date();
        String result_date = "";
        try {

            writeTime = formatter.parse(story.getDate());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Time Difference
        long diffTime = (currentTime.getTime() - writeTime.getTime()) / 1000;
        // 초 차이 알아내기 위해 1000으로 나눔

        // Time Difference Text
        // 하루가 지났을 시
        if(diffTime > (60*60*24) ){
            // A gap of more than 86400 seconds, which is one day, shows the absolute date as
            // year.month.day instead of a relative text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
            result_date = sdf.format(writeTime);

            // 1시간 이 지났을 시
        }else if(diffTime > (60*60) ){
            // Integer division truncates: 7500 seconds gives 7500 / 3600 = 2, shown as "2시간 전".
            // The bounds are strict, so exactly 3600 seconds shows as "60분 전" and exactly 86400
            // stays here as "24시간 전".
            result_date = (diffTime / (60*60))+"시간 전";

            // 1분이 지났을 시
        }else if( diffTime >60 ){
            result_date = (diffTime / (60))+"분 전";

            // 1분 미만일 때
        }else if( diffTime >0){
            result_date = (diffTime)+"초 전";

            // 차이가 0 이하일 때
        }else {
            // A difference of zero or less, from a timestamp in the future or an unparsable date,
            // gets this fixed fallback text.
            result_date = "확인 불가";
        }

        date_tv.setText(result_date);

        return convertView;
    }

    /**
     * Fetches a Fellow by the given id through getFellowByEmail and, on success, opens
     * FellowDetailActivity with it under the "fellow" extra; an error status or a failure does
     * nothing.
     */
    private void getFellowInfo(String id) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, activity);
        Call<Fellow> pwhUser = pawInHandInterface.getFellowByEmail(id);
        pwhUser.enqueue(new Callback<Fellow>() {
            @Override
            public void onResponse(Call<Fellow> call, Response<Fellow> response) {
                if (response.isSuccessful()) {
                    Fellow fellow = response.body();
                    Intent intent = new Intent(activity, FellowDetailActivity.class);
                    intent.putExtra("fellow", fellow);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

                }
            }

            @Override
            public void onFailure(Call<Fellow> call, Throwable t) {

            }
        });
    }
}
