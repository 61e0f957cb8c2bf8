/*
 * Shows one story as a full list row: author picture and name, a horizontal strip of up to five
 * images, the counts, the text, a relative upload time and a like button. onBind sets every view
 * and also installs fresh listeners that capture the bound story: the author area opens that
 * profile, image taps open the story detail, and the like button adds or removes a like. Like
 * state is read from a local database and changed only after the server answers, through Retrofit
 * callbacks that may run after the holder has been rebound. boundStory lets those callbacks leave
 * the views alone when the holder shows another story. The static pendingLikes set stops duplicate
 * add requests.
 */
package lost.animal.fragment.story.viewholder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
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
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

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
import lost.animal.util.recyclerview.RecyclerTouchListener;
import lost.animal.util.recyclerview.TouchListener;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// RecyclerView의 ViewHolder
public class StoryListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
    private Activity activity;
    public View layout;
    private WeakReference<ClickListener> listenerRef;  // This is the reference provided in the constructor
    private RequestManager mGlideRequestManager;
    /**
     * Prefix joined to every relative image path; the profile picture path is appended as is,
     * while story image paths are first rewritten to their 200x200 form.
     */
    private String image_server = "http://cdn.example/images/";

    //xml
    private ImageView user_ImageView;
    private ImageView pawinhander_ImageView;
    private ImageView heart_ImageView;
    private TextView like_tv;
    private TextView comment_tv;
    private TextView click_tv;
    private TextView title_tv;
    private TextView contents_tv;
    private TextView id_tv;
    private TextView introduce_tv;
    private TextView date_tv;
    private TextView type_tv;
    private ImageButton like_btn;
    private LinearLayout story_id_linear;
    RecyclerView story_recycler_view;
    /**
     * The touch listener currently attached to story_recycler_view, kept so the next bind can
     * detach it before adding a new one.
     */
    private RecyclerView.OnItemTouchListener imageTouchListener;
    /**
     * The story last passed to onBind; like callbacks compare against it to learn whether this
     * holder still shows the story their request was for.
     */
    private Story boundStory;
    /**
     * Story idx values, as strings, with an add request in flight; static, so it is shared by
     * every holder, and a tap on that story from any row is ignored until the request answers or
     * fails.
     */
    private static final Set<String> pendingLikes = new HashSet<>();

    /**
     * Looks up all child views once; only the whole item gets a listener here, while the per-story
     * listeners are replaced on each bind.
     */
    public StoryListViewHolder(Activity activity, RequestManager requestManager, View itemView, ClickListener listener) {
        super(itemView);
        layout = itemView;
        this.activity = activity;
        this.mGlideRequestManager = requestManager;
        listenerRef = new WeakReference<>(listener);
        story_id_linear = itemView.findViewById(R.id.review_id_linear);
        like_btn = itemView.findViewById(R.id.review_like_btn);
        pawinhander_ImageView = itemView.findViewById(R.id.review_pawinhander_imageview);
        user_ImageView = itemView.findViewById(R.id.review_user_imageview);
        heart_ImageView = itemView.findViewById(R.id.review_heart_animation);
        like_tv = itemView.findViewById(R.id.review_like_text);
        comment_tv = itemView.findViewById(R.id.review_comment_text);
        click_tv = itemView.findViewById(R.id.review_click_text);
        title_tv = itemView.findViewById(R.id.review_title);
        contents_tv = itemView.findViewById(R.id.review_contents);
        id_tv = itemView.findViewById(R.id.review_id);
        introduce_tv = itemView.findViewById(R.id.review_introduce);
        date_tv = itemView.findViewById(R.id.review_date);
        type_tv = itemView.findViewById(R.id.review_type);
        story_recycler_view = itemView.findViewById(R.id.review_image_recyclerview);

        layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reports the holder's current adapter position to the listener given in the constructor.
        listenerRef.get().onPositionClicked(getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press.
        listenerRef.get().onLongClicked(getAdapterPosition());
        return true;
    }

    //The following method decides what gets shown when a row is in recycle mode
    public void onBind(final Story story) {
        // Recorded first, so callbacks started by earlier binds now see a different story and skip
        // their view updates.
        boundStory = story;

        //글쓴이를 클릭한 경우, 글쓴이의 프로필 화면으로 이동
        story_id_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is replaced on every bind so it captures the current story; the
                // profile screen receives the story's id under the nickname key.
                Intent intent = new Intent (activity, ProfileMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("nickname", story.getId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });

        //좋아요 버튼을 눌렀는지에 관해 셋팅
        DbOpenHelper dbOpenHelper = new DbOpenHelper(activity);
        // The button icon follows the local database of liked story indices, not the server count;
        // the helper is opened and closed around this one lookup.
        dbOpenHelper.open();
        if(dbOpenHelper.isLikeData(""+story.getIdx())) {
            like_btn.setImageResource(R.drawable.heart_on);
        } else {
            like_btn.setImageResource(R.drawable.heart_off);
        }
        dbOpenHelper.close();

        // 이미지
        String image1 = story.getImage1();
        String user_image = story.getUserImage();
        String add_image;
        // The first image path gets the 200x200 rewrite: three segments such as a/b/c.jpg become
        // a/b/200x200/c.jpg, and any other path such as c.jpg becomes 200x200/c.jpg. It is used
        // without a null check and always goes first in the list.
        String[] st = image1.split("/");

        if(st.length == 3) add_image = st[0] + "/" + st[1] + "/" + "200x200" + "/" + st[2];
        else add_image = "200x200/" + image1;

        ArrayList<String> images = new ArrayList<>();
        images.add(add_image);

        // Images 2 to 5 are added only when neither null nor the text "null", with the same
        // 200x200 rewrite, so the list holds one to five paths in story order.
        if(story.getImage2() != null) {
            if(!story.getImage2().equals("null")) {
                String[] st2 = story.getImage2().split("/");
                String add_image2;
                if (st2.length == 3) {
                    add_image2 = st2[0] + "/" + st2[1] + "/" + "200x200" + "/" + st2[2];
                } else {
                    add_image2 = "200x200/" + story.getImage2();
                }
                images.add(add_image2);
            }
        }

        if(story.getImage3() != null) {
            if(!story.getImage3().equals("null")) {
                String[] st3 = story.getImage3().split("/");
                String add_image3;
                if (st3.length == 3) {
                    add_image3 = st3[0] + "/" + st3[1] + "/" + "200x200" + "/" + st3[2];
                } else {
                    add_image3 = "200x200/" + story.getImage3();
                }
                images.add(add_image3);
            }
        }

        if(story.getImage4() != null) {
            if(!story.getImage4().equals("null")) {
                String[] st4 = story.getImage4().split("/");
                String add_image4;
                if (st4.length == 3) {
                    add_image4 = st4[0] + "/" + st4[1] + "/" + "200x200" + "/" + st4[2];
                } else {
                    add_image4 = "200x200/" + story.getImage4();
                }
                images.add(add_image4);
            }
        }

        if(story.getImage5() != null) {
            if(!story.getImage5().equals("null")) {
                String[] st5 = story.getImage5().split("/");
                String add_image5;
                if (st5.length == 3) {
                    add_image5 = st5[0] + "/" + st5[1] + "/" + "200x200" + "/" + st5[2];
                } else {
                    add_image5 = "200x200/" + story.getImage5();
                }
                images.add(add_image5);
            }
        }

        // The profile picture uses its path unchanged, is cropped to a circle and shows the
        // default profile drawable until it loads.
        mGlideRequestManager
                .load(image_server + user_image)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.default_profile) /* 이미지 로딩 중에 보여주는 이미지*/
                .into(user_ImageView);

        // 이미지 리사이클러뷰
        story_recycler_view.setHasFixedSize(true);
        // A new adapter and horizontal layout manager are made on every bind, so the strip shows
        // only this story's images.
        ReviewImageListAdapter adapter = new ReviewImageListAdapter(activity, images, mGlideRequestManager);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        story_recycler_view.setLayoutManager(mLayoutManager);
        story_recycler_view.setAdapter(adapter);

        // Without removing the previous listener, a recycled holder would stack listeners and one
        // tap would open the detail screen once for each earlier bind.
        if (imageTouchListener != null) story_recycler_view.removeOnItemTouchListener(imageTouchListener);
        imageTouchListener = new RecyclerTouchListener(activity, story_recycler_view, new TouchListener() {
            @Override
            public void onClick(View view, int position) {
                // Any image tap opens the detail screen for the whole story, whichever position
                // was tapped; request code 2 identifies the result in the activity.
                Intent intent = new Intent(activity, StoryDetailActivity.class);
                intent.putExtra("story", story);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivityForResult(intent, 2);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }

            @Override
            public void onLongClick(View view, int position) {
            //해당사항 없음
            }
        });
        story_recycler_view.addOnItemTouchListener(imageTouchListener);

        // 스토리 내용
        like_tv.setText(story.getLike_count() + "");
        comment_tv.setText(story.getComment_count() + "");
        click_tv.setText(story.getClick_count() + "");
        title_tv.setText(story.getTitle());
        contents_tv.setText(story.getContents1());
        id_tv.setText(story.getId());
        introduce_tv.setText(story.getUserIntroduce());

        // When logged out, this asks the user to log in. Otherwise the local database decides
        // whether the tap adds a like or asks to remove one.
        like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0. SharedPreference 에서 로그인 여부 확인
                SharedPreferences account = activity.getSharedPreferences("account", Activity.MODE_PRIVATE);
                // Login state and email come from the account preferences; a missing isLogIn value
                // counts as logged out.
                String isLogIn = account.getString("isLogIn", "NO");
                String email = account.getString("email", "");
                if(isLogIn.equals("NO")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("알 림")
                            .setMessage("로그인하시면 좋아하는 스토리를 모아볼 수 있습니다.")
                            .setCancelable(true)
                            .setPositiveButton("로그인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(activity, LogInActivity.class);
                                            activity.startActivity(intent);
                                            // 인텐트 애니메이션 추가
                                            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                        }
                                    })
                            .setNegativeButton("취소",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // 다이얼로그를 취소한다
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // Ignores the tap while an add for this story is still in flight, so repeated
                    // taps cannot send duplicate adds or raise the count twice.
                    if (pendingLikes.contains(""+story.getIdx())) return;
                    // 1. 저장할 객체 만들기
                    final StoryLike storyLike = new StoryLike();
                    // The same StoryLike, carrying the story idx and the user's email, is sent for
                    // both add and remove.
                    storyLike.setStory_idx(story.getIdx());
                    storyLike.setUser_email(email);

                    DbOpenHelper dbOpenHelper = new DbOpenHelper(activity);
                    dbOpenHelper.open();
                    if(!dbOpenHelper.isLikeData(""+story.getIdx())) {
                        // Marked pending before the request is queued; onResponse and onFailure
                        // both clear the mark, so the story can be tapped again whatever the
                        // outcome.
                        pendingLikes.add(""+story.getIdx());
                        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, activity);
                        Call<ResponseBody> call = service.storyLikeToServer(MultiPartGenerator.createPartFromString("add"), storyLike);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                pendingLikes.remove(""+story.getIdx());
                                // The local row and the count change only on a successful HTTP
                                // status; an error status leaves both as they were.
                                if (response.isSuccessful()) {
                                    DbOpenHelper dbOpenHelper = new DbOpenHelper(activity);
                                    dbOpenHelper.open();
                                    dbOpenHelper.insertLikeColumn(""+story.getIdx());
                                    dbOpenHelper.close();
                                    // The Story object's count is raised even if this holder now
                                    // shows another story, so the new number appears when that
                                    // story is bound again.
                                    story.setLike_count(story.getLike_count() + 1);
                                    // The holder may have been recycled for another story while
                                    // the request ran; views are touched only if it still shows
                                    // this one.
                                    if (boundStory == story) {
                                        like_btn.setImageResource(R.drawable.heart_on);
                                        like_tv.setText(story.getLike_count() + "");
                                        animateHeart(heart_ImageView);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                pendingLikes.remove(""+story.getIdx());
                            }
                        });
                    } else {
                        // Removing a like asks for confirmation first; the remove request is sent
                        // only from the 예 button.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("알 림")
                                .setMessage("좋아요를 취소하시겠습니까?")
                                .setCancelable(true)
                                .setPositiveButton("예",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, activity);
                                                Call<ResponseBody> call = service.storyLikeToServer(MultiPartGenerator.createPartFromString("remove"), storyLike);
                                                call.enqueue(new Callback<ResponseBody>() {
                                                    @Override
                                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                        // On success the local row is deleted and the count
                                                        // lowered by one, mirroring the add path, including
                                                        // the boundStory check before views change.
                                                        if (response.isSuccessful()) {
                                                            DbOpenHelper dbOpenHelper = new DbOpenHelper(activity);
                                                            dbOpenHelper.open();
                                                            dbOpenHelper.deleteLikeColumn("" + story.getIdx());
                                                            dbOpenHelper.close();
                                                            story.setLike_count(story.getLike_count() - 1);
                                                            if (boundStory == story) {
                                                                like_btn.setImageResource(R.drawable.heart_off);
                                                                like_tv.setText(story.getLike_count() + "");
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
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                // 다이얼로그를 취소한다
                                                dialog.cancel();
                                            }
                                        });

                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                    // Closes the helper opened for the check; the callbacks open their own helpers
                    // because they run later.
                    dbOpenHelper.close();
                }
            }
        });

        // 펫인핸드 입양을 한경우
        if(story.getAdoption().equals("Y")) pawinhander_ImageView.setVisibility(View.VISIBLE);
        else pawinhander_ImageView.setVisibility(View.GONE);

        // 스토리 업로드 시간
        Date currentTime = new Date();
        // The story date is parsed as yyyy-MM-dd HH:mm:ss. If parsing fails, dateTime keeps a Date
        // made just after currentTime, so diff is zero or less and the text becomes 확인 불가.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateTime = new Date();
        try {
            dateTime = dateFormat.parse(story.getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The story's age in whole seconds.
        long diff = (currentTime.getTime() - dateTime.getTime()) / 1000;

        String date_String;
        //1일
        if(diff > 86400) {
            // Anything older than a day shows the calendar date, e.g. two days old gives
            // yyyy.MM.dd; exactly 86400 seconds still falls to the hours branch and shows 24시간 전.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat ("yyyy.MM.dd", Locale.KOREA);
            date_String = simpleDateFormat.format(dateTime);
        } else if(diff > 3600) {
            // Integer division truncates: 7199 seconds gives 1시간 전, and exactly 3600 falls through
            // to 60분 전.
            date_String = (diff/3600) + "시간 전";
        } else if(diff > 60) {
            // For example, 150 seconds gives 2분 전, while exactly 60 seconds falls through to 60초
            // 전.
            date_String = (diff/60) + "분 전";
        } else if(diff > 0) {
            date_String = diff + "초 전";
        } else {
            date_String = "확인 불가";
        }

        date_tv.setText(date_String);
        // Category label shown as 스토리 > followed by the story type.
        type_tv.setText("스토리 > " + story.getType());
    }

    public void animateHeart(final ImageView view)
    {
        // Called only after a successful like that still matches the bound story.
        view.setVisibility(View.VISIBLE);

        // The heart grows from nothing to full size around its own centre.
        Animation animScale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        prepareAnimation(animScale);

        Animation animAlpha = new AlphaAnimation(0.0f, 1.0f);
        prepareAnimation(animAlpha);

        // Passing true makes both animations share the set's interpolator; setDuration on the set
        // gives each child 700 ms.
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(animAlpha);
        animSet.addAnimation(animScale);
        animSet.setDuration(700);
        // fillAfter keeps the transformation from the animation's last frame when it ends.
        animSet.setFillAfter(true);
        view.startAnimation(animSet);

        view.setVisibility(View.INVISIBLE);
    }

    private Animation prepareAnimation(Animation anim)
    {
        // One reverse repeat makes each animation run forward and then back, so the heart grows
        // and fades in, then shrinks and fades out.
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }

}
