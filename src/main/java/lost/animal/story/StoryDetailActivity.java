/*
 * Shows one story handed in through the launching Intent, fills the screen from it, then sends
 * background requests that raise the story's view count and fetch the animals it references, the
 * author's own animals, the author's other stories and advertising banners. onCreate must read the
 * story and call setLayout before anything else, because every later step reads the story field
 * and the views, lists and adapters that setLayout creates. One shared click listener handles the
 * more menu, both like controls, report, share, comment and photo taps, and it rereads the saved
 * login state on every click. Likes and reports are remembered in a local database keyed by the
 * story index, which decides the heart icon and blocks repeat reports. Editing or deleting ends
 * the screen with RESULT_OK to its caller.
 */
package lost.animal.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.abandoned.detail.ExpandedImageActivity;
import lost.animal.abandoned.detail.story.AnimalDetailStoryAdapter;
import lost.animal.account.login.LogInActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.account.profile.animal.ProfileStoryAnimalAdapter;
import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.comment.CommentActivity;
import lost.animal.fellow.Fellow;
import lost.animal.fellow.FellowDetailActivity;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.object.Banner;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.AnimalListContents;
import lost.animal.retrofit.pojo.Report;
import lost.animal.retrofit.pojo.StoryLike;
import lost.animal.story.add.StoryAddActivity;
import lost.animal.util.aws.AwsConnector;
import lost.animal.util.database.DbOpenHelper;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;
import lost.animal.webview.MyWebViewActivity;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

/**
 * Implements the slider click callback so every banner slide added in getADBannerList routes its
 * taps to onSliderClick.
 */
public class StoryDetailActivity extends Activity implements BaseSliderView.OnSliderClickListener {
    /*
        서버로부터 Story 정보를 받아오면, 그 Story에 있는 정보들을 View에 뿌려주는 클래스
     */
    private Story story;
    private ImageView back_Btn, user_ImageView, pawinhander_ImageView, imageView1, imageView2, imageView3, imageView4, imageView5, heart_ImageView, moreButton;
    private TextView title_tv, id_tv, introduce_tv, date_tv, type_tv, contents1_tv, like_tv, comment_tv, click_tv;
    private Button like_btn, share_btn, comment_btn;
    private ImageButton report_image_btn, like_image_btn;
    /**
     * Prefix for every image URL on this screen: the author's avatar, the story photos, and, with
     * an extra banners/ segment, the ad banners. The image names stored in the story and banner
     * objects are appended to it unchanged.
     */
    private String image_server = "http://images.cdn.example/images/";
    private ProgressDialog mProgressDialog;
    private AlertDialog mDialog;

    private SliderLayout bannerSlider;

    /**
     * Cached login flag and account email from the "account" preferences. onCreate loads them, and
     * the click listener reloads them before each action, so a login made on another screen is
     * seen on the next tap without recreating this one.
     */
    private String isLogIn, email;

    /**
     * Backing list for the referenced-animal RecyclerView. It is also sent to the edit screen, so
     * it holds whatever the last successful getAbandonnedAnimals call returned, or stays empty.
     */
    private ArrayList<Animal> animal_ArrayList;
    private RecyclerView animal_recycler_view;
    private AnimalRecyclerAdapter animal_recycler_adapter;
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayout animalListView_linear;

    /**
     * Spacing value handed to VerticalSpaceItemDecoration, used only for the referenced-animal
     * list.
     */
    private static final int VERTICAL_ITEM_SPACE = 25;

    private LinearLayout useranimal_linear;
    ArrayList<UserAnimal> userAnimal_Array;
    ProfileStoryAnimalAdapter useranimal_recycler_adapter;
    RecyclerView useranimal_recycler_view;

    private TextView storyNicknameTextView;
    private RecyclerView story_recycler_view;
    private AnimalDetailStoryAdapter story_recycler_adapter;
    private ArrayList<Story> story_ArrayList;

    private LinearLayout user_linear;

    AmazonS3 amazonS3;

    private RequestManager mGlideRequestManager;
    /**
     * Names of the photos actually shown, in slot order. deleteStoryToServer also walks this list
     * to remove each image from storage, so it has to hold exactly the images this story owns,
     * with no duplicates or skipped slots.
     */
    private ArrayList<String> imageName_ArrayList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One Glide request manager tied to this activity's lifecycle; it is shared with all three
        // adapters so their loads stop with the screen.
        mGlideRequestManager = Glide.with(this);

        // Storage client used only when the story's images are deleted; deleteStoryToServer checks
        // it for null and then skips image deletion.
        amazonS3 = AwsConnector.getS3Client(this);

        // "NO" is the default and is the exact value the click handlers treat as logged out; the
        // email defaults to empty when no account is stored.
        SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
        isLogIn = sp.getString("isLogIn", "NO");
        email = sp.getString("email", "");

        setContentView(R.layout.activity_story_detail);
        mProgressDialog = new ProgressDialog(this);

        // The caller must put a Serializable Story under "story"; setLayout and every request
        // below read it straight away, so this extra is required.
        story = (Story) getIntent().getSerializableExtra("story");

        // setLayout must run before the checks below, because it creates animalListView_linear,
        // useranimal_linear and the lists and adapters those fetches fill.
        setLayout();
        // Counts this view on the server; the click label drawn in setLayout still shows the count
        // that came with the story.
        increaseClickCount();

        // A reference string that is null, empty or the literal text "null" means no linked
        // animals, so the section stays hidden and no request is sent; otherwise the whole string
        // goes to the server unchanged as the index list.
        String ref_animals = story.getRef_animals();
        if (ref_animals != null) {
            Log.e("ref_animals", ref_animals);
            if (!ref_animals.equals("") && !ref_animals.equals("null")) {
                animalListView_linear.setVisibility(View.VISIBLE);
                getAbandonnedAnimals(ref_animals);
            }
        }

        // Same rule for the author's own animals: null, "" or "null" keeps the section hidden and
        // skips the request.
        String ref_user_animal = story.getRef_user_animal();
        if (ref_user_animal != null) {
            Log.e("ref_user_animals", ref_user_animal);
            if (!ref_user_animal.equals("") && !ref_user_animal.equals("null")) {
                useranimal_linear.setVisibility(View.VISIBLE);
                getUserAnimals(ref_user_animal);
            }
        }

        // These two requests do not depend on the reference checks and run each time the screen
        // opens.
        getUserStory();
        getADBannerList();
    }

    private void setLayout() {
        // The back arrow closes the screen without setting a result, so the caller sees no change.
        back_Btn = (ImageView) findViewById(R.id.story_detail_back_btn);
        back_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreButton = (ImageView) findViewById(R.id.story_detail_more);
        moreButton.setOnClickListener(onClickListener);

        user_linear = (LinearLayout) findViewById(R.id.story_detail_id_linear);
        // Tapping the author row opens that author's profile, keyed by the story's id field;
        // CLEAR_TOP brings back a profile screen already in the task instead of stacking a new one
        // on top.
        user_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoryDetailActivity.this, ProfileMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("nickname", story.getId());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });

        // Banner carousel that switches slides every 7000 ms; it starts empty and getADBannerList
        // adds the slides.
        bannerSlider = (SliderLayout) findViewById(R.id.story_detail_banner_slider);
        bannerSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        bannerSlider.setDuration(7000);

        user_ImageView = (ImageView) findViewById(R.id.story_detail_user_imageview);
        pawinhander_ImageView = (ImageView) findViewById(R.id.story_detail_pawinhander_imageview);
        imageView1 = (ImageView) findViewById(R.id.story_detail_imageview1);
        imageView2 = (ImageView) findViewById(R.id.story_detail_imageview2);
        imageView3 = (ImageView) findViewById(R.id.story_detail_imageview3);
        imageView4 = (ImageView) findViewById(R.id.story_detail_imageview4);
        imageView5 = (ImageView) findViewById(R.id.story_detail_imageview5);
        heart_ImageView = (ImageView) findViewById(R.id.story_detail_heart_animation);

        like_tv = (TextView) findViewById(R.id.story_detail_like_text);
        comment_tv = (TextView) findViewById(R.id.story_detail_comment_text);
        click_tv = (TextView) findViewById(R.id.story_detail_click_text);
        title_tv = (TextView) findViewById(R.id.story_detail_title);
        id_tv = (TextView) findViewById(R.id.story_detail_id);
        introduce_tv = (TextView) findViewById(R.id.story_detail_introduce);
        date_tv = (TextView) findViewById(R.id.story_detail_date);
        type_tv = (TextView) findViewById(R.id.story_detail_type);
        contents1_tv = (TextView) findViewById(R.id.story_detail_contents1);
        like_btn = (Button) findViewById(R.id.story_detail_like_btn);
        like_image_btn = (ImageButton) findViewById(R.id.story_detail_like_image_btn);
        report_image_btn = (ImageButton) findViewById(R.id.story_detail_report_image_btn);
        share_btn = (Button) findViewById(R.id.story_detail_share_btn);
        comment_btn = (Button) findViewById(R.id.story_detail_comment_btn);

        like_btn.setOnClickListener(onClickListener);
        like_image_btn.setOnClickListener(onClickListener);
        report_image_btn.setOnClickListener(onClickListener);
        share_btn.setOnClickListener(onClickListener);
        comment_btn.setOnClickListener(onClickListener);

        // The avatar is cropped to a circle and shows the default profile drawable until the image
        // arrives.
        mGlideRequestManager.load(image_server + story.getUserImage()).placeholder(R.drawable.default_profile).transition(withCrossFade()).apply(RequestOptions.circleCropTransform()).into(user_ImageView);
        // The first photo is loaded and registered with no null check, unlike slots 2 to 5, so
        // every story is treated as having at least one image.
        mGlideRequestManager.load(image_server + story.getImage1()).transition(withCrossFade()).into(imageView1);
        imageView1.setOnClickListener(onClickListener);
        imageName_ArrayList.add(story.getImage1());
        // Photos 2 to 5 appear only when their name is non-null and not the literal string "null";
        // each one shown gets the click handler and a place in imageName_ArrayList. Example:
        // image1, image2 and image4 set and image3 null gives the list [image1, image2, image4],
        // and imageView3 keeps the visibility from the layout.
        if (story.getImage2() != null && !story.getImage2().equals("null")) {
            imageView2.setVisibility(View.VISIBLE);
            imageView2.setOnClickListener(onClickListener);
            imageName_ArrayList.add(story.getImage2());
            mGlideRequestManager.load(image_server + story.getImage2()).transition(withCrossFade()).into(imageView2);
        }
        if (story.getImage3() != null && !story.getImage3().equals("null")) {
            imageView3.setVisibility(View.VISIBLE);
            imageView3.setOnClickListener(onClickListener);
            imageName_ArrayList.add(story.getImage3());
            mGlideRequestManager.load(image_server + story.getImage3()).transition(withCrossFade()).into(imageView3);
        }
        if (story.getImage4() != null && !story.getImage4().equals("null")) {
            imageView4.setVisibility(View.VISIBLE);
            imageView4.setOnClickListener(onClickListener);
            imageName_ArrayList.add(story.getImage4());
            mGlideRequestManager.load(image_server + story.getImage4()).transition(withCrossFade()).into(imageView4);
        }
        if (story.getImage5() != null && !story.getImage5().equals("null")) {
            imageView5.setVisibility(View.VISIBLE);
            imageView5.setOnClickListener(onClickListener);
            imageName_ArrayList.add(story.getImage5());
            mGlideRequestManager.load(image_server + story.getImage5()).transition(withCrossFade()).into(imageView5);
        }



        // The empty-string prefix turns each count into text; passing a bare int to setText would
        // be read as a string resource id.
        like_tv.setText("" + story.getLike_count());
        comment_tv.setText("" + story.getComment_count());
        click_tv.setText("" + story.getClick_count());

        // The heart icon follows the local database, not the server, so it shows likes recorded on
        // this device by storyLikeToServer. The helper is opened and closed around this single
        // lookup.
        DbOpenHelper dbOpenHelper = new DbOpenHelper(StoryDetailActivity.this);
        dbOpenHelper.open();

        if (dbOpenHelper.isLikeData("" + story.getIdx())) {
            like_image_btn.setImageResource(R.drawable.heart_on);
        } else {
            like_image_btn.setImageResource(R.drawable.heart_off);
        }
        dbOpenHelper.close();



        title_tv.setText(story.getTitle());
        id_tv.setText(story.getId());
        introduce_tv.setText(story.getUserIntroduce());
        // The adoption badge is shown only for the exact value "Y"; any other value hides it.
        if (story.getAdoption().equals("Y")) {
            pawinhander_ImageView.setVisibility(View.VISIBLE);
        } else {pawinhander_ImageView.setVisibility(View.GONE);}

        // The story's age in whole seconds, parsed from a "yyyy-MM-dd HH:mm:ss" string. If parsing
        // throws, storyDate keeps its own new Date(), taken after currentTime, so the difference
        // comes out zero or negative and the fallback text is used.
        Date currentTime = new Date();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date storyDate = new Date();

        try {
            storyDate = format1.parse(story.getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }

        long datediff = ((currentTime.getTime() - storyDate.getTime()) / 1000);
        String dif_string = "";

        // Picks one unit. Over a day shows the calendar date; otherwise hours, minutes or seconds,
        // each cut down by integer division. Example: 5400 s is over 3600, so 5400 / 3600 = 1 and
        // the label reads 1 with the hour suffix. Exactly 86400 s is not over 86400, so it shows
        // 24 hours.
        if (datediff > 86400) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
            dif_string = formatter.format(storyDate);
        } else if (datediff > 3600) {
            datediff = datediff / 3600;
            dif_string = datediff + "시간 전";
        } else if (datediff > 60) {
            datediff = datediff / 60;
            dif_string = datediff + "분 전";
        } else if (datediff > 0) {
            dif_string = datediff + "초 전";
        } else {
            dif_string = "확인 불가";
        }

        date_tv.setText(dif_string);
        type_tv.setText("스토리 > " + story.getType());
        // Ordinary spaces become non-breaking spaces, so the TextView does not break lines at
        // them; the three content parts are joined with newlines in order.
        contents1_tv.setText(story.getContents1().replace(" ", "\u00A0")
                + "\n" + story.getContents2().replace(" ", "\u00A0")
                + "\n" + story.getContents3().replace(" ", "\u00A0"));
        // Button labels carry the counts in parentheses; storyLikeToServer rewrites the like label
        // in the same format after each change.
        like_btn.setText("좋아요 (" + story.getLike_count() + ")");
        share_btn.setText("공 유 (" + story.getStory_share_count() + ")");
        comment_btn.setText("댓 글 (" + story.getComment_count() + ")");

        // These containers start hidden and are only made visible by onCreate when references
        // exist, which is why onCreate reads them after setLayout returns.
        animalListView_linear = (LinearLayout) findViewById(R.id.story_animal_listview_linear);
        useranimal_linear = (LinearLayout) findViewById(R.id.story_detail_useranimal_linear);

        animal_ArrayList = new ArrayList<Animal>();

        animal_recycler_view = (RecyclerView) findViewById(R.id.story_detail_animal_recycler_view);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it skips some
        // relayout work.
        animal_recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        // The one-argument LinearLayoutManager lays items out vertically, whatever the local
        // variable is called.
        LinearLayoutManager horizontalLayoutManager = (LinearLayoutManager) layoutManager;
        animal_recycler_view.setLayoutManager(horizontalLayoutManager);

        // Tapping an item opens the detail screen for the animal at that position with
        // fromHelpList set to true; long presses do nothing.
        animal_recycler_adapter = new AnimalRecyclerAdapter(this, animal_ArrayList, mGlideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                Animal animal = animal_ArrayList.get(position);
                Intent intent = new Intent(StoryDetailActivity.this, DetailInfoActivity.class);
                intent.putExtra("animal", animal);
                intent.putExtra("fromHelpList", true);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }

            @Override
            public void onLongClicked(int position) {

            }
        });

        animal_recycler_view.setAdapter(animal_recycler_adapter);
        animal_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));


        // The author's animals and the author's other stories both scroll horizontally; their
        // lists start empty and are filled by getUserAnimals and getUserStory.
        userAnimal_Array = new ArrayList<>();
        useranimal_recycler_view = (RecyclerView) findViewById(R.id.story_detail_useranimal_recyclerview);
        useranimal_recycler_view.setHasFixedSize(true);
        useranimal_recycler_adapter = new ProfileStoryAnimalAdapter(this, userAnimal_Array, mGlideRequestManager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        useranimal_recycler_view.setLayoutManager(linearLayoutManager);
        useranimal_recycler_view.setAdapter(useranimal_recycler_adapter);

        story_ArrayList = new ArrayList<>();
        story_recycler_view = (RecyclerView) findViewById(R.id.story_detail_story_recyclerview);
        story_recycler_view.setHasFixedSize(true);
        story_recycler_adapter = new AnimalDetailStoryAdapter(this, story_ArrayList, mGlideRequestManager);
        LinearLayoutManager storyLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        story_recycler_view.setLayoutManager(storyLinearLayoutManager);
        story_recycler_view.setAdapter(story_recycler_adapter);

        storyNicknameTextView = (TextView) findViewById(R.id.story_detail_story_nickname);
        storyNicknameTextView.setText(story.getId());
    }

    /**
     * Shared by the more button, both like controls, the report, share and comment buttons and
     * every photo that was shown; v.getId() chooses the action.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Login state is read again here, not trusted from onCreate, so the checks below match
            // what is stored right now.
            SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
            isLogIn = sp.getString("isLogIn", "NO");
            email = sp.getString("email", "");

            switch (v.getId()) {
                case R.id.story_detail_more:
                    // Edit and delete are offered only when the saved email matches the story's
                    // userDeviceNumber or one fixed administrator account; anyone else just gets a
                    // toast.
                    if (email.equals(story.getUserDeviceNumber()) || email.equals("admin@mail.example")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(StoryDetailActivity.this);
                        builder.setTitle(R.string.story_more_title)
                                .setItems(R.array.story_more_list, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Item 0 edits and item 1 deletes, by their position in
                                        // story_more_list. Edit sends the story and the current
                                        // animal list and uses request code 1, which
                                        // onActivityResult checks.
                                        if (which == 0) {
                                            Intent intent = new Intent(StoryDetailActivity.this, StoryAddActivity.class);
                                            intent.putExtra("story", story);
                                            intent.putExtra("animal_list", animal_ArrayList);
                                            startActivityForResult(intent, 1);
                                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                        } else if (which == 1) {
                                            AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(StoryDetailActivity.this);
                                            deleteBuilder.setTitle("글을 지우시겠습니까?");

                                            // Deletion starts only after this second confirmation;
                                            // the "no" button lets the dialog close and does
                                            // nothing else.
                                            deleteBuilder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    deleteStoryToServer();
                                                    // setDismiss does nothing when mDialog is null or
                                                    // not showing, so this call cannot fail on that
                                                    // account.
                                                    setDismiss(mDialog);
                                                }
                                            });
                                            deleteBuilder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            deleteBuilder.show();
                                        }
                                    }
                                });
                        builder.create().show();
                    } else {
                        Toast.makeText(StoryDetailActivity.this, "글 작성자만 사용할 수 있습니다", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // A logged-out user is offered the login screen instead of a like; cancel just
                // closes the prompt.
                case R.id.story_detail_like_btn:
                    if (isLogIn.equals("NO")) {
                        AlertDialog.Builder logInAlert = new AlertDialog.Builder(StoryDetailActivity.this);
                        logInAlert.setTitle("알 림")
                                .setMessage("로그인하시면 좋아하는 스토리를 모아볼 수 있습니다.")
                                .setCancelable(true)
                                .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(StoryDetailActivity.this, LogInActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                    }
                                })
                                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog logInAlertDialog = logInAlert.create();
                        logInAlertDialog.show();
                    } else {
                        DbOpenHelper dbOpenHelper = new DbOpenHelper(StoryDetailActivity.this);
                        dbOpenHelper.open();

                        // No local like record means the like is sent at once; an existing record
                        // asks for confirmation before removal. The helper is closed right away,
                        // while the dialog and request outlive it; storyLikeToServer opens its own
                        // helper.
                        if (!dbOpenHelper.isLikeData("" + story.getIdx())) {
                            storyLikeToServer("add");
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(StoryDetailActivity.this);
                            builder.setTitle("알 림")
                                    .setMessage("좋아요를 취소하시겠습니까?")
                                    .setCancelable(true)
                                    .setPositiveButton("예",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    storyLikeToServer("remove");
                                                }
                                            })
                                    .setNegativeButton("아니오",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                        dbOpenHelper.close();
                    }
                    break;

                // Same flow as the text like button, so both controls behave alike; a change to
                // one branch must be made in the other as well.
                case R.id.story_detail_like_image_btn:
                    if (isLogIn.equals("NO")) {
                        AlertDialog.Builder logInAlert = new AlertDialog.Builder(StoryDetailActivity.this);
                        logInAlert.setTitle("알 림")
                                .setMessage("로그인하시면 좋아하는 스토리를 모아볼 수 있습니다.")
                                .setCancelable(true)
                                .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(StoryDetailActivity.this, LogInActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                    }
                                })
                                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog logInAlertDialog = logInAlert.create();
                        logInAlertDialog.show();
                    } else {
                        DbOpenHelper dbOpenHelper = new DbOpenHelper(StoryDetailActivity.this);
                        dbOpenHelper.open();

                        if (!dbOpenHelper.isLikeData("" + story.getIdx())) {
                            storyLikeToServer("add");
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(StoryDetailActivity.this);
                            builder.setTitle("알 림")
                                    .setMessage("좋아요를 취소하시겠습니까?")
                                    .setCancelable(true)
                                    .setPositiveButton("예",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    storyLikeToServer("remove");
                                                }
                                            })
                                    .setNegativeButton("아니오",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                        dbOpenHelper.close();
                    }
                    break;

                // Reporting needs a login, and a local report record for this story blocks a
                // second report from this device.
                case R.id.story_detail_report_image_btn:
                    if (isLogIn.equals("NO")) {
                        AlertDialog.Builder logInAlert = new AlertDialog.Builder(StoryDetailActivity.this);
                        logInAlert.setTitle("알 림")
                                .setMessage("로그인 후 신고하기를 이용할 수 있습니다.")
                                .setCancelable(true)
                                .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(StoryDetailActivity.this, LogInActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                    }
                                })
                                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog logInAlertDialog = logInAlert.create();
                        logInAlertDialog.show();
                    } else {
                        DbOpenHelper dbOpenHelper = new DbOpenHelper(StoryDetailActivity.this);
                        dbOpenHelper.open();

                        if (!dbOpenHelper.isReportData("" + story.getIdx())) {
                            // A report takes three steps: choose a category from report_list, type
                            // a free-text reason, then accept a warning. selected_index from the
                            // first dialog is captured and later used to look up the category text
                            // in the same array.
                            AlertDialog.Builder builder = new AlertDialog.Builder(StoryDetailActivity.this);
                            builder.setTitle(R.string.report_title)
                                    .setItems(R.array.report_list, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int selected_index) {
                                            AlertDialog.Builder reportBuilder = new AlertDialog.Builder(StoryDetailActivity.this);
                                            reportBuilder.setTitle("어떤 문제가 있나요?");

                                            final EditText input = new EditText(StoryDetailActivity.this);
                                            input.setInputType(InputType.TYPE_CLASS_TEXT);
                                            reportBuilder.setView(input);
                                            reportBuilder.setPositiveButton("신고하기", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    AlertDialog.Builder builder = new AlertDialog.Builder(StoryDetailActivity.this);
                                                    builder.setTitle("알 림")
                                                            .setMessage("허위 신고시 활동이 제한되니 신중히 선택해주세요.")
                                                            .setCancelable(true)
                                                            .setPositiveButton("신고하기", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    // The report carries the category text, the typed
                                                                    // reason (which may be empty), the story index as
                                                                    // the referenced item, an empty notify number, type
                                                                    // "story" and the reporter's email.
                                                                    String[] report = getResources().getStringArray(R.array.report_list);
                                                                    Report r = new Report();
                                                                    r.setCategory(report[selected_index]);
                                                                    r.setComment(input.getText().toString());
                                                                    r.setRef_idx("" + story.getIdx());
                                                                    r.setNotify_number("");
                                                                    r.setType("story");
                                                                    r.setUser_email(email);
                                                                    insertReport(r);
                                                                }
                                                            })
                                                            .setNegativeButton("취소",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = builder.create();
                                                    alertDialog.show();
                                                }
                                            });
                                            reportBuilder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                            reportBuilder.show();
                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else {
                            Toast.makeText(StoryDetailActivity.this, "이미 신고하셨습니다.", Toast.LENGTH_SHORT).show();
                        }
                        dbOpenHelper.close();
                    }
                    break;

                // Share puts a link with the story index on the clipboard. Pressing copy sends the
                // share count to the server first, without waiting for it, and the share label
                // keeps the count as loaded.
                case R.id.story_detail_share_btn:
                    AlertDialog.Builder shareBuilder = new AlertDialog.Builder(StoryDetailActivity.this);
                    shareBuilder.setTitle("포인핸드 링크")
                            .setMessage("링크를 복사해서 공유하고 싶은 곳에 붙여넣기 하세요.")
                            .setCancelable(true)
                            .setPositiveButton("복사",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            increaseShareCount();
                                            ClipboardManager clipboardManager = (ClipboardManager) StoryDetailActivity.this.getSystemService(CLIPBOARD_SERVICE);
                                            ClipData clipData = ClipData.newPlainText("story_link", "http://app.example/link/linker.html?type=story&idx=" + story.getIdx());
                                            clipboardManager.setPrimaryClip(clipData);
                                            Toast.makeText(StoryDetailActivity.this, "링크를 복사했습니다.", Toast.LENGTH_SHORT).show();
                                        }
                                    })
                            .setNegativeButton("취소",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alertDialog = shareBuilder.create();
                    alertDialog.show();
                    break;

                // Each photo opens full screen with its complete URL; only photos that got a click
                // listener in setLayout can reach these cases.
                case R.id.story_detail_imageview1:
                    Intent intent = new Intent(StoryDetailActivity.this, ExpandedImageActivity.class);
                    intent.putExtra("imageUrl", image_server+story.getImage1());
                    startActivity(intent);
                    break;

                case R.id.story_detail_imageview2:
                    Intent intent2 = new Intent(StoryDetailActivity.this, ExpandedImageActivity.class);
                    intent2.putExtra("imageUrl", image_server+story.getImage2());
                    startActivity(intent2);
                    break;

                case R.id.story_detail_imageview3:
                    Intent intent3 = new Intent(StoryDetailActivity.this, ExpandedImageActivity.class);
                    intent3.putExtra("imageUrl", image_server + story.getImage3());
                    startActivity(intent3);
                    break;

                case R.id.story_detail_imageview4:
                    Intent intent4 = new Intent(StoryDetailActivity.this, ExpandedImageActivity.class);
                    intent4.putExtra("imageUrl", image_server + story.getImage4());
                    startActivity(intent4);
                    break;

                case R.id.story_detail_imageview5:
                    Intent intent5 = new Intent(StoryDetailActivity.this, ExpandedImageActivity.class);
                    intent5.putExtra("imageUrl", image_server + story.getImage5());
                    startActivity(intent5);
                    break;

                // Comments are keyed by type "story" with the story index as NotifyNumber, and the
                // author's userDeviceNumber is passed as the writer.
                case R.id.story_detail_comment_btn:
                    Intent intent_comment = new Intent(StoryDetailActivity.this, CommentActivity.class);
                    intent_comment.putExtra("type", "story");
                    intent_comment.putExtra("NotifyNumber", ""+story.getIdx());
                    intent_comment.putExtra("writerDeviceNumber", ""+story.getUserDeviceNumber());
                    startActivity(intent_comment);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    break;

            }
        }
    };

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // idx and url come from the bundle filled in getADBannerList. The click is counted on the
        // server without waiting for the reply, then the URL opens in the in-app web view, with
        // CLEAR_TOP reusing one already in the task.
        int idx = slider.getBundle().getInt("idx");
        String url = slider.getBundle().getString("url");

        increaseBannerCount(idx);

        Intent intent = new Intent(this, MyWebViewActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

    }

    /**
     * Dismisses only a non-null dialog that is showing, so any dialog state can be passed in.
     */
    private void setDismiss(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        return;
    }
    /**
     * Looks up a fellow record by email and, on a successful response, opens its detail screen
     * with the returned object; failures are dropped with no message.
     */
    private void getFellowInfo(String email) {
        PawInHandInterface pawInhandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, StoryDetailActivity.this);
        Call<Fellow> call = pawInhandInterface.getFellowByEmail(email);
        call.enqueue(new Callback<Fellow>() {
            @Override
            public void onResponse(Call<Fellow> call, Response<Fellow> response) {
                if (response.isSuccessful()) {
                    Fellow f = response.body();

                    Intent intent = new Intent(StoryDetailActivity.this, FellowDetailActivity.class);
                    intent.putExtra("fellow", f);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            }

            @Override
            public void onFailure(Call<Fellow> call, Throwable t) {

            }
        });
    }

    /**
     * Deletion runs in order: server record first, then the stored images, then the screen closes
     * with RESULT_OK. The progress dialog stays up across both steps, and every way out dismisses
     * it.
     */
    public void deleteStoryToServer() {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        // The task is built before the request but runs only after a successful server delete. An
        // AsyncTask can run only once, and that holds here because each call builds a new one.
        final AsyncTask<Void, Void, Void> updateImage = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Without a storage client the images are skipped and the rest still finishes.
                // Each name is deleted under the images/ prefix; the catch sits outside the loop,
                // so one AmazonClientException stops deletion of the names after it.
                if (amazonS3 != null) {
                    try {
                        for (int i = 0; i < imageName_ArrayList.size(); i++) {
                            String image_name = imageName_ArrayList.get(i);
                            amazonS3.deleteObject(new DeleteObjectRequest("pawinhand", "images/" + image_name));
                        }
                    } catch (AmazonClientException ace) {
                        ace.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Toast.makeText(StoryDetailActivity.this, "작업이 완료되었습니다", Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        StoryDetailActivity.this.finish();
                    }
                }, 200);
            }
        };

        PawInHandInterface pawInhandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, StoryDetailActivity.this);
        Call<ResponseBody> call = pawInhandInterface.deleteStory(story.getIdx());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The images go only once the story itself is gone.
                    updateImage.execute();
                } else {
                    // A non-success reply leaves the images alone, closes the dialog and shows a
                    // failure toast; onFailure below only closes the dialog, with no message.
                    mProgressDialog.dismiss();
                    Toast.makeText(StoryDetailActivity.this, "작업에 실패했습니다", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * type "add" records a like, and any other value is handled as a removal. The type goes as its
     * own multipart text part beside a StoryLike body holding the story index and the user's
     * email.
     */
    public void storyLikeToServer(final String type) {
        StoryLike like = new StoryLike();
        like.setStory_idx(story.getIdx());
        like.setUser_email(email);

        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, StoryDetailActivity.this);

        RequestBody typeBody = MultiPartGenerator.createPartFromString(type);

        Call<ResponseBody> call = service.storyLikeToServer(typeBody, like);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Local state changes only after a successful reply, so a failed request leaves
                // the icon, counts and database as they were. Example: like_count 3 with "add"
                // becomes 4, the heart turns on, both labels show 4 and the heart animation plays.
                if (response.isSuccessful()) {
                    DbOpenHelper dbOpenHelper = new DbOpenHelper(StoryDetailActivity.this);
                    dbOpenHelper.open();
                    if (type.equals("add")) {
                        dbOpenHelper.insertLikeColumn("" + story.getIdx());
                        dbOpenHelper.close();

                        story.setLike_count(story.getLike_count() + 1);
                        like_image_btn.setImageResource(R.drawable.heart_on);
                        like_btn.setText("좋아요 (" + story.getLike_count() + ")");
                        like_tv.setText("" + story.getLike_count());

                        animateHeart(heart_ImageView);
                    } else {
                        // Removal deletes the local record, so the next tap sends "add" again; the
                        // count drops by one, for example from 4 to 3, and the heart turns off
                        // with no animation.
                        dbOpenHelper.deleteLikeColumn("" + story.getIdx());
                        dbOpenHelper.close();

                        story.setLike_count(story.getLike_count() - 1);
                        like_image_btn.setImageResource(R.drawable.heart_off);
                        like_btn.setText("좋아요 (" + story.getLike_count() + ")");
                        like_tv.setText("" + story.getLike_count());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Only a successful report writes the local report record, so a failed submission can be tried
     * again; that record is what isReportData checks before the next report.
     */
    private void insertReport(Report r) {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, StoryDetailActivity.this);
        Call<ResponseBody> call = service.insertReport(r);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    DbOpenHelper dbOpenHelper = new DbOpenHelper(StoryDetailActivity.this);
                    dbOpenHelper.open();
                    dbOpenHelper.insertReportColumn(""+story.getIdx());
                    dbOpenHelper.close();

                    Toast.makeText(StoryDetailActivity.this, "정상적으로 신고가 접수되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Grows the heart from zero to full size around its centre while fading it in. The view is set
     * INVISIBLE straight after the animation starts, so it does not stay on screen once the
     * animation is over.
     */
    public void animateHeart(ImageView heart_ImageView) {
        heart_ImageView.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        prepareAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        prepareAnimation(alphaAnimation);

        // true makes both animations share one interpolator; the 700 ms set on the set is applied
        // to its children in place of their own durations, so scale and fade stay in step.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(700);
        animationSet.setFillAfter(true);

        heart_ImageView.startAnimation(animationSet);
        heart_ImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * A repeat count of 1 gives two runs, and REVERSE plays the second backwards, so the heart
     * grows and then shrinks away. The same object is returned, and callers ignore it.
     */
    private Animation prepareAnimation(Animation animation) {
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * Sends the view count for this story without waiting for the outcome; both success and
     * failure are ignored.
     */
    public void increaseClickCount() {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, StoryDetailActivity.this);

        Call<ResponseBody> call = service.increaseClickCount(story.getIdx());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Same pattern for the share count; it is sent when the copy button in the share dialog is
     * pressed.
     */
    public void increaseShareCount() {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, StoryDetailActivity.this);

        Call<ResponseBody> call = service.increaseStoryShareCount(story.getIdx());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the author's stories by the story's id field, passing 0 and 10 as the paging
     * arguments. A successful reply replaces the horizontal list's contents; a failure leaves it
     * empty.
     */
    private void getUserStory() {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, StoryDetailActivity.this);
        Call<List<Story>> call = service.getUserStoryList(story.getId(), 0, 10);
        call.enqueue(new Callback<List<Story>>() {
            @Override
            public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {
                if (response.isSuccessful()) {
                    List<Story> storyList = response.body();
                    story_ArrayList.clear();
                    story_ArrayList.addAll(storyList);
                    story_recycler_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<Story>> call, Throwable t) {

            }
        });
    }

    /**
     * The server resolves the raw index string. A null or empty animal list leaves the adapter
     * untouched, so the section made visible in onCreate can stay empty.
     */
    private void getAbandonnedAnimals(String idxs) {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<AnimalListContents> call = service.getAbandonedAnimalList(idxs);
        call.enqueue(new Callback<AnimalListContents>() {
            @Override
            public void onResponse(Call<AnimalListContents> call, Response<AnimalListContents> response) {
                if (response.isSuccessful()) {
                    AnimalListContents animalListContents = response.body();

                    if (animalListContents.getAbandonned_animal() != null) {
                        if (animalListContents.getAbandonned_animal().size() != 0) {
                            animal_ArrayList.clear();
                            animal_ArrayList.addAll(animalListContents.getAbandonned_animal());
                            animal_recycler_adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AnimalListContents> call, Throwable t) {

            }
        });
    }

    /**
     * Same pattern for the author's animals: a null or empty list keeps the current contents, and
     * any other list replaces them.
     */
    private void getUserAnimals(String idxs) {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<List<UserAnimal>> call = service.getUserAnimalByIdxs(idxs);
        call.enqueue(new Callback<List<UserAnimal>>() {
            @Override
            public void onResponse(Call<List<UserAnimal>> call, Response<List<UserAnimal>> response) {
                if (response.isSuccessful()) {
                    List<UserAnimal> list = response.body();
                    if (list != null && list.size() != 0) {
                        userAnimal_Array.clear();
                        userAnimal_Array.addAll(list);
                        useranimal_recycler_adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UserAnimal>> call, Throwable t) {

            }
        });
    }

    /**
     * Asks for banners in category "story" with 0 and 10 as paging arguments. removeAllSliders
     * runs first, so a reload never duplicates slides, and even a null body clears the carousel.
     * The shuffle gives a random order on each load.
     */
    public void getADBannerList() {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, StoryDetailActivity.this);
        String category = "story";
        Call<List<Banner>> call = service.getADBannerList(category, 0, 10);
        call.enqueue(new Callback<List<Banner>>() {
            @Override
            public void onResponse(Call<List<Banner>> call, Response<List<Banner>> response) {
                if (response.isSuccessful()) {
                    bannerSlider.removeAllSliders();
                    List<Banner> newBannerList = response.body();

                    if (newBannerList != null) {
                        Collections.shuffle(newBannerList);

                        for (Banner b : newBannerList) {
                            TextSliderView textSliderView = new TextSliderView(StoryDetailActivity.this);

                            textSliderView
                                    .image(image_server + "banners/" + b.getImage())
                                    .setScaleType(BaseSliderView.ScaleType.Fit)
                                    .setOnSliderClickListener(StoryDetailActivity.this);

                            // The index and URL ride in each slide's bundle; onSliderClick reads
                            // them back under the same keys "idx" and "url".
                            textSliderView.getBundle()
                                    .putInt("idx", b.getIdx());
                            textSliderView.getBundle()
                                    .putString("url", b.getUrl());

                            bannerSlider.addSlider(textSliderView);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Banner>> call, Throwable t) {

            }
        });
    }

    /**
     * Counts a banner click for the given banner index without waiting for the outcome.
     */
    private void increaseBannerCount(int idx) {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, StoryDetailActivity.this);
        Call<ResponseBody> call = service.increaseADBannerCount(idx);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the edit screen from the more menu. When it returns OK, this screen
        // passes RESULT_OK with its own Intent to its caller and closes 200 ms later. Any other
        // code or result is ignored, and the story stays on screen as it was loaded.
        if (resultCode == RESULT_OK && requestCode == 1 ) {

            Intent intent = getIntent();
            setResult(RESULT_OK, intent);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    StoryDetailActivity.this.finish();
                }
            }, 200);
        }
    }

}
