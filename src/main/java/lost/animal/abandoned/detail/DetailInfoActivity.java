/*
 * Shows the detail page for one abandoned animal, built from the Animal passed in the launching
 * Intent under "animal". The page has a header view with photo, status, notice period, shelter and
 * office, and a comment list that loads pages from the server as the user scrolls. onCreate copies
 * the animal's fields and derives region, species and date-range search values in setCodes. It
 * then fills the header and starts asynchronous Retrofit calls for the comment count, a click
 * count, related lost animals, stories and ad banners. One click listener serves the buttons and
 * layouts, and it reads login state from the "account" preferences on each click.
 */
package lost.animal.abandoned.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lost.animal.abandoned.detail.comment.AnimalCommentListAdapter;
import lost.animal.abandoned.detail.lost.AnimalDetailLostAdapter;
import lost.animal.abandoned.detail.story.AnimalDetailStoryAdapter;
import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.account.login.LogInActivity;
import lost.animal.account.profile.animallike.ProfileAnimalLikeActivity;
import lost.animal.auth.AuthTelActivity;
import lost.animal.comment.Comment;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.mylist.MyListActivity;
import lost.animal.object.Animal;
import lost.animal.object.Banner;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.AdoptionCall;
import lost.animal.retrofit.pojo.AnimalLike;
import lost.animal.retrofit.pojo.CommentCount;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.shelter.code.ShelterCodeAsyncTask;
import lost.animal.shelter.object.Shelter;
import lost.animal.story.Story;
import lost.animal.story.add.StoryAddActivity;
import lost.animal.util.database.DbOpenHelper;
import lost.animal.util.share.SharingManager;
import lost.animal.webview.MyWebViewActivity;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also receives clicks on ad banner slides through onSliderClick. Each slide's bundle carries the
 * banner idx and its target url.
 */
public class DetailInfoActivity extends Activity implements BaseSliderView.OnSliderClickListener {
    private RequestManager mGlideRequestManager;
    private Animal animal;
    private SliderLayout bannerSlider;

    private ImageView animal_ImageView;
    private TextView animalBreeds;
    private TextView animalstat;

    private TextView animal_notifyNumber;
    private TextView animal_notifyPeriod;
    private TextView animal_location;
    private TextView animal_feature;
    private TextView animal_shelter;

    private TextView animal_office;

    private LinearLayout shelter_layout;

    private TextView animalStateTextView;
    private TextView adoptiondate_TextView;

    private Button call_Btn;
    private Button share_Btn;
    private Button like_Btn;
    private Button comment_Button;
    private Button story_plus_Btn;

    private ProgressDialog mProgressDialog;

    private LinearLayout loadingLayout;
    private RelativeLayout top_detail_layout;
    private LinearLayout office_Layout;
    private LinearLayout adoption_Layout;

    private ImageView capture_Btn;
    private ImageView back_Btn;

    private ImageButton helpButton;
    private ImageButton interestButton;
    private ImageView heart_ImageView;

    /**
     * Copies of the Animal's string fields, taken once in onCreate. They feed the header text, the
     * local interest row and the server calls. isLogIn, email and nickname are different: they
     * come from the "account" preferences and are read again on clicks and after a login.
     */
    private String notify_number, notify_sdt, notify_edt, sex, weight, breeds, color, age, neutral, feature,
            state, registration_date, find_location, shelter_name, shelter_address, shelter_tel, office_name,
            office_tel, image, nickname, email, isLogIn, detail_url;

    private TextView shelter_id_TV;
    private Shelter shelter;

    /**
     * Static, so every instance of this activity shares it. onCreate resets pageNum, isLoading and
     * isLastpage, so each opened page starts from the first comment page. pageNum is the 1-based
     * page that getCommentList will request next.
     */
    public static int pageNum = 1;

    private ArrayList<Comment> comment_ArrayList;
    private AnimalCommentListAdapter comment_ListAdapter;
    private ListView comment_ListView;

    private EditText comment_EditText;

    /**
     * isLoading blocks a second comment request while one is in flight. isLastpage stops further
     * requests once a page with fewer than ten comments has arrived.
     */
    public static boolean isLoading = false;
    public static boolean isLastpage = false;

    /**
     * Makes the comment etiquette notice appear only on the first verified touch of the comment
     * box in this activity instance. The flag is not saved to preferences, so a new instance shows
     * the notice again.
     */
    private boolean isFirstTouch = true;

    private TextView comment_count_TextView;

    private ArrayList<LostAnimalInfo> lost_ArrayList;
    RecyclerView my_recycler_view;
    AnimalDetailLostAdapter recycler_adapter;


    /**
     * Search values filled by setCodes: region names and codes from the notice number, species and
     * breed from breeds, and a date range that ends at the registration date. They are used by the
     * related lost-animal query, the Shelter object, the adoption call record and the local
     * interest row.
     */
    private String species_code, country_code, city_code, lost_species, lost_breeds, lost_city, lost_country, lost_startDate, lost_endDate;

    private ArrayList<Story> story_ArrayList;
    RecyclerView story_recycler_view;
    AnimalDetailStoryAdapter story_recycler_adapter;

    /**
     * Static recipient, sent with every new comment as a multipart string. The text watcher sets
     * it back to "none" whenever the comment box becomes empty. writerDeviceNumber is set to
     * "none" in onCreate and is sent alongside it.
     */
    public static String recipient = "none";
    private String writerDeviceNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) { //초기화
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info);

        // The header is inflated here but attached to the list later with addHeaderView. That is
        // why most detail views are looked up through headerD rather than through the activity
        // layout.
        View headerD = LayoutInflater.from(this).inflate(R.layout.animal_detail_header, null, false);//헤더뷰

        // The Animal must be present in the Intent, because nearly every later step in onCreate
        // dereferences it or one of its fields.
        animal = (Animal) getIntent().getSerializableExtra("animal");
        mGlideRequestManager = Glide.with(this);
        mProgressDialog = new ProgressDialog(this);

        // Clears the static paging state that an earlier instance of this page may have left
        // behind.
        isLastpage = false;
        isLoading = false;
        pageNum = 1;

        Log.e("받는이 변경 전", recipient);

        writerDeviceNumber = "none";

        // Login state is read once here. The click listener, the touch listener and
        // onActivityResult read it again, because the user can log in while this page stays open.
        SharedPreferences preferences = getSharedPreferences("account", Activity.MODE_PRIVATE);
        isLogIn = preferences.getString("isLogIn", "NO");
        email = preferences.getString("email", "");
        nickname = preferences.getString("nickname", "");

        top_detail_layout = (RelativeLayout) findViewById(R.id.top_detail_layout);

        shelter_layout = (LinearLayout) headerD.findViewById(R.id.animal_detail_shelter_layout);
        shelter_layout.setOnClickListener(onClickListener);

        heart_ImageView = (ImageView) findViewById(R.id.animal_detail_heart_animation);

        back_Btn = (ImageView) findViewById(R.id.detail_back_btn);
        capture_Btn = (ImageView) findViewById(R.id.detail_capture_btn);
        back_Btn.setOnClickListener(onClickListener);
        capture_Btn.setOnClickListener(onClickListener);

        share_Btn = (Button) findViewById(R.id.animal_detail_share_btn);
        share_Btn.setOnClickListener(onClickListener);

        like_Btn = (Button) findViewById(R.id.animal_detail_like_list_btn);
        like_Btn.setOnClickListener(onClickListener);
        call_Btn = (Button) findViewById(R.id.animal_detail_call_btn);
        call_Btn.setOnClickListener(onClickListener);

        shelter_id_TV = (TextView) headerD.findViewById(R.id.animal_detail_user_id);
        story_plus_Btn = (Button) headerD.findViewById(R.id.animal_story_plus_button);
        story_plus_Btn.setOnClickListener(onClickListener);

        // Writes false to the isFirstTime flag in the "information" preferences. The default of
        // true applies only while the key is absent.
        SharedPreferences firstPreferences = getSharedPreferences("information", Activity.MODE_PRIVATE);
        if (Boolean.valueOf(firstPreferences.getBoolean("isFirstTime", true))) {
            SharedPreferences.Editor editor = firstPreferences.edit();
            editor.putBoolean("isFirstTime", false);
            editor.commit();
        }

        image = animal.getImage();
        notify_number = animal.getNotify_number();
        notify_sdt = animal.getNotify_sdt();
        notify_edt = animal.getNotify_edt();
        sex = animal.getSex();
        weight = animal.getWeight();
        breeds = animal.getBreeds();
        color = animal.getColor();
        age = animal.getAge();
        neutral = animal.getNeutral();
        feature = animal.getFeature();
        state = animal.getState();
        registration_date = animal.getRegistration_date();
        find_location = animal.getFind_location();
        shelter_name = animal.getShelter_name();
        shelter_address = animal.getShelter_address();
        shelter_tel = animal.getShelter_tel();
        office_name = animal.getOffice_name();
        office_tel = animal.getOffice_tel();
        detail_url = animal.getDetail_url();

        // setCodes must run before the Shelter is built and before getRelatedLostAnimalInfo,
        // because it fills city_code, country_code and the lost_* values they use. It also needs
        // notify_number, breeds and the animal's registration date to be set already.
        setCodes();

        shelter = new Shelter();
        shelter.setShelter_name(shelter_name);
        shelter.setShelter_address(shelter_address);
        shelter.setShelter_tell(shelter_tel);
        shelter.setCity_code(city_code);
        shelter.setCountry_code(country_code);

        shelter_id_TV.setText(shelter_name);

        animalBreeds = (TextView) headerD.findViewById(R.id.animal_breeds);
        animalstat = (TextView) headerD.findViewById(R.id.animal_stat);

        animal_notifyNumber = (TextView) headerD.findViewById(R.id.detail_notifynumber);
        animal_notifyPeriod = (TextView) headerD.findViewById(R.id.detail_notifyperiod);
        animal_location = (TextView) headerD.findViewById(R.id.detail_location);
        animal_feature = (TextView) headerD.findViewById(R.id.detail_feature);
        animal_shelter = (TextView) headerD.findViewById(R.id.detail_shelter);

        bannerSlider = (SliderLayout) headerD.findViewById(R.id.animal_detail_banner_slider); //디테일 페이지 광고 배너 슬라이더
        bannerSlider.setPresetTransformer(SliderLayout.Transformer.Default); //슬라이더 모양 : 바로바로 변하기
        bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        bannerSlider.setDuration(7000);//새로운 슬라이더 추가시 7초넘어가면 이동

        animalStateTextView = (TextView) headerD.findViewById(R.id.animal_state);
        animalStateTextView.setVisibility(View.VISIBLE);
        animalStateTextView.setText(" " + state + " ");

        // The state picks one of three background colours. One is for animals under notice or
        // still protected ("공고중", "보호중"), one is for returned or adopted animals, and the third is
        // for any other state. Returned and adopted states then show a fixed completion label
        // instead of the raw text. For example, a state containing "입양" reads " 완료(입양) ".
        if (state.contains("공고중") || state.contains("보호중")) {//상태
            animalStateTextView.setBackgroundColor(Color.parseColor("#7bb724"));
        } else if (state.contains("반환") || state.contains("입양")) {
            animalStateTextView.setBackgroundColor(Color.parseColor("#2A75BD"));
        } else {
            animalStateTextView.setBackgroundColor(Color.parseColor("#B8B8B8"));
        }
        if (state.contains("반환")) {//반환시
            animalStateTextView.setText(" 완료(귀가) ");
        } else if (state.contains("입양")) {//입양시
            animalStateTextView.setText(" 완료(입양) ");
        }

        adoption_Layout = (LinearLayout) headerD.findViewById(R.id.adoption_layout);
        adoptiondate_TextView = (TextView) headerD.findViewById(R.id.adoption_date);
        // notify_edt must be in yyyyMMdd form. getDifferenceOfDate shows the days remaining only
        // for animals still under notice.
        String end_Date = notify_edt;
        getDifferenceOfDate(end_Date);

        helpButton = (ImageButton) headerD.findViewById(R.id.help_btn); //더 도움이 필요한 동물에 요청하기
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setOnClickListener(onClickListener);

        interestButton = (ImageButton) headerD.findViewById(R.id.interest); //관심있는 동물 저장
        interestButton.setVisibility(View.VISIBLE);
        interestButton.setOnClickListener(onClickListener);

        // Which local table sets the heart depends on login. When logged out, the heart follows
        // the full rows saved by insertColumn. When logged in, it follows the notice numbers that
        // animalLikeToServer records after a successful server call. The bell depends only on the
        // local help table.
        DbOpenHelper dbOpenHelper = new DbOpenHelper(this);
        dbOpenHelper.open();

        if (isLogIn.equals("NO")) {
            if (dbOpenHelper.isData(notify_number)) {
                interestButton.setBackgroundResource(R.drawable.heart_on);
            }
        } else {
            if (dbOpenHelper.isAnimalLikeData(notify_number)) {
                interestButton.setBackgroundResource(R.drawable.heart_on);
            }
        }

        if (dbOpenHelper.isHelpData(notify_number)) {
            helpButton.setBackgroundResource(R.drawable.bell_on);
        }

        dbOpenHelper.close();

        animal_ImageView = (ImageView) headerD.findViewById(R.id.animal_imageview); //동물 이미지
        animal_ImageView.setOnClickListener(onClickListener);

        mGlideRequestManager.load(image).transition(new DrawableTransitionOptions().crossFade()).into(animal_ImageView); //이미지 넣기
        animalBreeds.setText(breeds);

        String str_sex = "";
        String str_neutral = "";

        // Maps the one-letter codes to labels. "M" and "F" become the male and female labels, and
        // anything else becomes the unknown-sex label. A neutral value other than "Y" or "N" adds
        // no text, so the stat line then goes straight from the sex label to the colour.
        if (sex.equals("M")) str_sex = "수컷";
        else if (sex.equals("F")) str_sex = "암컷";
        else str_sex = "성별미상";

        if (neutral.equals("Y")) str_neutral = "(중성화 O)";
        else if (neutral.equals("N")) str_neutral = "(중성화 X)";

        animalstat.setText(str_sex + str_neutral + "/ " + color + "/ " + age + "/ " + weight);
        animalstat.setSelected(true);

        animal_notifyNumber.setText(notify_number);
        // Both ends go through getHyphenDateString, so notify_sdt and notify_edt must each be at
        // least eight characters long in yyyyMMdd form.
        animal_notifyPeriod.setText(getHyphenDateString(notify_sdt) + " ~ " + getHyphenDateString(notify_edt));
        animal_location.setText(find_location);
        animal_feature.setText(feature);
        animal_shelter.setText(shelter_name + " (Tel: " + shelter_tel + ")");

        office_Layout = (LinearLayout) headerD.findViewById(R.id.detail_office_layout);
        office_Layout.setVisibility(View.VISIBLE);
        animal_office = (TextView) headerD.findViewById(R.id.detail_office);
        // The office name gets "청" appended. An office name containing "진해" is replaced by a fixed
        // full office name, and the phone number is kept.
        animal_office.setText(office_name + "청" + " (Tel: " + office_tel + ")");
        if (office_name.contains("진해")) {
            animal_office.setText("창원시청 진해기술지원과 (Tel: " + office_tel + ")");
        }

        comment_count_TextView = (TextView) headerD.findViewById(R.id.animal_detail_comment_count);

        comment_EditText = (EditText) headerD.findViewById(R.id.animal_detail_input_edittext);
        comment_Button = (Button) headerD.findViewById(R.id.animal_detail_input_button);
        comment_Button.setOnClickListener(onClickListener);
        // The touch listener checks login and phone verification when the user starts typing. The
        // watcher below filters the text and controls the send button and the recipient.
        comment_EditText.setOnTouchListener(onTouchListener);

        comment_EditText.addTextChangedListener(new TextWatcher() {
            String text;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("체크", s.toString());
                if (s.toString().contains("'") || s.toString().contains("%") || s.toString().contains("\n")) {
                    // Restoring the old text fires this watcher again, and its beforeTextChanged
                    // then stores the rejected string in text, so the restored text is kept in
                    // restored and the cursor goes to its end: "ab" plus "'" puts it at 2, after
                    // "ab".
                    String restored = text;
                    comment_EditText.setText(restored);
                    comment_EditText.setSelection(restored.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text = s.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text disables sending and drops the reply recipient. Non-empty text
                // enables sending only when isLogIn is "YES", so a user who is not logged in can
                // type but the button stays disabled.
                if (editable == null || editable.length() == 0) {
                    comment_Button.setEnabled(false);
                    comment_EditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    recipient = "none";
                    Log.e("받는이 변경 후", recipient);
                } else {
                    if (isLogIn.equals("YES")) {
                        comment_Button.setEnabled(true);
                    }
                }
            }
        });

        comment_ListView = (ListView) findViewById(R.id.animal_detail_comment_listview);//댓글 리스트
        comment_ListView.addHeaderView(headerD);

        comment_ArrayList = new ArrayList<>();
        comment_ListAdapter = new AnimalCommentListAdapter(this, R.layout.comment_listrow, "abandon", comment_ArrayList, nickname, comment_EditText);

        // The footer shows that more comments may follow. Setting a null click listener still
        // makes the footer clickable, so the footer view itself takes taps on it.
        loadingLayout = (LinearLayout) View.inflate(this, R.layout.loading, null);
        loadingLayout.setOnClickListener(null);
        comment_ListView.addFooterView(loadingLayout);
        comment_ListView.setAdapter(comment_ListAdapter);
        // The scroll listener, not onCreate, requests comment pages. The header and footer already
        // count toward totalItemCount, so the first page is requested once the footer comes into
        // view.
        comment_ListView.setOnScrollListener(listViewOnScrollListener);


        // Horizontal row of lost-animal reports for this animal's region, species and date range.
        // The adapter also receives the Animal itself and the shared Glide manager.
        lost_ArrayList = new ArrayList<>(); //같은 축종, 비슷한 지역의 실종 동물 어뎁터

        my_recycler_view = (RecyclerView) headerD.findViewById(R.id.animal_detail_lost_recyclerview);
        my_recycler_view.setHasFixedSize(true);

        recycler_adapter = new AnimalDetailLostAdapter(this, lost_ArrayList, animal, mGlideRequestManager);

        RecyclerView.LayoutManager my_layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        my_recycler_view.setLayoutManager(my_layoutManager);
        my_recycler_view.setAdapter(recycler_adapter);

        // Horizontal story row. getRelatedStoryList fills it, and it is filled again when a story
        // is added and its screen returns RESULT_OK.
        story_ArrayList = new ArrayList<>();

        story_recycler_view = (RecyclerView) headerD.findViewById(R.id.animal_detail_story_recyclerview);
        story_recycler_view.setHasFixedSize(true);

        story_recycler_adapter = new AnimalDetailStoryAdapter(this, story_ArrayList, mGlideRequestManager);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        story_recycler_view.setLayoutManager(layoutManager);
        story_recycler_view.setAdapter(story_recycler_adapter);

        // These five requests run in parallel, and each updates only its own views or only the
        // server, so their order does not matter. A failed request leaves its view as it was
        // inflated.
        getCommentCount();
        increaseAnimalClickCount(animal);
        getRelatedLostAnimalInfo();
        getRelatedStoryList();
        getADBannerList(); //광고 배너 추가하는 곳
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {  //클릭 리스너
        @Override
        public void onClick(View v) {

            // Preferences are read on every click, so a login completed in another screen takes
            // effect without recreating this activity.
            SharedPreferences preferences = getSharedPreferences("account", Activity.MODE_PRIVATE); //계정 정보
            isLogIn = preferences.getString("isLogIn", "NO");
            email = preferences.getString("email", "");
            nickname = preferences.getString("nickname", "");

            SharedPreferences firstPreferences = getSharedPreferences("information", Activity.MODE_PRIVATE);
            // Defaults to true while the key is absent. The first heart tap made while logged out
            // therefore shows the login suggestion, and that branch writes the flag as false.
            Boolean isAnimalLikeFirstTime = firstPreferences.getBoolean("isAnimalLikeFirstTime", true);

            switch (v.getId()) {
                case R.id.detail_back_btn: //디테일을 닫는 버튼
                    finish(); //현재 화면 종료
                    break;

                case R.id.detail_capture_btn:// 디테일 화면 캡쳐, 공유 버튼
                    Toast.makeText(DetailInfoActivity.this, "현재 화면을 공유합니다", Toast.LENGTH_SHORT).show(); //현재화면을 공유합니다 토스트메시지

                    Date d = new Date();
                    // The file name comes from the current time in the pattern shown, plus ".jpg".
                    // The file is saved at the root of external storage.
                    CharSequence name = DateFormat.format("yyyy-MM-dd_hh-mm-ss", d);

                    try {
                        String path = Environment.getExternalStorageDirectory().toString() + "/" + name + ".jpg";
                        // The drawing cache is on only while the bitmap of the top layout is
                        // built. The JPEG is written at quality 100 and then passed to
                        // SharingManager.sendMMS. Any Throwable, including a failed write, is only
                        // printed, so the user sees the toast and nothing more.
                        top_detail_layout.setDrawingCacheEnabled(true); //그림캐쉬드로우
                        Bitmap bitmap = Bitmap.createBitmap(top_detail_layout.getDrawingCache()); //비트맵을 만듬
                        top_detail_layout.setDrawingCacheEnabled(false);

                        File imageFile = new File(path); //파일이미지 주소

                        FileOutputStream fos = new FileOutputStream(imageFile); //파일 아웃 풋 스트림
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); //그림파일
                        fos.flush();
                        fos.close();

                        SharingManager sharemanager= new SharingManager(DetailInfoActivity.this);
                        sharemanager.sendMMS(imageFile);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.animal_detail_share_btn:  // 링크를 복사해서 공유하는 버튼
                    AlertDialog.Builder shareDialog = new AlertDialog.Builder(DetailInfoActivity.this);
                    shareDialog.setTitle("포인핸드 링크")
                            .setMessage("링크를 복사해서 공유하고 싶은 곳에 붙여넣기 하세요.")
                            .setCancelable(true)
                            .setPositiveButton("복사", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The share count goes up only when Copy is pressed, not when
                                    // the dialog opens or is cancelled. The copied link is a fixed
                                    // prefix with the notice number appended as idx.
                                    increaseShareCount();
                                    ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); //클립보드
                                    String link = "http://share-link.example/link/linker.html?type=abandon&idx=";
                                    String idx = notify_number;
                                    link = link + idx;
                                    ClipData myClip = ClipData.newPlainText("abandon_link", link);
                                    myClipboard.setPrimaryClip(myClip);
                                    Toast.makeText(DetailInfoActivity.this, "링크를 복사했습니다.", Toast.LENGTH_SHORT).show();
                                }
                            }).setNegativeButton("취소", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog shareAlert = shareDialog.create();
                    shareAlert.show();
                    break;

                case R.id.animal_detail_call_btn: // 전화 걸기 버튼
                    AlertDialog.Builder callDialog = new AlertDialog.Builder(DetailInfoActivity.this);
                    callDialog.setTitle("알 림")
                            .setMessage("보호소로 입양문의 하시겠습니까?")
                            .setCancelable(true)
                            .setPositiveButton("네", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent callIntent = new Intent(Intent.ACTION_CALL); //콜 인텐트로 전화 넘겨줌
                                    Uri uri = Uri.parse("tel:" + shelter_tel);
                                    callIntent.setData(uri);
                                    // startActivity and the call record share one try block. If
                                    // the call intent throws, for example a SecurityException when
                                    // call permission is missing, no adoption call is recorded.
                                    // The record uses lost_city and lost_country from setCodes and
                                    // a count of 1.
                                    try {
                                        startActivity(callIntent);
                                        AdoptionCall call = new AdoptionCall();
                                        call.setType("abandon");
                                        call.setRegion1(lost_city);
                                        call.setRegion2(lost_country);
                                        call.setAnimal(notify_number);
                                        call.setCall_count(1);

                                        increaseAdoptionCall(call);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }).setNegativeButton("아니오", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog callAlert = callDialog.create();
                    callAlert.show();
                    break;

                case R.id.animal_detail_input_button: //댓글 등록 버튼
                    // The comment stores the account email in its user device number field.
                    // insertCommentToServer sends it with the static recipient and
                    // writerDeviceNumber and keeps a progress dialog up until the server answers.
                    // The keyboard is hidden straight away.
                    String content = comment_EditText.getText().toString();
                    Comment comment = new Comment();
                    comment.setContent(content);
                    comment.setNotify_number(notify_number);
                    comment.setUser_device_number(email);
                    insertCommentToServer(comment);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //키보드 숨기기
                    imm.hideSoftInputFromWindow(comment_EditText.getWindowToken(), 0);
                    break;

                case R.id.animal_detail_like_list_btn: //관심유기동물 보는 버튼
                    // A logged-in user goes to the server-backed liked list, keyed by nickname.
                    // Anyone else goes to the local list screen, where CLEAR_TOP brings back an
                    // existing copy on the back stack.
                    if (isLogIn.equals("YES")) {
                        Intent intent = new Intent(DetailInfoActivity.this, ProfileAnimalLikeActivity.class);
                        intent.putExtra("nickname", nickname);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        Intent intent = new Intent(DetailInfoActivity.this, MyListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }

                    break;

                case R.id.animal_detail_shelter_layout: //보호소 정보
                    // The task gets the Shelter built in onCreate from the animal's shelter fields
                    // and from the region codes set by setCodes.
                    new ShelterCodeAsyncTask(DetailInfoActivity.this, shelter).execute();
                    break;

                case R.id.animal_imageview: //이미지 크게 보기
                    Intent imageIntent = new Intent(DetailInfoActivity.this, ExpandedImageActivity.class);
                    // Passes the image URL rather than the loaded bitmap, so the expanded screen
                    // loads the image itself.
                    imageIntent.putExtra("imageUrl", image);
                    startActivity(imageIntent);
                    break;

                case R.id.animal_story_plus_button: //후기 추가하는 버튼
                    // Adding a story needs a login. For a logged-in user, getTelByEmail checks
                    // verification and on success opens StoryAddActivity with request code 4.
                    if (isLogIn.equals("NO")) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(DetailInfoActivity.this);
                        dialog.setTitle("알 림")
                                .setMessage("로그인 후 사용할 수 있습니다.")
                                .setCancelable(true)
                                .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(DetailInfoActivity.this, LogInActivity.class); //로그인 액티비티로 넘겨줌
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                    } else {
                        getTelByEmail("story", email);
                    }
                    break;

                case R.id.help_btn: //도움 요청하는 버튼
                    // The bell can be rung once per animal on this device. The local help table is
                    // checked first. Only a new entry switches the icon to bell_on, sets
                    // bell_count to 1 on the shared Animal and posts it to the server. The server
                    // call's result is ignored, so a failed post still leaves the local entry in
                    // place.
                    DbOpenHelper dbOpenHelper = new DbOpenHelper(DetailInfoActivity.this);
                    dbOpenHelper.open();
                    if (dbOpenHelper.isHelpData(notify_number)) {
                        Toast.makeText(DetailInfoActivity.this, "이미 벨을 누르셨습니다.", Toast.LENGTH_SHORT).show();
                        dbOpenHelper.close();
                    } else {
                        dbOpenHelper.insertHelpColumn(notify_number);
                        dbOpenHelper.close();
                        Toast.makeText(DetailInfoActivity.this, "더 많은 사람에게 도움을 요청합니다.", Toast.LENGTH_SHORT).show();
                        helpButton.setBackgroundResource(R.drawable.bell_on); //벨을 on된 그림으로 바꿈

                        animal.setBell_count(1);
                        increaseHelpCount(animal);
                    }
                    break;

                case R.id.interest: //관심있는 버튼 눌렀을 때

                    // When logged out, the first tap only shows the login suggestion and writes
                    // the flag; the like does not change. Later taps toggle a full local row:
                    // delete it if present, otherwise insert every field plus the derived codes.
                    // An insert returning -1 is reported as already present, but the heart is
                    // still switched on.
                    if (isLogIn.equals("NO")) {
                        if (isAnimalLikeFirstTime) {
                            AlertDialog.Builder loginDialog = new AlertDialog.Builder(DetailInfoActivity.this);
                            loginDialog.setTitle("알 림")
                                    .setMessage("로그인하시면 앱 삭제시에도 관심동물 정보가 보존됩니다.")
                                    .setCancelable(true)
                                    .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(DetailInfoActivity.this, LogInActivity.class); //로그인 액티비티로 넘겨줌
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                        }
                                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog loginAlert = loginDialog.create();
                            loginAlert.show();

                            SharedPreferences.Editor editor = firstPreferences.edit();
                            editor.putBoolean("isAnimalLikeFirstTime", false);
                            editor.commit();
                        } else {
                            DbOpenHelper dbOpenHelperInterest = new DbOpenHelper(DetailInfoActivity.this);
                            dbOpenHelperInterest.open();
                            if (dbOpenHelperInterest.isData(notify_number)) {
                                if (dbOpenHelperInterest.deleteColumn(notify_number)) {
                                    Toast.makeText(DetailInfoActivity.this, "관심유기동물에서 삭제되었습니다.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(DetailInfoActivity.this, "실패하였습니다.", Toast.LENGTH_SHORT).show();
                                }
                                dbOpenHelperInterest.close();
                                interestButton.setBackgroundResource(R.drawable.heart_off);
                                // This break and the one below leave the switch directly. The
                                // helper has already been closed on both paths.
                                break;
                            } else {
                                long insertRowNumber = dbOpenHelperInterest.insertColumn(image, notify_number, notify_sdt, notify_edt, sex, weight, breeds, color, age, neutral, feature, state, registration_date, find_location, shelter_name, shelter_address, shelter_tel, office_name, office_tel, city_code, country_code, species_code, detail_url);
                                if (insertRowNumber == -1) {
                                    Toast.makeText(DetailInfoActivity.this, "이미 존재합니다.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(DetailInfoActivity.this, "관심유기동물로 설정되었습니다.", Toast.LENGTH_SHORT).show();
                                }
                                dbOpenHelperInterest.close();
                                interestButton.setBackgroundResource(R.drawable.heart_on);

                                animateHeart(heart_ImageView);
                                break;
                            }
                        }
                    } else {

                        // When logged in, removing a like asks for confirmation first and adding
                        // goes straight to the server. The local animal-like table changes only in
                        // animalLikeToServer's success callback, so this helper is used just for
                        // the lookup and closed right after it.
                        DbOpenHelper dbOpenHelperInterest = new DbOpenHelper(DetailInfoActivity.this);
                        dbOpenHelperInterest.open();
                        String notifyNumber = animal.getNotify_number();
                        if (dbOpenHelperInterest.isAnimalLikeData(notifyNumber)) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(DetailInfoActivity.this);
                            dialog.setTitle("알 림")
                                    .setMessage("관심동물에서 삭제하시겠습니까?")
                                    .setCancelable(true)
                                    .setPositiveButton("예", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            animalLikeToServer("remove");
                                        }
                                    }).setNegativeButton("아니오", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = dialog.create();
                            alert.show();
                        } else {
                            animalLikeToServer("add");
                        }
                        dbOpenHelperInterest.close();
                    }
                    break;
            }
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {  //터치 리스너
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The checks run only on ACTION_DOWN, so one touch gesture triggers at most one login
            // dialog or one verification request.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                SharedPreferences preferences = getSharedPreferences("account", Activity.MODE_PRIVATE); //로그인 되었다는 정보
                String isLogIn = preferences.getString("isLogIn", "NO");
                email = preferences.getString("email", "");

                if (isLogIn.equals("NO")) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(DetailInfoActivity.this);
                    dialog.setTitle("알 림")
                            .setMessage("로그인 후 사용할 수 있습니다.")
                            .setCancelable(true)
                            .setPositiveButton("로그인", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(DetailInfoActivity.this, LogInActivity.class); //로그인 액티비티로 넘겨줌
                                    // Request code 1 makes onActivityResult read the login state
                                    // again and greet the user when the login screen returns
                                    // RESULT_OK.
                                    startActivityForResult(intent, 1);
                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                }
                            }).setNegativeButton("취소", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                } else {
                    // A logged-in user is checked for verification first. An unverified account
                    // gets the verification dialog, and the comment box is cleared.
                    getTelByEmail("comment", email);
                }
            }

            // Returning false leaves the touch to the EditText, so it still takes focus while the
            // asynchronous checks run.
            return false; //return true 하는 순간 버튼 클릭이 안됨
        }
    };

    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {// 스크롤이 제일 아래로 갔을때 새로 리스트 받아옴
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public synchronized void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the last visible row reaches the end of the adapter, with header and
            // footer counted. Example: with the header, ten comments and the footer,
            // totalItemCount is 12. Once firstVisibleItem is 5 with 7 rows visible, 5 + 7 = 12 and
            // the next page is requested. isLoading is set before the call, so further scroll
            // events wait for the response.
            if ((firstVisibleItem + visibleItemCount >= totalItemCount) && (totalItemCount != 0) && !isLoading && !isLastpage) {
                isLoading = true;
                getCommentList();
            }

        }
    };


    /**
     * Reads back the idx and url that getADBannerList stored in the slide's bundle. It counts the
     * click on the server before opening the url in MyWebViewActivity.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        //슬라이더 클릭시 웹뷰 띄우기
        int idx = slider.getBundle().getInt("idx");
        increaseBannerCount(idx);
        String url = slider.getBundle().getString("url");

        Intent intent = new Intent(DetailInfoActivity.this, MyWebViewActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }


    /**
     * Shows the heart overlay growing from its centre while fading in, over 700 ms.
     * prepareAnimation gives each part one reverse repeat. fillAfter keeps the final frame, and
     * the view is set INVISIBLE right after the animation starts.
     */
    public void animateHeart(ImageView heart_ImageView) {
        heart_ImageView.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        prepareAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        prepareAnimation(alphaAnimation);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(700);
        animationSet.setFillAfter(true);
        heart_ImageView.startAnimation(animationSet);
        heart_ImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the same Animation after setting one repeat in REVERSE mode, so a scale from 0 to 1
     * plays forward and then back.
     */
    private Animation prepareAnimation(Animation animation) {
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * Records a banner click on the server. Both the reply and any failure are ignored.
     */
    private void increaseBannerCount(int banner_idx) { //배너 클릭수 증가
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResponseBody> call = pawInHandInterface.increaseADBannerCount(banner_idx);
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
     * type goes to the server as a multipart string, together with an AnimalLike holding the
     * notice number and the current email. Only a successful response updates the local
     * animal-like table, the heart and the toast, so a failed call changes nothing and shows
     * nothing. Any type other than "add" takes the remove branch.
     */
    public void animalLikeToServer(final String type) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        RequestBody type2 = MultiPartGenerator.createPartFromString(type);
        AnimalLike animal_like = new AnimalLike();
        animal_like.setNotify_number(animal.getNotify_number()); //공고번호
        animal_like.setUser_email(email); //유저 이메일

        Call<ResponseBody> call = pawInHandInterface.animalLikeToServer(type2, animal_like);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    DbOpenHelper dbOpenHelperInterest = new DbOpenHelper(DetailInfoActivity.this);
                    dbOpenHelperInterest.open();
                    if (type.equals("add")) {
                        dbOpenHelperInterest.insertAnimalLikeColumn(animal.getNotify_number());
                        dbOpenHelperInterest.close();
                        interestButton.setBackgroundResource(R.drawable.heart_on);
                        animateHeart(heart_ImageView);
                        Toast.makeText(DetailInfoActivity.this, "관심유기동물로 설정되었습니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        dbOpenHelperInterest.deleteAnimalLikeColumn(animal.getNotify_number());
                        dbOpenHelperInterest.close();
                        interestButton.setBackgroundResource(R.drawable.heart_off);
                        Toast.makeText(DetailInfoActivity.this, "관심유기동물에서 삭제되었습니다.", Toast.LENGTH_SHORT).show();

                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Requests up to 10 banners from offset 0 for the abandon section. The slider is emptied first
     * so that a repeated call does not stack slides. The list is shuffled, so the slide order
     * differs between visits. Each slide's bundle stores idx and url for onSliderClick.
     */
    public void getADBannerList() { //광고배너 가져오기
        PawInHandInterface apiService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<List<Banner>> call = apiService.getADBannerList("abandon", 0, 10); //시작 위치, 한페이지 목록수
        call.enqueue(new Callback<List<Banner>>() {
            @Override
            public void onResponse(Call<List<Banner>> call, Response<List<Banner>> response) {
                if (response.isSuccessful()) {
                    bannerSlider.removeAllSliders(); //뷰페이저 슬라이드

                    List<Banner> banners = response.body();
                    if (banners != null) {
                        Collections.shuffle(banners); //리스트 순서 섞기
                        for (Banner banner : banners) {
                            TextSliderView textSliderView = new TextSliderView(DetailInfoActivity.this);
                            textSliderView
                                    .image("http://banner-cdn.example/images/banners/" + banner.getImage())
                                    .setScaleType(BaseSliderView.ScaleType.Fit)
                                    .setOnSliderClickListener(DetailInfoActivity.this);

                            textSliderView.getBundle().putInt("idx", banner.getIdx());
                            textSliderView.getBundle().putString("url", banner.getUrl());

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


    private void getCommentList() { //댓글 리스트
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        // The offset is computed before pageNum is incremented. pageNum 1 gives offset 0 and
        // leaves pageNum at 2, pageNum 2 gives offset 10, and so on, with ten comments per page.
        Call<List<Comment>> call = pawInHandInterface.getCommentList("abandon", notify_number, (pageNum++ - 1) * 10, 10); //시작 위치, 한페이지 목록수

        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (response.isSuccessful()) {
                    List<Comment> comments = response.body();
                    // A page shorter than ten marks the end and hides the loading footer. Example:
                    // 23 comments arrive as 10, 10 and 3, and the third response sets isLastpage.
                    if (comments.size() < 10) {
                        isLastpage = true;
                        loadingLayout.setVisibility(View.GONE);
                    }
                    comment_ArrayList.addAll(comments);
                    comment_ListAdapter.notifyDataSetChanged();
                    isLoading = false;
                } else {
                    // After an error response or a network failure, pageNum steps back so the next
                    // scroll requests the same offset again.
                    pageNum--;
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                pageNum--;
                isLoading = false;
            }
        });
    }


    /**
     * On success, the list the server returns replaces the local comments. pageNum is then set to
     * 2 and isLastpage cleared, so the next scroll asks for offset 10 as if that list were the
     * first page. Clearing the text also fires the watcher, which disables the send button and
     * resets recipient.
     */
    private void insertCommentToServer(Comment comment) { //서버에 댓글 보내기
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        RequestBody recipient2 = MultiPartGenerator.createPartFromString(recipient);
        RequestBody writerDeviceNumber2 = MultiPartGenerator.createPartFromString(writerDeviceNumber);
        Call<List<Comment>> call = pawInHandInterface.insertComment("abandon", comment, recipient2, writerDeviceNumber2);
        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(DetailInfoActivity.this, "댓글이 등록되었습니다", Toast.LENGTH_LONG).show();
                    mProgressDialog.dismiss();
                    List<Comment> comments = response.body();
                    comment_ArrayList.clear();
                    comment_ArrayList.addAll(comments);
                    comment_EditText.setText("");
                    comment_ListAdapter.notifyDataSetChanged();
                    comment_ListView.smoothScrollToPosition(0);
                    loadingLayout.setVisibility(View.VISIBLE);
                    pageNum = 2;
                    isLastpage = false;
                } else {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Only RESULT_OK is handled. Code 1 refreshes login state after the login screen, code 2
     * reloads related lost animals, and codes 3 and 4 reload the story row. Code 4 is the one used
     * when StoryAddActivity is opened from this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Toast.makeText(DetailInfoActivity.this, "환영합니다! 포인핸드에 로그인하셨습니다.", Toast.LENGTH_SHORT).show();

                SharedPreferences preferences = getSharedPreferences("account", Activity.MODE_PRIVATE);
                isLogIn = preferences.getString("isLogIn", "NO");
                email = preferences.getString("email", "");
                nickname = preferences.getString("nickname", "");
            }

            if (requestCode == 2) {
                getRelatedLostAnimalInfo();
            }

            if (requestCode == 3) {
                getRelatedStoryList();
            }

            if (requestCode == 4) {
                getRelatedStoryList();
            }
        }
    }

    /**
     * Shows the server's comment count in the header. It comes from this one request made in
     * onCreate.
     */
    private void getCommentCount() { //댓글 수 가져오기
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<CommentCount> call = pawInHandInterface.getCommentCount(notify_number);
        call.enqueue(new Callback<CommentCount>() {
            @Override
            public void onResponse(Call<CommentCount> call, Response<CommentCount> response) {
                if (response.isSuccessful()) {
                    CommentCount commentCount = response.body();
                    comment_count_TextView.setText(commentCount.getCount() + "");
                }
            }

            @Override
            public void onFailure(Call<CommentCount> call, Throwable t) {
            }
        });
    }

    /**
     * Called from the copy-link dialog. The outcome of the server call is ignored.
     */
    public void increaseShareCount() { //공유 수 증가
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResponseBody> call = pawInHandInterface.increaseAnimalShareCount(animal.getNotify_number());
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
     * Counts one view of this animal on the server each time onCreate runs.
     */
    private void increaseAnimalClickCount(Animal animal) { //동물 클릭수 증가
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResponseBody> call = pawInHandInterface.insertAnimalClickCount(animal.getNotify_number());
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
     * Posts the whole Animal to the server's help list, with bell_count already set to 1 by the
     * help click.
     */
    private void increaseHelpCount(Animal animal) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResponseBody> call = pawInHandInterface.insertHelpAnimals(animal);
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
     * Posts the adoption call record built in the call dialog. The result is ignored.
     */
    private void increaseAdoptionCall(AdoptionCall adoptionCall) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResponseBody> call = pawInHandInterface.insertAdoptionCall(adoptionCall);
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
     * Searches up to 30 reports with the "실종" status from offset 0. The search uses the region,
     * species, breed and date range from setCodes. A successful response replaces the row's
     * contents, and a failure leaves the previous contents in place.
     */
    private void getRelatedLostAnimalInfo() {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<List<LostAnimalInfo>> call = pawInHandInterface.getLostList(lost_city, lost_country, lost_species, lost_breeds, lost_startDate, lost_endDate, "실종", 0, 30);

        call.enqueue(new Callback<List<LostAnimalInfo>>() {
            @Override
            public void onResponse(Call<List<LostAnimalInfo>> call, Response<List<LostAnimalInfo>> response) {
                if (response.isSuccessful()) {
                    List<LostAnimalInfo> lostAnimals = response.body();
                    lost_ArrayList.clear();
                    lost_ArrayList.addAll(lostAnimals);
                    recycler_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<LostAnimalInfo>> call, Throwable t) {
            }
        });
    }

    /**
     * Loads the stories linked to this notice number and replaces the story row's contents on
     * success.
     */
    private void getRelatedStoryList() {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<List<Story>> call = pawInHandInterface.getStoryListByNotifyNumber(notify_number);

        call.enqueue(new Callback<List<Story>>() {
            @Override
            public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {
                if (response.isSuccessful()) {

                    List<Story> stories = response.body();
                    story_ArrayList.clear();
                    story_ArrayList.addAll(stories);
                    story_recycler_adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(Call<List<Story>> call, Throwable t) {
            }
        });
    }

    /**
     * Finishes 100 ms after the press instead of calling super, so the default back handling does
     * not run. The Handler is created on the main thread and posts to its looper.
     */
    @Override
    public void onBackPressed() { //백버튼 누르면 잠시 후 화면 종료
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }

    /**
     * Derives the region, species and date-range values. notify_number is split on "-", and its
     * first part is searched for, using contains, in the city_short array. The matching index i
     * selects the city name and city code and, through ArrayPicker, that city's district and
     * district-code arrays. The outer loop does not stop at a match, so when several short names
     * contain the first part, the last one wins.
     */
    public void setCodes() {
        // notify_number needs at least two parts separated by "-", otherwise reading index 1
        // throws.
        String notifyNumberList[] = notify_number.split("-");
        String find_city_short = notifyNumberList[0];
        String find_country = notifyNumberList[1];

        String[] city_short_array = getResources().getStringArray(R.array.city_short);

        for (int i = 0; i < city_short_array.length; i++) {
            if (city_short_array[i].contains(find_city_short)) {
                lost_city = getResources().getStringArray(R.array.city)[i];

                city_code = getResources().getStringArray(R.array.city_code)[i];
                int id = ArrayPicker.pickCountryArrayByPosition(i);
                String[] country_array = getResources().getStringArray(id);

                // Some second parts get special matching. "동구" and "서구" are compared exactly,
                // whereas contains would also accept any longer name that includes them. "양주" and
                // the three numbered "창원" parts map to fixed full names. Any other part matches
                // the first district whose name contains it. Every branch takes the district code
                // at the same index a, so the name and code arrays must stay aligned.
                if (find_country.equals("동구")) {
                    for (int a = 0; a < country_array.length; a++) {
                        if (country_array[a].equals(find_country)) {
                            lost_country = country_array[a];
                            int code_id = ArrayPicker.pickCityCodeArrayByPosition(i);
                            String[] code_array = getResources().getStringArray(code_id);
                            country_code = code_array[a];
                            break;
                        }
                    }
                } else if (find_country.equals("양주")) {
                    for (int a = 0; a < country_array.length; a++) {
                        if (country_array[a].equals("양주시")) {
                            lost_country = country_array[a];
                            int code_id = ArrayPicker.pickCityCodeArrayByPosition(i);
                            String[] code_array = getResources().getStringArray(code_id);
                            country_code = code_array[a];
                            break;
                        }
                    }
                } else if (find_country.equals("창원2")) {
                    for (int a = 0; a < country_array.length; a++) {
                        if (country_array[a].equals("창원마산합포회원구")) {
                            lost_country = country_array[a];
                            int code_id = ArrayPicker.pickCityCodeArrayByPosition(i);
                            String[] code_array = getResources().getStringArray(code_id);
                            country_code = code_array[a];
                            break;
                        }
                    }
                } else if (find_country.equals("창원1")) {
                    for (int a = 0; a < country_array.length; a++) {
                        if (country_array[a].equals("창원의창성산구")) {
                            lost_country = country_array[a];
                            int code_id = ArrayPicker.pickCityCodeArrayByPosition(i);
                            String[] code_array = getResources().getStringArray(code_id);
                            country_code = code_array[a];
                            break;
                        }
                    }
                } else if (find_country.equals("창원3")) {
                    for (int a = 0; a < country_array.length; a++) {
                        if (country_array[a].equals("창원진해구")) {
                            lost_country = country_array[a];
                            int code_id = ArrayPicker.pickCityCodeArrayByPosition(i);
                            String[] code_array = getResources().getStringArray(code_id);
                            country_code = code_array[a];
                            break;
                        }
                    }
                } else if (find_country.equals("서구")) {
                    for (int a = 0; a < country_array.length; a++) {
                        if (country_array[a].equals("서구")) {
                            lost_country = country_array[a];
                            int code_id = ArrayPicker.pickCityCodeArrayByPosition(i);
                            String[] code_array = getResources().getStringArray(code_id);
                            country_code = code_array[a];
                            break;
                        }
                    }
                } else {
                    for (int a = 0; a < country_array.length; a++) {
                        if (country_array[a].contains(find_country)) {
                            lost_country = country_array[a];
                            int code_id = ArrayPicker.pickCityCodeArrayByPosition(i);
                            String[] code_array = getResources().getStringArray(code_id);
                            country_code = code_array[a];
                            break;
                        }
                    }
                }
            }
        }

        // breeds decides the species. Text containing "고양이" or "기타축종" gives those fixed values,
        // and anything else is treated as a dog, with the breed taken from two characters past the
        // last "]". Example: in "[개] 믹스견" the "]" is at index 2, so the breed starts at 4 and is
        // "믹스견". Each branch also sets a fixed species code that goes into the local interest row.
        if (breeds.contains("고양이")) {
            lost_species = "고양이";
            lost_breeds = "고양이";
            species_code = "422400";
        } else if (breeds.contains("기타축종")) {
            lost_species = "기타";
            lost_breeds = "기타축종";
            species_code = "429900";
        } else {
            lost_species = "개";
            lost_breeds = breeds.substring(breeds.lastIndexOf("]") + 2, breeds.length());
            species_code = "417000";
        }

        // The search range starts exactly one year before today. Calendar.MONTH is zero-based,
        // hence the +1, and %02d pads month and day to two digits, so month index 2 and day 5
        // become "03" and "05".
        Calendar cal = Calendar.getInstance(); //오늘 날짜

        cal.add(Calendar.YEAR, -1);
        int after_year = cal.get(Calendar.YEAR);
        int after_month = cal.get(Calendar.MONTH);
        int after_day = cal.get(Calendar.DAY_OF_MONTH);

        // The range ends at the registration date, read as yyyyMMdd and rewritten with hyphens.
        // That string must have at least eight characters.
        String endDate = animal.getRegistration_date();
        String endYear = endDate.substring(0, 4);
        String endMonth = endDate.substring(4, 6);
        String endDay = endDate.substring(6, 8);

        endDate = endYear + "-" + endMonth + "-" + endDay;
        lost_endDate = endDate;

        lost_startDate = String.valueOf(after_year + "-"
                + String.format("%02d", after_month + 1) + "-"
                + String.format("%02d", after_day));
    }

    /**
     * Turns yyyyMMdd into yyyy-MM-dd by slicing. Input shorter than eight characters throws
     * StringIndexOutOfBoundsException.
     */
    private String getHyphenDateString(String ymd) {
        String string = "";
        string = ymd.substring(0, 4) + "-" + ymd.substring(4, 6) + "-" + ymd.substring(6, 8);

        return string;
    }

    /**
     * Computes the days between today and the notice end date s_ymd (yyyyMMdd) and shows that
     * number plus one, but only while the state contains "공고중". Example: an end date three days
     * after today gives 3 × 86400 seconds, which is 3 days, so 4 is shown. An end date of today
     * shows 1.
     */
    private void getDifferenceOfDate(String s_ymd) {
        Log.e("전달받은 날짜", s_ymd);

        String str_eYear = s_ymd.substring(0, 4);
        String str_eMonth = s_ymd.substring(4, 6);
        String str_eDay = s_ymd.substring(6, 8);

        Log.e("str_eYear", str_eYear);
        Log.e("str_eMonth", str_eMonth);
        Log.e("str_eDay", str_eDay);

        int eYear = Integer.parseInt(str_eYear);
        int eMonth = Integer.parseInt(str_eMonth) - 1; //1월이 0이므로 1을 뺌
        int eDay = Integer.parseInt(str_eDay);

        Calendar today = Calendar.getInstance();
        Calendar first = (Calendar) today.clone();
        // set() changes only the date fields. The time of day is copied from today, so the
        // difference is a whole number of days.
        first.set(eYear, eMonth, eDay);

        long count = (first.getTimeInMillis() - today.getTimeInMillis()) / 1000; //값을 초단위로

        if (state.contains("공고중")) {
            adoptiondate_TextView.setText(count / (24 * 60 * 60) + 1 + "");
            adoption_Layout.setVisibility(View.VISIBLE);
        }
    }//차이 구하는 함수의 끝

    /**
     * Shows err in a dialog with the app name as its title. The OK button has no listener and only
     * closes the dialog.
     */
    private void alert(String err) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.app_name)
                .setMessage(err)
                .setPositiveButton(android.R.string.ok, null);
        dialog.create().show();
    }

    /**
     * Asks the server about the account behind userEmail and treats a result of "YES" as verified.
     * type decides what follows. "story" opens StoryAddActivity under request code 4, and
     * "comment" shows the etiquette notice only on the first check. Any other result shows the
     * verification dialog and clears and unfocuses the comment box, whichever type asked. A failed
     * call does nothing.
     */
    private void getTelByEmail(final String type, String userEmail) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResultClass> call = pawInHandInterface.getTelByEmail(userEmail);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()) {

                    ResultClass resultClass = response.body();
                    String result = resultClass.getResult();
                    resultClass.getResultInfo();

                    if (result.equals("YES")) {
                        if (type.equals("story")) {
                            Intent intent = new Intent(DetailInfoActivity.this, StoryAddActivity.class);
                            intent = new Intent(DetailInfoActivity.this, StoryAddActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // The animal is sent as a one-item list under the "animal_list" extra.
                            ArrayList<Animal> animalArrayList = new ArrayList<>();
                            animalArrayList.add(animal);

                            intent.putExtra("animal_list", animalArrayList);

                            startActivityForResult(intent, 4);
                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        } else if (type.equals("comment")) {
                            if (isFirstTouch) {
                                isFirstTouch = false;
                                AlertDialog.Builder loginDialog = new AlertDialog.Builder(DetailInfoActivity.this); //비난이나 비방은 자제 부탁드립니다
                                loginDialog.setTitle("알 림")
                                        .setMessage("함께 만들어가는 따뜻한 포인핸드를 위해 보호소에 대한  지나친 비난이나 비방은 자제 부탁드립니다.")
                                        .setCancelable(true)
                                        .setNegativeButton("확인", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog loginAlert = loginDialog.create();
                                loginAlert.show();
                            }
                        }
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(DetailInfoActivity.this);
                        dialog.setTitle("알 림")
                                .setMessage("휴대폰 인증 후 사용할 수 있습니다.")
                                .setCancelable(true)
                                .setPositiveButton("인증하기", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(DetailInfoActivity.this, AuthTelActivity.class); //휴대폰 인증 액티비티로 넘겨줌
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                    }
                                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();

                        // Clearing the box also resets recipient to "none" through the text
                        // watcher.
                        comment_EditText.setText("");
                        comment_EditText.clearFocus();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
            }
        });
    }
}
