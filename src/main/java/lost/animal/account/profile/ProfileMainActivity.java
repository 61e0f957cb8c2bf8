/*
 * Shows one user's profile, chosen by the "nickname" intent extra. A header with images, counts,
 * pets and a follow button sits above a paged grid of that user's stories. onCreate builds the
 * header and fires getUserInfo, which runs again on every onResume, and getHospital, whose result
 * isHospital reads later. The scroll listener pulls stories ten at a time through getUserStory,
 * guarded by the shared isLoading, isLastpage and pageNum fields. onClick branches on whether the
 * viewer is signed in and whether the profile is their own, leading to settings, follow, report,
 * block or membership flows. Each flow ends in an asynchronous Retrofit call whose callback
 * updates views, the local database or preferences.
 */
package lost.animal.account.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import lost.animal.abandoned.detail.ExpandedImageActivity;
import lost.animal.account.follow.FollowActivity;
import lost.animal.account.login.LogInActivity;
import lost.animal.account.profile.animal.ProfileStoryAnimalAdapter;
import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.account.profile.animallike.ProfileAnimalLikeActivity;
import lost.animal.account.profile.comment.ProfileCommentActivity;
import lost.animal.account.profile.lost.ProfileLostActivity;
import lost.animal.account.profile.storylike.ProfileStoryLikeActivity;
import lost.animal.account.profile.user.User;
import lost.animal.fellow.Fellow;
import lost.animal.main.R;
import lost.animal.membership.medical.MembershipMedicalTabActivity;
import lost.animal.membership.medical.hospital.MedicalCheckHospitalActivity;
import lost.animal.membership.register.MembershipTermsActivity;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.Membership;
import lost.animal.retrofit.pojo.Report;
import lost.animal.retrofit.pojo.UserInfoContents;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.util.database.DbOpenHelper;
import lost.animal.util.gridview.HeaderGridView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity registers itself as the click listener for every clickable view it wires up, so
 * onClick tells the sources apart only by view id.
 */
public class ProfileMainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled by getUserInfo and null until a successful response carries a user. The medical
     * button checks for null, but the report dialog and isHospital read it without a check.
     */
    private User user;

    /**
     * Nickname of the profile owner, taken from the launching intent. It is the key for every
     * profile request and is compared with the signed-in nickname to tell one's own profile from
     * another's.
     */
    private String nickname;
    private ImageView user_ImageView, background_ImageView;

    private TextView story_count_TextView, following_count_TextView, follower_count_TextView, interest_TextView, heart_TextView;
    private TextView following_TextView, follower_TextView;
    private TextView user_nickname_TextView, user_introduce_TextView;
    private TextView animal_info_TextView;
    private ImageButton myAnimal_Button, myStory_Button, myComment_Button, mySos_Button;
    private Button following_Button;
    private ImageView back_button;
    private TextView title_textview;

    /**
     * Server file names of the profile and background images. They start empty, and the image tap
     * handlers do nothing until getUserInfo has stored real names.
     */
    private String imageFileName, imageBackgroundFileName;
    private ProfileStoryAdapter adapter;
    private RequestManager mGlideRequestManager;

    private ImageView moreButton;

    private ArrayList<Story> story_ArrayList;
    private ArrayList<UserAnimal> animal_ArrayList;
    private ArrayList<Fellow> fellowArrayList;

    /**
     * isLoading is set before a story request and cleared when it succeeds, so a second scroll
     * event cannot start a parallel page request.
     */
    private boolean isLoading = false;
    /**
     * Becomes true when a page returns fewer than 10 stories or a request fails, which stops any
     * further paging.
     */
    private boolean isLastpage = false;
    /**
     * One-based page counter that getUserStory turns into a row offset: page 3 asks for rows
     * starting at 20.
     */
    private int pageNum;

    /**
     * Local copy of the server's follower count, so a follow or unfollow can adjust the shown
     * number by one without reloading the profile.
     */
    private int follower_count;


    private final int ANIMAL_DETAIL = 5;

    private HeaderGridView gridView;

    /**
     * Holds "YES" or "NO". getBlockList recomputes it on every open of the more menu, and it picks
     * both the menu array and whether option 1 blocks or unblocks.
     */
    private String isBlocked = "NO";
    private ImageButton medical_Button;
    private TextView medical_check_TextView;

    /**
     * onCreate never requests stories itself, so the first page, like every later one, is
     * requested from here once the grid reports items.
     */
    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //리스트 끝에 도달하면 새로운 데이터를 서버에 요청한다.
            if ((firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount != 0) {
                // The end test fires when the last visible index reaches the total: first 20,
                // visible 6, total 26 gives 26 >= 26. The flags then decide whether a request
                // actually starts.
                if(!isLoading && !isLastpage){
                    isLoading =true;
                    getUserStory();
                }
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };

    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Grid positions count the header cells first, so 3 is subtracted to reach the story
            // index: position 5 opens story_ArrayList entry 2.
            Story story = adapter.getItem(position-3); //여기는 이제 story 객체로 만들어서 넘기기
            Intent detail = new Intent(ProfileMainActivity.this, StoryDetailActivity.class);
            detail.putExtra("story",story);
            // Request code 2 makes onActivityResult reload the whole story list when the detail
            // screen returns RESULT_OK.
            startActivityForResult(detail,2);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    };
    RecyclerView my_recycler_view;
    ProfileStoryAnimalAdapter recycler_adapter;

    /**
     * Builds the header from a separate layout, sets the follow button's initial look from the
     * local database, attaches both adapters, and then starts the profile and hospital requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_main);
        LayoutInflater inflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        // The extra is expected to be present, because nickname.equals(...) is called on it here
        // and in onClick and the callbacks.
        nickname = intent.getStringExtra("nickname");
        Log.e("넘어온 닉네임 확인", nickname);

        title_textview = findViewById(R.id.profile_main_condition_textview);
        title_textview.setText(nickname);
        back_button = findViewById(R.id.profile_main_back_btn);

        back_button.setOnClickListener(this);

        moreButton = findViewById(R.id.profile_main_more);
        moreButton.setOnClickListener(this);

        // Paging starts from the first page with nothing marked as finished.
        isLastpage = false;
        pageNum = 1;

        mGlideRequestManager = Glide.with(this);

        imageBackgroundFileName = "";
        imageFileName = "";

        // The header is inflated without a parent and later handed to the grid. For that reason
        // every header view is looked up through this view rather than through the activity.
        View view = (View)inflater.inflate(R.layout.profile_story_header, null, false);

        user_ImageView = view.findViewById(R.id.profile_story_user_imageview);
        background_ImageView = view.findViewById(R.id.profile_story_user_background_imageview);
        user_ImageView.setOnClickListener(this);
        background_ImageView.setOnClickListener(this);

        myAnimal_Button = view.findViewById(R.id.profile_story_myanimal_button);
        myStory_Button = view.findViewById(R.id.profile_story_mystory_button);
        myComment_Button = view.findViewById(R.id.profile_story_mycomment_button);
        mySos_Button = view.findViewById(R.id.profile_story_mysos_button);

        myAnimal_Button.setOnClickListener(this);
        myStory_Button.setOnClickListener(this);
        myComment_Button.setOnClickListener(this);
        mySos_Button.setOnClickListener(this);

        story_count_TextView = view.findViewById(R.id.profile_story_story_count_textview);

        medical_Button = view.findViewById(R.id.medical_check_btn);
        medical_Button.setOnClickListener(this);

        following_TextView = view.findViewById(R.id.profile_story_following_textview);
        following_TextView.setOnClickListener(this);
        follower_TextView = view.findViewById(R.id.profile_story_follower_textview);
        follower_TextView.setOnClickListener(this);
        following_count_TextView = view.findViewById(R.id.profile_story_following_count_textview);
        following_count_TextView.setOnClickListener(this);
        follower_count_TextView = view.findViewById(R.id.profile_story_follower_count_textview);
        follower_count_TextView.setOnClickListener(this);
        interest_TextView = view.findViewById(R.id.profile_story_interest_textview);

        heart_TextView = view.findViewById(R.id.profile_story_heart_textview);
        animal_info_TextView = view.findViewById(R.id.profile_story_animal_info_textview);

        user_nickname_TextView = view.findViewById(R.id.profile_story_nickname_textview);
        user_introduce_TextView = view.findViewById(R.id.profile_story_introduce_textview);

        following_Button = view.findViewById(R.id.profile_story_follow_button);
        following_Button.setOnClickListener(this);
        // The follow button's first appearance comes from the local following table, not from the
        // server. The table is updated only after a successful follow or unfollow in
        // followingToServer.
        DbOpenHelper dbOpenHelper = new DbOpenHelper(this);
        dbOpenHelper.open();
        if(dbOpenHelper.isFollowingNickname(nickname)) {
            following_Button.setBackgroundResource(R.drawable.xml_border_orange_line);
            following_Button.setTextColor(Color.parseColor("#FF6C02"));
            following_Button.setText("팔로잉");
        } else {
            following_Button.setBackgroundResource(R.drawable.xml_border_orange_round);
            following_Button.setTextColor(Color.parseColor("#FFFFFF"));
            following_Button.setText("팔로우");
        }
        dbOpenHelper.close();

        // Mode 0 is MODE_PRIVATE. The stored nickname is the signed-in user, and the email read
        // here is not used in onCreate.
        SharedPreferences userInfo = getSharedPreferences("account", 0);
        String nick = userInfo.getString("nickname","");
        String email = userInfo.getString("email","");

        // On one's own profile only the label changes; the colours set from the database check
        // stay. onClick then treats this button as the way into settings.
        if(nickname.equals(nick)) {
            following_Button.setText("설 정");
        }

        // The recycler adapter keeps this same list object, so getUserInfo clears and refills the
        // list in place and notifies the adapter.
        animal_ArrayList = new ArrayList<>();
        my_recycler_view = view.findViewById(R.id.profile_story_animal_recyclerview);
        my_recycler_view.setHasFixedSize(true);
        recycler_adapter = new ProfileStoryAnimalAdapter(this, animal_ArrayList, mGlideRequestManager);
        // The pets scroll horizontally inside the header row.
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        my_recycler_view.setAdapter(recycler_adapter);


        // The story adapter shares this list with getUserStory, which appends pages to it, and
        // with onActivityResult, which clears it.
        story_ArrayList = new ArrayList<>();

        gridView = findViewById(R.id.profile_story_gridview);

        adapter = new ProfileStoryAdapter(this, story_ArrayList, mGlideRequestManager);
        // The header is attached to the grid so the profile block scrolls together with the
        // stories.
        gridView.addHeaderView(view);

        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(listViewOnScrollListener);
        gridView.setOnItemClickListener(listViewOnItemClickListener);

        fellowArrayList = new ArrayList<>();
        // Both requests run at the same time. Until getHospital's response arrives,
        // fellowArrayList is empty, so isHospital returns false and the medical button takes the
        // membership path.
        getUserInfo();
        getHospital();
    }

    /**
     * Refetches the profile each time the screen comes back, so changes made in ProfileActivity or
     * elsewhere show up. On first launch this follows onCreate's own call, so two identical
     * requests go out.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }

    /**
     * Login state, email and nickname are read from preferences on every click, so a sign-in
     * finished in LogInActivity takes effect without recreating this screen.
     */
    @Override
    public void onClick(View v) {
        SharedPreferences userInfo = getSharedPreferences("account", 0);
        // A missing flag counts as signed out because the default is "NO".
        final String isLogIn = userInfo.getString("isLogIn", "NO");
        final String email = userInfo.getString("email", "");
        final String nick = userInfo.getString("nickname","");

        switch (v.getId()) {
            case R.id.profile_main_back_btn:
                finish();
                break;
            // Signed-out viewers get a login prompt. The owner goes to ProfileActivity with
            // request code 1. Anyone else gets the report and block menu, which getBlockList
            // builds from the server.
            case R.id.profile_main_more:
                if(isLogIn.equals("NO")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("알  림").setMessage("로그인 후 사용할 수 있습니다.").setCancelable(true).setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent goLogIn = new Intent(ProfileMainActivity.this, LogInActivity.class);
                            startActivity(goLogIn);
                        }
                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    if(nickname.equals(nick)) {
                        Intent intent_profile = new Intent(this, ProfileActivity.class);
                        // The current pet list and user object go along so the settings screen
                        // starts from what this screen last loaded. Before the first response,
                        // user is still null.
                        intent_profile.putExtra("animal_list", animal_ArrayList);
                        intent_profile.putExtra("user", user);
                        // If a ProfileActivity already sits in the task, the activities above it
                        // are cleared and that instance is reused.
                        intent_profile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Request code 1: a RESULT_OK reply makes this screen return RESULT_OK as
                        // well and close.
                        startActivityForResult(intent_profile, 1);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        getBlockList(nick, email);
                    }
                }
                break;

            case R.id.profile_story_follower_textview :
            case R.id.profile_story_follower_count_textview :
                Intent follower_intent = new Intent(this, FollowActivity.class);
                follower_intent.putExtra("nickname", nickname);
                follower_intent.putExtra("type", "follower");
                startActivity(follower_intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.profile_story_following_textview :
            case R.id.profile_story_following_count_textview :
                Intent following_intent = new Intent(this, FollowActivity.class);
                following_intent.putExtra("nickname", nickname);
                following_intent.putExtra("type", "following");
                startActivity(following_intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            // This button has three roles. It prompts for login when signed out, opens settings on
            // one's own profile, and follows or unfollows on anyone else's.
            case R.id.profile_story_follow_button :
                if(isLogIn.equals("NO")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("알  림").setMessage("로그인 후 사용할 수 있습니다.").setCancelable(true).setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent goLogIn = new Intent(ProfileMainActivity.this, LogInActivity.class);
                            startActivity(goLogIn);
                        }
                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    if(nickname.equals(nick)) {
                        Intent intent_profile = new Intent(this, ProfileActivity.class);
                        intent_profile.putExtra("animal_list", animal_ArrayList);
                        intent_profile.putExtra("user", user);
                        intent_profile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent_profile, 1);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        DbOpenHelper helper = new DbOpenHelper(this);
                        helper.open();
                        // The local table decides the direction. Unfollowing asks for
                        // confirmation, while following is sent at once, and the button and count
                        // change only after the server accepts.
                        if(helper.isFollowingNickname(nickname)) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                            alertDialogBuilder.setMessage(nickname+"님의 팔로우를 취소하시겠어요?")
                                    .setCancelable(true)
                                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The viewer's nickname and the target's nickname are
                                            // sent; the target goes in as the argument named
                                            // fcm_token.
                                            followingToServer("remove", nick, nickname);
                                        }
                                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } else {
                            followingToServer("add", nick, nickname);
                        }
                        // The helper is closed right after the dialog is shown; the dialog
                        // callbacks do not use it.
                        helper.close();
                    }
                }
                break;
            case R.id.profile_story_myanimal_button:
                // Liked-animal and liked-story lists open only on one's own profile; on anyone
                // else's profile a toast is shown.
                if(nickname.equals(nick)) {
                    Intent myAnimal_intent = new Intent(this, ProfileAnimalLikeActivity.class);
                    myAnimal_intent.putExtra("nickname", nickname);
                    startActivity(myAnimal_intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                } else {
                    Toast.makeText(this, "본인만 확인할 수 있습니다", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.profile_story_mystory_button:
                if(nickname.equals(nick)) {
                    Intent myStory_intent = new Intent(this, ProfileStoryLikeActivity.class);
                    myStory_intent.putExtra("nickname", nickname);
                    startActivity(myStory_intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                } else {
                    Toast.makeText(this, "본인만 확인할 수 있습니다", Toast.LENGTH_SHORT).show();
                }
                break;
            // Comments and lost-animal posts open for any profile, passing the owner's nickname.
            case R.id.profile_story_mycomment_button:
                Intent myComment_intent = new Intent(this, ProfileCommentActivity.class);
                myComment_intent.putExtra("nickname", nickname);
                startActivity(myComment_intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.profile_story_mysos_button:
                Intent myLost_intent = new Intent(this, ProfileLostActivity.class);
                myLost_intent.putExtra("nickname", nickname);
                startActivity(myLost_intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            // Tapping an image opens the full-size view only after getUserInfo has stored a
            // non-empty file name.
            case R.id.profile_story_user_imageview:
                if(imageFileName != null && !imageFileName.equals("")) {
                    Intent intent = new Intent(this, ExpandedImageActivity.class);
                    intent.putExtra("imageUrl", "http://images.example/images/"+imageFileName);
                    startActivity(intent);
                }
                break;
            case R.id.profile_story_user_background_imageview:
                if(imageBackgroundFileName != null && !imageBackgroundFileName.equals("")) {
                    Intent intent = new Intent(this, ExpandedImageActivity.class);
                    intent.putExtra("imageUrl", "http://images.example/images/"+imageBackgroundFileName);
                    startActivity(intent);
                }
                break;
            // Ignored until the profile is loaded. A user whose device number equals a hospital
            // fellow's email opens the hospital check screen, with that number passed as the
            // "email" extra. Everyone else goes through the membership lookup.
            case R.id.medical_check_btn:
                if(user == null) {
                    break;
                }
                if(isHospital()) {
                    Intent intent = new Intent(ProfileMainActivity.this, MedicalCheckHospitalActivity.class);
                    intent.putExtra("email", user.getUser_device_number());
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                } else {
                    isMembership(user.getUser_device_number());
                }
        }
    }

    /**
     * Requests the owner's profile and pets by nickname and fills the header. A missing user is
     * handled by the branch described below, and a failed call changes nothing.
     */
    private void getUserInfo() {
        PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        //user's info
        Call<UserInfoContents> call = pawInHandService.getUserInfo(nickname);
        call.enqueue(new Callback<UserInfoContents>() {
            @Override
            public void onResponse(Call<UserInfoContents> call, Response<UserInfoContents> response) {
                if(response.isSuccessful()) {
                    UserInfoContents userInfoList = response.body();
                    // The body is used without a null check, so a successful response is expected
                    // to carry a body even when its user is null.
                    user = userInfoList.getUser();

                    // A missing user on one's own profile ends the sign-in on this device: the
                    // account and FCM preferences are blanked, every local table is emptied,
                    // RESULT_OK goes to the caller, and the screen closes after 200 ms. Another
                    // missing profile only closes the screen.
                    if(user != null) {
                        // The list is replaced rather than appended, so the repeated calls from
                        // onCreate and onResume never duplicate pets.
                        animal_ArrayList.clear();
                        animal_ArrayList.addAll(userInfoList.getAnimal_list());
                        recycler_adapter.notifyDataSetChanged();

                        // Each pet adds one line, plus a second line when it has a non-empty
                        // notice number. Two pets where only one has a number give three lines.
                        // getRef_animal() must not be null, since equals is called on it.
                        if(animal_ArrayList.size() != 0) {
                            String animal_information = "";
                            for(int i=0; i < animal_ArrayList.size(); i++) {
                                animal_information += "'"+ user.getUser_id() + "'님은 '" +animal_ArrayList.get(i).getName() + "'의 손을 잡아준 " + (animal_ArrayList.get(i).getIdx()) + "번째 포인핸더입니다.\n";
                                if(!animal_ArrayList.get(i).getRef_animal().equals("")) {
                                    animal_information += "'공고번호 "+ animal_ArrayList.get(i).getRef_animal() + "'는 '"+ animal_ArrayList.get(i).getName() +"'라는 이름을 갖게 되었습니다.\n";
                                }
                            }
                            animal_info_TextView.setText(animal_information);
                        } else {
                            animal_info_TextView.setText("아직 등록한 반려동물이 없습니다.");
                        }

                        // The file names are kept for the tap handlers before Glide starts the
                        // asynchronous loads.
                        imageFileName = user.getUser_image();
                        mGlideRequestManager
                                .load("http://images.example/images/"+imageFileName)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(RequestOptions.circleCropTransform())
                                .into(user_ImageView);
                        imageBackgroundFileName = user.getUser_background_image();
                        mGlideRequestManager
                                .load("http://images.example/images/"+imageBackgroundFileName)
                                .centerCrop()
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(background_ImageView);
                        user_nickname_TextView.setText(user.getUser_id());
                        user_introduce_TextView.setText(user.getUser_introduce());
                        user_introduce_TextView.setVisibility(View.VISIBLE);

                        // A null interest shows a placeholder, but an empty string is displayed as
                        // it is.
                        if(user.getUser_interest()!=null) {
                            interest_TextView.setText(user.getUser_interest());
                        }
                        else {
                            interest_TextView.setText("아직 관심활동을 설정하지 않았습니다.");
                        }

                        // Counts above 999 are capped in the label: 1000 shows "999+" while 999
                        // shows "999". Followers and following below use the same rule.
                        if(user.getStory_count() > 999)
                            story_count_TextView.setText("999+");
                        else
                            story_count_TextView.setText(""+user.getStory_count());

                        // Kept so followingToServer can adjust the number by one later.
                        follower_count = user.getFollower_count();

                        if(follower_count > 999)
                            follower_count_TextView.setText("999+");
                        else
                            follower_count_TextView.setText(""+follower_count);

                        if(user.getFollowing_count() > 999)
                            following_count_TextView.setText("999+");
                        else
                            following_count_TextView.setText(""+user.getFollowing_count());

                        // The thresholds are strict, so exactly 100000 falls to the next bucket,
                        // and 75000 also shows the 50,000+ label. 10000 exactly is printed as the
                        // plain number.
                        if(user.getPoint() > 100000)
                            heart_TextView.setText("10만+");
                        else if(user.getPoint() > 50000)
                            heart_TextView.setText("5만+");
                        else if(user.getPoint() > 10000)
                            heart_TextView.setText("1만+");
                        else
                            heart_TextView.setText(""+user.getPoint());
                    } else {
                        Toast.makeText(ProfileMainActivity.this, "해당 사용자에 대한 정보가 없습니다.", Toast.LENGTH_SHORT).show();

                        // Only the signed-in user's own missing profile goes on to the sign-out
                        // steps. Any other missing profile just closes the screen.
                        SharedPreferences userInfo = getSharedPreferences("account", Context.MODE_MULTI_PROCESS);
                        if(!nickname.equals(userInfo.getString("nickname", ""))) {
                            finish();
                            return;
                        }
                        SharedPreferences.Editor editor = userInfo.edit();
                        editor.putString("isLogIn", "NO");
                        editor.putString("email", "");
                        editor.putString("nickname", "");
                        editor.putString("introduce", "");
                        editor.putString("image", "");
                        editor.putString("background_image", "");
                        // commit writes synchronously, so the cleared account is stored before the
                        // screen closes.
                        editor.commit();

                        SharedPreferences FCMToken = getSharedPreferences("FCM", 0);
                        SharedPreferences.Editor FCM_editor = FCMToken.edit();
                        FCM_editor.putString("token", "");
                        // The token is cleared while the alarm flag is reset to true.
                        FCM_editor.putBoolean("isAlarmOn", true);
                        FCM_editor.commit();

                        // The like, animal-like, following, report and benefit tables are all
                        // emptied.
                        DbOpenHelper helper = new DbOpenHelper(ProfileMainActivity.this);
                        helper.open();
                        helper.deleteAllLikes();
                        helper.deleteAllAnimalLikes();
                        helper.deleteAllFollowings();
                        helper.deleteAllReports();
                        helper.deleteAllBenefits();
                        helper.close();

                        // The launching intent is handed back as the RESULT_OK data, and finish is
                        // posted 200 ms later on this thread's handler.
                        Intent mainIntent = getIntent();
                        setResult(RESULT_OK, mainIntent);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 200);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoContents> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches one page of ten stories for the owner and appends it to the grid. The offset is
     * taken from pageNum before the increment, so page 1 asks for offset 0 and page 2 for offset
     * 10. pageNum advances when the request is sent, whatever its outcome.
     */
    private void getUserStory() {
        final PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        int currentPage = (pageNum-1)*10;
        pageNum++;
        Call<List<Story>> call = pawInHandService.getUserStoryList(nickname, currentPage, 10);

        call.enqueue(new Callback<List<Story>>() {
            @Override
            public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {
                if(response.isSuccessful()) {
                    List<Story> story = response.body();

                    // A short page marks the end. With 25 stories the pages hold 10, 10 and 5
                    // items, and paging stops after the third. An exact multiple of 10 needs one
                    // more request that comes back empty.
                    if(story.size() < 10) {
                        isLastpage = true;
                    }
                    // Pages are appended in arrival order onto the list the adapter shows.
                    story_ArrayList.addAll(story);
                    gridView.setFocusable(false);
                    adapter.notifyDataSetChanged();
                    // Clearing the flag lets the next scroll to the end request the following
                    // page.
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Story>> call, Throwable t) {
                // A failed request also marks the end, so scrolling does not keep retrying.
                isLastpage = true;
            }
        });
    }

    /**
     * Loads the viewer's block list to see whether the profile owner is on it. It then shows a
     * two-item menu where index 0 starts a report and index 1 blocks or unblocks. The email is
     * used only for the report.
     */
    public void getBlockList(String nick, String email) {
        final PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<List<User>> call = pawInHandService.getBlockList(nick);

        call.enqueue(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                if(response.isSuccessful()) {
                    List<User> userList = response.body();
                    isBlocked = "NO";
                    // Every entry is checked; any match on the owner's nickname sets the flag.
                    for(final User u : userList) {
                        if(u.getUser_id().equals(nickname)) {
                            isBlocked = "YES";
                        }
                    }

                    // The blocked variant of the array is shown when the owner is already blocked.
                    // Both arrays are used with the same indices, 0 and 1.
                    int resourceID = R.array.profile_report_list;

                    if(isBlocked.equals("YES")) {
                        resourceID = R.array.profile_report_list_blocked;
                    }

                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProfileMainActivity.this);
                    alertDialogBuilder.setTitle(R.string.profile_report_title).setItems(resourceID, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int selected_index) {
                            // A report goes through two dialogs: one for a free-text reason, then
                            // a warning and confirmation. Only after the second dialog is the
                            // report sent.
                            if(selected_index == 0) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(ProfileMainActivity.this);
                                alert.setTitle("신고 사유를 적어주세요");

                                final EditText input = new EditText(ProfileMainActivity.this);
                                input.setInputType(InputType.TYPE_CLASS_TEXT);
                                alert.setView(input);

                                alert.setPositiveButton("신고하기", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProfileMainActivity.this);
                                        alertDialogBuilder.setTitle("알 림").setMessage("허위 신고시 활동이 제한되니 신중히 선택해주세요.").setCancelable(true).setPositiveButton("신고하기", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //서버에 신고를 날려버린다.
                                                String[] resources = getResources().getStringArray(R.array.profile_report_list);

                                                Report report = new Report();
                                                report.setCategory(resources[selected_index]);
                                                report.setComment(input.getText().toString());
                                                // The report refers to the owner by the device
                                                // number loaded by getUserInfo, and the reporter by
                                                // the email from preferences.
                                                report.setRef_idx(user.getUser_device_number());
                                                report.setNotify_number("");
                                                report.setType("user");
                                                report.setUser_email(email);

                                                insertReport(report);
                                            }
                                        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();
                                    }
                                });
                                alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });
                                alert.show();
                            } else if(selected_index == 1) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProfileMainActivity.this);
                                if(isBlocked.equals("NO")) {
                                    alertDialogBuilder.setTitle("알 림").setMessage("정말 이 사용자의 글을 보지 않으시겠어요?").setCancelable(true).setPositiveButton("네, 안볼래요", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            blockToServer("add", nick, nickname);
                                        }
                                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                } else {
                                    blockToServer("remove", nick, nickname);
                                }
                            }
                        }
                    });
                    alertDialogBuilder.create().show();
                }
            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends a block or unblock request as multipart strings for the viewer and the target. A
     * success shows only a toast. No local state changes, so isBlocked is recalculated the next
     * time the menu opens.
     */
    public void blockToServer(String type, String nick, String fcm_token) {
        PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        final Call<ResponseBody> call = pawInHandService.blockToServer(type, MultiPartGenerator.createPartFromString(nick), MultiPartGenerator.createPartFromString(fcm_token));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    Toast.makeText(ProfileMainActivity.this, "정상적으로 처리되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Sends a follow or unfollow request. Only after the server accepts does it update the local
     * following table, the follower count and the button. type is read inside the callback, so it
     * must not be reassigned in this method.
     */
    public void followingToServer(String type, String nick, String fcm_token) {
        final PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        final Call<ResponseBody> call = pawInHandService.followToServer(type, MultiPartGenerator.createPartFromString(nick), MultiPartGenerator.createPartFromString(fcm_token));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    DbOpenHelper helper = new DbOpenHelper(ProfileMainActivity.this);
                    helper.open();
                    // Any value other than "add" takes the unfollow path.
                    if(type.equals("add")) {
                        helper.insertFollowingColumn(nickname);
                        helper.close();
                        // The local count moves by one instead of reloading: 41 followers become
                        // 42 after a follow.
                        follower_count++;
                        follower_count_TextView.setText(""+follower_count);

                        following_Button.setBackgroundResource(R.drawable.xml_border_orange_line);
                        following_Button.setTextColor(Color.parseColor("#FF6C02"));
                        following_Button.setText("팔로잉");
                    } else {
                        helper.deleteFollowingColumn(nickname);
                        helper.close();
                        follower_count--;
                        follower_count_TextView.setText(""+follower_count);

                        following_Button.setBackgroundResource(R.drawable.xml_border_orange_round);
                        following_Button.setTextColor(Color.parseColor("#FFFFFF"));
                        following_Button.setText("팔로우");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike the other requests in this class, a failed follow request tells the user.
                Toast.makeText(ProfileMainActivity.this, "네트워크 오류로 요청을 처리하지 못했습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Submits the built report and confirms with a toast when the server accepts it. A failure
     * passes silently.
     */
    private void insertReport(Report report) {
        final PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResponseBody> call = pawInHandService.insertReport(report);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    Toast.makeText(ProfileMainActivity.this, "정상적으로 신고가 접수되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Any result other than RESULT_OK is ignored. Code 1 from settings passes RESULT_OK up to the
     * caller and closes this screen after 200 ms. Code 2 from a story detail reloads the stories
     * from the start.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                Intent mainIntent = getIntent();
                setResult(RESULT_OK, mainIntent);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
                break;
            case 2:
                //여기는 유저 스토리 다시 가져오기
                isLoading = true;
                isLastpage = false;
                pageNum = 1;
                story_ArrayList.clear();
                getUserStory();
                break;
        }
    }
    /**
     * Fetches the first 50 fellows in the animal-hospital category into fellowArrayList, which
     * isHospital scans. It is called only from onCreate, so the list is filled once.
     */
    public void getHospital() {
        final PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<List<Fellow>> call = pawInHandService.getFellowList("동물병원", 0, 50);

        call.enqueue(new Callback<List<Fellow>>() {
            @Override
            public void onResponse(Call<List<Fellow>> call, Response<List<Fellow>> response) {
                if(response.isSuccessful()) {
                    List<Fellow> friendLove = response.body();
                    fellowArrayList.addAll(friendLove);
                    System.out.println(fellowArrayList);
                }
            }

            @Override
            public void onFailure(Call<List<Fellow>> call, Throwable t) {
            }
        });
    }

    /**
     * Linear search for a hospital fellow whose email equals the owner's device number. It needs
     * user to be set and every fellow email to be non-null, and it returns false while the list is
     * still empty.
     */
    public boolean isHospital() {
        boolean flag = false;
        for (Fellow f : fellowArrayList) {
            String email = f.getUser_email();
            if(email.equals(user.getUser_device_number())) {
                flag = true;
               break;
            }
        }
        return flag;
    }

    //멤버쉽 가입 확인
    public void isMembership(String verifyKey) {
        // Looks up the membership linked to the given key. Only an approved status opens the
        // medical tab; any other status shows a prompt to join. A non-successful response or a
        // failed call does nothing.
        final PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<Membership> call = pawInHandService.getMembershipByEmail(verifyKey);

        call.enqueue(new Callback<Membership>() {
            @Override
            public void onResponse(Call<Membership> call, Response<Membership> response) {
                if(response.isSuccessful()) {
                    Membership membership = response.body();
                   String st = membership.getStatus();
                    // The status is compared with one fixed string, so any other value, including
                    // a pending one, counts as not a member.
                    if(membership.getStatus().equals("승인완료")) {
                        Intent intent = new Intent(ProfileMainActivity.this, MembershipMedicalTabActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProfileMainActivity.this);
                        // The prompt has a single button that opens the membership terms. Because
                        // the dialog is cancelable, dismissing it with back opens nothing.
                        alertDialogBuilder.setMessage("멤버십에 가입해주세요.").setCancelable(true).setNegativeButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ProfileMainActivity.this, MembershipTermsActivity.class);
                                startActivity(intent);
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                }
            }

            @Override
            public void onFailure(Call<Membership> call, Throwable t) {

            }
        });
    }

}
