/*
 * Shows and edits the signed-in user's profile. It loads the saved account fields from the
 * "account" preferences into the nickname, introduction, interest checkboxes, city and country
 * spinners and both images, and shows the animals passed in the starting intent in a horizontal
 * list. A set of Boolean change flags tracks edits: the save button recomputes them and requires a
 * passed duplicate check for a new nickname. Then updateAccountInfo uploads any new images to S3
 * in the background before sending a single update request. On success, updateSuccessWork writes
 * the new values back and resets the flags, while onActivityResult routes crop, phone-auth,
 * animal, password and account-deletion results by request code.
 */
package lost.animal.account.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.yalantis.ucrop.UCrop;

import gun0912.tedbottompicker.TedBottomPicker;
import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.account.change.ChangePWActivity;
import lost.animal.account.profile.animal.ProfileAnimalAddActivity;
import lost.animal.account.profile.animal.ProfileStoryAnimalAdapter;
import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.account.profile.user.User;
import lost.animal.account.signout.SignOutActivity;
import lost.animal.auth.AuthTelActivity;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.util.aws.AwsConnector;
import lost.animal.util.database.DbOpenHelper;
import lost.animal.util.textwatcher.NicknameEditTextWatcher;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the buttons, images and the phone field registered in onCreate,
 * and onClick dispatches on the clicked view's id.
 */
public class ProfileActivity extends FragmentActivity implements View.OnClickListener {

    private final static String TAG = "Profile ImageCrop";

    private TextView heart_TextView;

    /**
     * Starts from the passed User's point total. Animal results in onActivityResult change only
     * this field and its text view, by 20 or 50 each time.
     */
    private int heart_point = 0;

    RecyclerView my_recycler_view;

    AmazonS3 amazonS3;
    AWSCredentials awsCredentials;

    private ArrayAdapter<CharSequence> cityArrayAdapter;
    private ArrayAdapter<CharSequence> countryArrayAdapter;

    private Spinner citySpinner;
    private Spinner countrySpinner;

    /**
     * Indexes that setSpinner derives from the saved city and country names. They stay 0 when no
     * saved name matches, which selects the first entry of each array.
     */
    private int city_position = 0;
    private int country_position = 0;

    private CheckBox adoptionCheckBox;
    private CheckBox sponsorCheckBox;
    private CheckBox tempcareCheckBox;
    private CheckBox rescueCheckBox;
    private CheckBox volunteerCheckBox;
    private CheckBox moveCheckBox;

    /**
     * Holds the six interest checkboxes in a fixed order. getInterestString joins the checked
     * labels in this order, and onCreate matches saved interests against these labels.
     */
    private ArrayList<CheckBox> checkBox_ArrayList;

    private RequestManager mGlideRequestManager;

    private ImageView background_image;
    private ImageView profile_image;

    private ImageButton background_register_button;

    private Button duplicate_button;
    private Button auth_button;

    private TextView delete_button;
    private TextView change_pw_button;
    private TextView email_text;
    private TextView save_button;

    private Button logout_button;

    private Button register_button;

    private EditText nickname_edit;
    private EditText tel_edit;
    private EditText introduce_edit;

    ProfileStoryAnimalAdapter recycler_adapter;

    private User user;
    private String email;
    private String nickname;
    private String introduce;
    private String interest;

    private String city_name;
    private String country_name;

    /**
     * The current name is the object key suffix under images/ for the profile image. The old name
     * keeps the key stored before the latest crop, so updateAccountInfo can delete that object
     * when it uploads a new one.
     */
    private String imageFileName;          // file name
    private String old_imageFileName;      // file name

    private String imageBackgroundFileName;          // file name
    private String old_imageBackgroundFileName;      // file name

    /**
     * Local paths of the cropped, downscaled files. They are set only by a crop result, and
     * updateAccountInfo reads them only when the matching image flag is true.
     */
    private String imagePath;              // file path
    private String imageBackgroundPath;              // file path

    /**
     * Change flags read by the save button. All start false in onCreate and updateSuccessWork
     * resets them. Crop results set the two image flags, checkDuplicate sets the nickname flag,
     * and each save press recomputes the other three.
     */
    private Boolean isImageChanged;
    private Boolean isBackgroundImageChanged;
    private Boolean isNicknameChecked;
    /**
     * Nickname text that passed the last duplicate check. The save button drops isNicknameChecked
     * when the field no longer equals this text.
     */
    private String checkedNickname;
    private Boolean isIntroduceChanged;
    private Boolean isInterestChanged;
    private Boolean isRegionChanged;

    ArrayList<UserAnimal> userAnimal_Array;

    // imageView를 구분하기 위한 변수
    private int whichImage = 1;

    /**
     * Shown for the whole update. It is dismissed when the upload fails, when the update call
     * answers, or when the call fails.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them alongside
     * UCrop.REQUEST_CROP, so they must stay distinct from that value.
     */
    private static final int TEL_AUTH = 1;
    private static final int ADD_ANIMAL = 4;
    private static final int ANIMAL_DETAIL = 5;
    private static final int CHANGE_PASSWORD = 7;
    private static final int SIGNOUT = 8;

    /**
     * Needs "animal_list" and "user" serializable extras in the starting intent. If the user extra
     * is missing, user is null and getPoint throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        mGlideRequestManager = Glide.with(this);
        // updateAccountInfo skips every S3 call when this client is null.
        amazonS3 = AwsConnector.getS3Client(this);

        Intent dataIntent = getIntent();
        // This list becomes the adapter's data, and onActivityResult edits it in place on animal
        // add, delete and modify results.
        userAnimal_Array = (ArrayList<UserAnimal>) dataIntent.getSerializableExtra("animal_list");
        user = (User) dataIntent.getSerializableExtra("user");

        heart_point = user.getPoint();

        mProgressDialog = new ProgressDialog(ProfileActivity.this);

        isImageChanged = false;
        isBackgroundImageChanged = false;
        isNicknameChecked = false;
        isIntroduceChanged = false;
        isInterestChanged = false;
        isRegionChanged = false;

        heart_TextView = (TextView) findViewById(R.id.profile_heart_textview);

        // Large totals show as rounded labels. For example, 120000 shows the 100k label, 60000
        // shows the 50k label and 10001 shows the 10k label. Exactly 10000 shows as "10000",
        // because each test is strictly greater.
        if( heart_point > 100000 ){
            heart_TextView.setText("10만+");
        }else if ( heart_point > 50000 ){
            heart_TextView.setText("5만+");
        }else if ( heart_point > 10000 ){
            heart_TextView.setText("1만+");
        } else {
            heart_TextView.setText(heart_point + "");
        }

        citySpinner = (Spinner) findViewById(R.id.profile_city_spinner);
        countrySpinner = (Spinner) findViewById(R.id.profile_country_spinner);

        adoptionCheckBox = (CheckBox) findViewById(R.id.profile_adoption_checkbox);
        sponsorCheckBox = (CheckBox) findViewById(R.id.profile_sponsor_checkbox);
        tempcareCheckBox = (CheckBox) findViewById(R.id.profile_tempcare_checkbox);
        rescueCheckBox = (CheckBox) findViewById(R.id.profile_rescue_checkbox);
        volunteerCheckBox = (CheckBox) findViewById(R.id.profile_volunteer_checkbox);
        moveCheckBox = (CheckBox) findViewById(R.id.profile_move_checkbox);

        // The add order fixes the order in which interests appear in the string that
        // getInterestString builds and the server stores.
        checkBox_ArrayList = new ArrayList<>();
        checkBox_ArrayList.add(adoptionCheckBox);
        checkBox_ArrayList.add(sponsorCheckBox);
        checkBox_ArrayList.add(tempcareCheckBox);
        checkBox_ArrayList.add(rescueCheckBox);
        checkBox_ArrayList.add(volunteerCheckBox);
        checkBox_ArrayList.add(moveCheckBox);

        background_register_button = (ImageButton) findViewById(R.id.profile_background_register_button);
        background_register_button.setOnClickListener(this);

        register_button = (Button) findViewById(R.id.profile_animal_register_btn);
        register_button.setOnClickListener(this);

        duplicate_button = (Button) findViewById(R.id.profile_nickname_duplicate_button);
        duplicate_button.setOnClickListener(this);

        auth_button = (Button) findViewById(R.id.profile_tel_auth_button);
        auth_button.setOnClickListener(this);

        back_button = (ImageView) findViewById(R.id.profile_back_btn);
        back_button.setOnClickListener(this);

        delete_button = (TextView) findViewById(R.id.profile_delete_button);
        delete_button.setOnClickListener(this);

        change_pw_button = (TextView) findViewById(R.id.profile_change_button);
        change_pw_button.setOnClickListener(this);

        save_button = (TextView) findViewById(R.id.profile_save_button);
        save_button.setOnClickListener(this);

        logout_button = (Button) findViewById(R.id.logout_button);
        logout_button.setOnClickListener(this);

        profile_image = (ImageView) findViewById(R.id.profile_profile_imageview);
        profile_image.setOnClickListener(this);

        background_image = (ImageView) findViewById(R.id.profile_user_background_imageview);
        background_image.setOnClickListener(this);

        email_text = (TextView) findViewById(R.id.profile_email_textview);
        nickname_edit = (EditText) findViewById(R.id.profile_nickname_edit);

        tel_edit = (EditText)findViewById(R.id.profile_tel_edit);
        tel_edit.setOnClickListener(this);

        introduce_edit = (EditText) findViewById(R.id.profile_introduce_edit);
        nickname_edit.addTextChangedListener(new NicknameEditTextWatcher(nickname_edit));
        // If an edit would insert an apostrophe or a percent sign, the text reverts to what it was
        // before that edit. The setText call fires this watcher again, but the restored text has
        // neither character, so it stops there. For example "ab" plus "%" reverts to "ab" with the
        // cursor at its end.
        introduce_edit.addTextChangedListener(new TextWatcher() {
            // Snapshot of the whole text, taken before each edit, that onTextChanged restores when
            // a forbidden character appears.
            String beforeString;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeString = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ' 와 % 는 입력되지 않도록 이전 값으로 되돌림
                if(s.toString().contains("\'") || s.toString().contains("%") ) {
                    String restored = beforeString;
                    introduce_edit.setText(restored);
                    introduce_edit.setSelection(restored.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Every saved account field comes from the "account" preferences file. A missing key
        // defaults to an empty string, which the later checks treat as "not set".
        SharedPreferences auto = getSharedPreferences("account", Activity.MODE_PRIVATE);
        email = auto.getString("email", "");
        nickname = auto.getString("nickname", "");
        introduce = auto.getString("introduce", "");
        imageFileName = auto.getString("image", "");
        // Current and old names start from the same saved key and differ only after a crop result
        // assigns a new current name.
        old_imageFileName = auto.getString("image", "");

        imageBackgroundFileName = auto.getString("background_image", "");
        old_imageBackgroundFileName = auto.getString("background_image", "");

        city_name = auto.getString("city", "");
        country_name = auto.getString("country", "");

        interest = auto.getString("interest", "");

        email_text.setText(email);
        nickname_edit.setText(nickname);
        introduce_edit.setText(introduce);

        // Splits the saved interest string on '/' and checks each box whose label equals one of
        // the parts. Parts that match no label are ignored, and an empty string checks nothing.
        if( !interest.equals("") ){
            String[] a_interest_split = interest.split("/");
            for( String interest_var : a_interest_split ) {
                for( int a = 0;a < checkBox_ArrayList.size(); a++){
                    if( interest_var.equals(checkBox_ArrayList.get(a).getText()) ) {
                        checkBox_ArrayList.get(a).setChecked(true);
                    }
                }
            }
        }

        // Must run after city_name and country_name are read from preferences, because setSpinner
        // turns those names into positions.
        setSpinner();

        // The profile image is drawn circle-cropped and the background center-cropped, each loaded
        // by its saved key with a cross-fade.
        mGlideRequestManager
                .load("http://cdn.example/images/" + imageFileName)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(profile_image);

        mGlideRequestManager
                .load("http://cdn.example/images/" + imageBackgroundFileName)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(background_image);

        my_recycler_view = (RecyclerView) findViewById(R.id.profile_animal_recyclerview);
        my_recycler_view.setHasFixedSize(true);
        // onActivityResult calls notifyDataSetChanged on this adapter after it changes
        // userAnimal_Array.
        recycler_adapter = new ProfileStoryAnimalAdapter(this, userAnimal_Array, mGlideRequestManager);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);

        my_recycler_view.setLayoutManager(llm);
        my_recycler_view.setAdapter(recycler_adapter);

        // 전화번호 가져오기
        getTelByEmail(email);

    }

    /**
     * Maps the saved names to positions and then fills both spinners. The country array depends on
     * the city: ArrayPicker.pickCityArrayByPosition turns a city position into the string-array
     * resource holding that city's countries, so the city position has to be found before the
     * country search. With no saved city, both positions stay 0.
     */
    private void setSpinner() {
        // city, country의 정보가 있는 경우, 해당 string을 position으로 변경해야 함.
        if( !city_name.equals("") ){
            // 1. city_spinner의 string 정보를 해당 array에서 가져옴
            String[] a_city = getResources().getStringArray(R.array.city);

            // Linear search that stops at the first equal entry. A saved name missing from the
            // array leaves the position unchanged, which is 0 on first load.
            for(int a = 0;a < a_city.length; a++){
                if( a_city[a].equals(city_name) ){
                    city_position = a;
                    break;
                }
            }

            // 2. country를 city에 맞게 가져옴
            int array_of_city = ArrayPicker.pickCityArrayByPosition(city_position);
            String[] a_country = getResources().getStringArray(array_of_city);

            for(int a = 0;a < a_country.length; a++){
                if( a_country[a].equals(country_name) ){
                    country_position = a;
                    break;
                }
            }
        }

        cityArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityArrayAdapter);

        // The listener is attached before the items are added and the selection is set. The
        // selection callback arrives later, and onItemSelected then reloads the country list for
        // the chosen city.
        citySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        addSpinnerItems(cityArrayAdapter, R.array.city);
        citySpinner.setSelection(city_position);

        countryArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);

        // Fills the country list for the saved city right away, so setSelection(country_position)
        // has the right items even before the city listener fires.
        int array_of_city = ArrayPicker.pickCityArrayByPosition(city_position);
        addSpinnerItems(countryArrayAdapter, array_of_city);
        countrySpinner.setSelection(country_position);
    }

    /**
     * Replaces the adapter's contents with the string array of the given resource. Clearing first
     * stops a city change from appending its countries to the previous city's list.
     */
    private void addSpinnerItems (ArrayAdapter<CharSequence> arrayAdapter, int resource) {
        String[] items = getResources().getStringArray(resource);
        arrayAdapter.clear();

        for (String item : items)
            arrayAdapter.add(item);
    }

    /**
     * Reacts only to the city spinner. Position 0 loads its country array, selects the first entry
     * and hides the country spinner. Any other position shows the country spinner and loads the
     * array that ArrayPicker returns for that position, keeping the two lists paired.
     */
    private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(parent.getId() == R.id.profile_city_spinner) {
                int array_of_city = ArrayPicker.pickCityArrayByPosition(position);
                if (position == 0) {
                    addSpinnerItems(countryArrayAdapter, array_of_city);
                    countrySpinner.setSelection(0);
                    countrySpinner.setVisibility(View.GONE);
                } else {
                    countrySpinner.setVisibility(View.VISIBLE);
                    addSpinnerItems(countryArrayAdapter, array_of_city);
                }
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private ImageView back_button;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Logout asks for confirmation first. Only the positive button clears the session, and
            // the negative button just cancels the dialog.
            case R.id.logout_button:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProfileActivity.this);
                TextView title = new TextView(this);

                title.setText("알  림");
                title.setPadding(10, 15, 10, 10);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(20);
                alertDialogBuilder.setCustomTitle(title).setMessage("로그아웃 하시겠어요?").setCancelable(true).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Empties the session keys in "account" and marks the user as logged out.
                        // City, country and interest are not written here, so they keep their
                        // stored values.
                        SharedPreferences pref = getSharedPreferences("account", Activity.MODE_MULTI_PROCESS);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("isLogIn", "NO");
                        editor.putString("email", "");
                        editor.putString("nickname", "");
                        editor.putString("introduce", "");
                        editor.putString("image", "");
                        editor.putString("background_image", "");
                        editor.commit();

                        // Empties the stored token and switches the alarm setting back on in the
                        // separate "FCM" preferences file.
                        SharedPreferences auto_background = getSharedPreferences("FCM", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor auto_editor = auto_background.edit();
                        auto_editor.putString("token", "");
                        auto_editor.putBoolean("isAlarmOn", true);
                        auto_editor.commit();

                        // Removes the locally stored likes, animal likes, followings, reports and
                        // benefits. open has to come before the deletes, and close comes after
                        // them.
                        DbOpenHelper dbOpenHelper = new DbOpenHelper(ProfileActivity.this);
                        dbOpenHelper.open();
                        dbOpenHelper.deleteAllLikes();
                        dbOpenHelper.deleteAllAnimalLikes();
                        dbOpenHelper.deleteAllFollowings();
                        dbOpenHelper.deleteAllReports();
                        dbOpenHelper.deleteAllBenefits();
                        dbOpenHelper.close();

                        // Hands RESULT_OK back with the starting intent so the caller learns of
                        // the logout. A Handler on this thread finishes the activity 200 ms later.
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable(){
                            public void run(){
                                finish();
                            }
                        }, 200);
                    }
                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
            // An ADD_ANIMAL result is later merged into the animal list and the point total in
            // onActivityResult.
            case R.id.profile_animal_register_btn:
                Intent intent5 = new Intent(ProfileActivity.this, ProfileAnimalAddActivity.class);
                intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent5, ADD_ANIMAL);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.profile_back_btn:
                finish();
                break;
            // Both the background button and the background image start the same pick-and-crop
            // flow. Every crop returns as UCrop.REQUEST_CROP, so whichImage is set to 2 here to
            // tell onActivityResult the crop belongs to the background.
            case R.id.profile_background_register_button:
            case R.id.profile_user_background_imageview:
                whichImage = 2;
                TedBottomPicker.with(ProfileActivity.this).show(new TedBottomSheetDialogFragment.OnImageSelectedListener() {
                    @Override
                    public void onImageSelected(Uri uri) {
                        // UCrop writes the cropped image to a fresh file from createSaveCropFile
                        // and reports back through onActivityResult.
                        UCrop.of(uri, createSaveCropFile())
                                .start(ProfileActivity.this);
                    }
                });
                break;
            case R.id.profile_change_button:
                Intent intent6 = new Intent(ProfileActivity.this, ChangePWActivity.class);
                intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent6, CHANGE_PASSWORD);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.profile_delete_button:
                Intent intent7 = new Intent(ProfileActivity.this, SignOutActivity.class);
                intent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent7, SIGNOUT);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.profile_nickname_duplicate_button:
                // An empty field or the unchanged nickname needs no server check: the field is
                // reset to the saved nickname and the check flag is cleared. Any other text goes
                // to checkDuplicate.
                if( nickname_edit.getText().toString().equals("") || nickname_edit.getText().toString().equals(nickname) ){
                    Toast.makeText(this, "입력된 값이 없거나 기존과 동일합니다.", Toast.LENGTH_LONG).show();
                    nickname_edit.setText(nickname);
                    nickname_edit.setTextColor(Color.BLACK);
                    isNicknameChecked = false;
                }else{
                    checkDuplicate();
                }
                break;
            case R.id.profile_profile_imageview:
                // Marks the coming crop result as the profile image. This must be set before the
                // picker opens, because the result does not say which view started it.
                whichImage = 1;
                TedBottomPicker.with(ProfileActivity.this).show(new TedBottomSheetDialogFragment.OnImageSelectedListener() {
                    @Override
                    public void onImageSelected(Uri uri) {
                        UCrop.of(uri, createSaveCropFile())
                                .start(ProfileActivity.this);
                    }
                });
                break;
            case R.id.profile_tel_auth_button:
                Intent intent9= new Intent(this, AuthTelActivity.class);
                startActivityForResult(intent9, TEL_AUTH);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.profile_save_button:
                // 변경된 항목이 하나라도 있으면 updateAccountInfo 실행, 없으면 변경사항이 없습니다.를 출력

                checkRegionChanged();

                // A changed introduction is colored blue. The comparison is against the saved
                // value, so typing the original text back clears the flag.
                if( !introduce_edit.getText().toString().equals(introduce) ){
                    // 파랗게 변경
                    introduce_edit.setTextColor(Color.BLUE);
                    isIntroduceChanged = true;
                }else{
                    isIntroduceChanged = false;
                }

                // Rebuilds the '/'-joined interest string from the checkboxes and compares it with
                // the saved one. Because the list order is fixed, the same set of checked boxes
                // always gives the same string.
                if( !interest.equals(getInterestString()) ){
                    isInterestChanged = true;
                }else{
                    isInterestChanged = false;
                }

                String a_nickname = nickname_edit.getText().toString();
                // A passed check counts only while the field still holds the checked text. For
                // example, after checking "cat" and then editing the field to "cats", the flag
                // drops to false.
                isNicknameChecked = isNicknameChecked && a_nickname.equals(checkedNickname);
                // A changed nickname without a valid check stops the save with a toast. An
                // unchanged nickname goes through with the flag false.
                if( !isNicknameChecked && !a_nickname.equals(nickname) ){
                    Toast.makeText(this, "닉네임 중복확인을 해주세요.", Toast.LENGTH_SHORT).show();
                    break;
                }

                // isNicknameChecked stands for a changed nickname here, because it can only be
                // true after a check of text that differs from the saved nickname. The update is
                // sent only if at least one flag is true.
                if (isImageChanged || isBackgroundImageChanged || isNicknameChecked || isIntroduceChanged || isInterestChanged || isRegionChanged) {
                    updateAccountInfo();
                } else {
                    Toast.makeText(this, "변경사항이 없습니다.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.profile_tel_edit:
                // Tapping the phone field opens the same authentication screen as the auth button,
                // under the same request code.
                Intent intent8 = new Intent(this, AuthTelActivity.class);
                startActivityForResult(intent8, TEL_AUTH);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
        }
    }

    /**
     * Uploads changed images before sending the profile update. doInBackground runs the S3 calls
     * off the main thread. onPostExecute then runs on the main thread and either reports an upload
     * failure or sends one update built from the current views, whether or not each field changed.
     */
    private void updateAccountInfo() {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        new AsyncTask<Void, Void, Void>()
        {
            // Set by either catch block and read in onPostExecute, which only runs after
            // doInBackground has returned.
            boolean uploadFailed = false;

            protected Void doInBackground(Void... params)
            {
                try{
                    // With no S3 client the image steps are skipped without setting uploadFailed,
                    // so the update is still sent with the new image names.
                    if (amazonS3 != null) {
                        try {
                            if( isImageChanged ){
                                // Deletes the object under the old key, then puts the cropped file
                                // from imagePath under images/ plus the new name with public read
                                // access. That matches how onCreate loads images by plain URL.
                                DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest("pawinhand", "images/" + old_imageFileName);
                                amazonS3.deleteObject(deleteObjectRequest);

                                File upFile = new File(imagePath);
                                PutObjectRequest por = new PutObjectRequest("pawinhand", "images/" + imageFileName, upFile);
                                por.setCannedAcl(CannedAccessControlList.PublicRead);
                                amazonS3.putObject(por);
                            }

                            // Same delete-then-put sequence for the background image, using its
                            // own old key, path and new name.
                            if( isBackgroundImageChanged ){
                                DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest("pawinhand", "images/" + old_imageBackgroundFileName);
                                amazonS3.deleteObject(deleteObjectRequest);

                                File upFile = new File(imageBackgroundPath);
                                PutObjectRequest por = new PutObjectRequest("pawinhand", "images/" + imageBackgroundFileName, upFile);
                                por.setCannedAcl(CannedAccessControlList.PublicRead);
                                amazonS3.putObject(por);
                            }

                        } catch( AmazonServiceException e) {
                            // Service errors are caught here, and any other throwable is caught by
                            // the outer block. Both mark the upload as failed so no update is
                            // sent.
                            e.printStackTrace();
                            uploadFailed = true;
                        }
                    }

                }catch(Throwable ex){
                    ex.printStackTrace();
                    uploadFailed = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // 업로드에 실패한 경우 서버에 전송하지 않는다.
                if (uploadFailed) {
                    mProgressDialog.dismiss();
                    Toast.makeText(ProfileActivity.this, "이미지 업로드에 실패했습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                PawInHandInterface afm = ServiceGenerator.createRestService(PawInHandInterface.class, ProfileActivity.this);
                // The email goes into the device-number field and the nickname into the id field
                // of the User sent to the server. The image fields carry the new names even when
                // no upload happened.
                User user = new User();
                user.setUser_device_number(email);
                user.setUser_id(nickname_edit.getText().toString());
                user.setUser_introduce(introduce_edit.getText().toString());
                user.setUser_city(citySpinner.getSelectedItem().toString());
                user.setUser_country(countrySpinner.getSelectedItem().toString());
                user.setUser_interest(getInterestString());
                user.setUser_image(imageFileName);
                user.setUser_background_image(imageBackgroundFileName);

                // Only a successful response runs updateSuccessWork. An unsuccessful response
                // shows a toast, and a network failure only dismisses the dialog. In both of those
                // cases the flags and saved values stay as they were, so saving again retries the
                // update.
                afm.userUpdate(user).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        mProgressDialog.dismiss();
                        if (response.isSuccessful()) {
                            updateSuccessWork();
                        } else {
                            Toast.makeText(ProfileActivity.this, "변경에 실패했습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        mProgressDialog.dismiss();
                    }
                });
            }
        }.execute();
    }

    /**
     * Joins the labels of the checked boxes with '/' in list order, with no leading or trailing
     * slash. For example, with the first and fourth boxes checked the result is the first label, a
     * slash and then the fourth label. With none checked it returns an empty string, the same as a
     * missing saved interest.
     */
    private String getInterestString() {
        String result = "";
        for(int a = 0;a < checkBox_ArrayList.size();a++) {
            if( checkBox_ArrayList.get(a).isChecked() ) {
                if( result.equals("") ){
                    result += checkBox_ArrayList.get(a).getText();
                }else{
                    result += "/" + checkBox_ArrayList.get(a).getText();
                }
            }
        }
        return result;
    }

    /**
     * Marks the region as changed when either spinner's selected text differs from the saved name.
     * With empty saved names, any non-empty selection counts as a change.
     */
    private void checkRegionChanged() {

        String a_city_name = citySpinner.getSelectedItem().toString();
        String a_country_name = countrySpinner.getSelectedItem().toString();

        if( city_name.equals(a_city_name) && country_name.equals(a_country_name) ){
            isRegionChanged = false;
        }else{
            isRegionChanged = true;
        }
    }

    /**
     * Runs only after the server accepts the update. It writes the field values to "account" so
     * the next load shows them, and then makes them the new baseline for the save button's
     * comparisons.
     */
    private void updateSuccessWork() {
        SharedPreferences pref = getSharedPreferences("account", Activity.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("nickname", nickname_edit.getText().toString());
        editor.putString("introduce", introduce_edit.getText().toString());
        editor.putString("interest", getInterestString());
        editor.putString("image", imageFileName);
        editor.putString("background_image", imageBackgroundFileName);
        editor.putString("city", citySpinner.getSelectedItem().toString());
        editor.putString("country", countrySpinner.getSelectedItem().toString());
        editor.commit();

        // 업데이트에 성공했으므로 현재 값을 기존 값으로 저장
        old_imageFileName = imageFileName;
        old_imageBackgroundFileName = imageBackgroundFileName;

        // With the current views as the baseline, pressing save again right away reports that
        // nothing changed.
        nickname = nickname_edit.getText().toString();
        introduce = introduce_edit.getText().toString();
        interest = getInterestString();
        city_name = citySpinner.getSelectedItem().toString();
        country_name = countrySpinner.getSelectedItem().toString();

        nickname_edit.setTextColor(Color.BLACK);
        introduce_edit.setTextColor(Color.BLACK);

        // Clearing every flag means a later upload only happens after a new crop.
        isImageChanged = false;
        isBackgroundImageChanged = false;
        isNicknameChecked = false;
        isIntroduceChanged = false;
        isInterestChanged = false;
        isRegionChanged = false;

        Toast.makeText(this, "정상적으로 변경되었습니다.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the server whether the field's text is taken. The text is captured before the call, so
     * the stored checkedNickname is what was actually checked, not any later edit.
     */
    private void checkDuplicate() {
        PawInHandInterface client = ServiceGenerator.createRestService(PawInHandInterface.class, ProfileActivity.this);
        final String checkingNickname = nickname_edit.getText().toString();
        Call<ResultClass> call = client.checkDuplicate("nickname", checkingNickname);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()) {
                    ResultClass resultClass = response.body();
                    String result = resultClass.getResult();

                    // A "true" result means the nickname is in use: a toast is shown, the field is
                    // cleared and the flag is left false. Any other result passes the check,
                    // records the text and colors it blue.
                    if (result.equals("true")) {
                        Toast.makeText(ProfileActivity.this, "이미 사용중입니다.", Toast.LENGTH_SHORT).show();
                        isNicknameChecked = false;
                        nickname_edit.setText("");
                        nickname_edit.setTextColor(Color.BLACK);
                    } else {
                        Toast.makeText(ProfileActivity.this, "사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                        isNicknameChecked = true;
                        checkedNickname = checkingNickname;
                        nickname_edit.setTextColor(Color.BLUE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResultX");
        if (resultCode != RESULT_OK) {
            return;
        }

        switch(requestCode) {
            case UCrop.REQUEST_CROP:

                Uri resultUri = UCrop.getOutput(data);

                // whichImage comes from the last image tap: 1 means the profile image, 2 the
                // background. No other value is handled.
                if( whichImage == 1 ) {
                    Date now = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // The object name is "user/", then today's date as yyyy-MM-dd, then "/", then
                    // the crop file's name. For example, a crop file ending in profile_123.png is
                    // stored under that dated folder as profile_123.png.
                    String path = "user" + File.separator + simpleDateFormat.format(now) + File.separator;

                    imagePath = resultUri.getPath();
                    imageFileName = path + imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());

                    Log.w(TAG, "Image path = " + imagePath);

                    // Decodes the crop and shrinks it by height to at most 300 pixels, keeping the
                    // aspect ratio, then overwrites the same file so the upload uses the smaller
                    // image. For example, 600x900 becomes 600*300/900 = 200 wide and 300 high.
                    // Images 300 high or less are left untouched.
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(imagePath);

                    int size = 300;
                    int size_original = sourceBitmap.getHeight();

                    // The loop makes at most one pass, because the scaled height equals size and
                    // the condition then fails.
                    while (size_original > size) {
                        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() * size / size_original, size, true);
                        size_original = sourceBitmap.getHeight();

                        saveCompressedBitmapToFile(sourceBitmap, imagePath);
                    }

                    // Cancels any earlier load into the view before showing the local file, so a
                    // pending remote load cannot replace the new image.
                    Glide.with(this).clear(profile_image);

                    mGlideRequestManager
                            .load(imagePath)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(RequestOptions.circleCropTransform())
                            .into(profile_image);

                    isImageChanged = true;
                }else if( whichImage == 2 ){
                    Date now = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String path = "user" + File.separator + simpleDateFormat.format(now) + File.separator;

                    imageBackgroundPath = resultUri.getPath();
                    imageBackgroundFileName = path + imageBackgroundPath.substring(imageBackgroundPath.lastIndexOf("/") + 1, imageBackgroundPath.length());

                    Log.w(TAG, "Image path = " + imageBackgroundPath);

                    // Same downscale for the background with an 800-pixel height limit. For
                    // example, 1200x1600 becomes 1200*800/1600 = 600 wide and 800 high and is
                    // written back to imageBackgroundPath.
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(imageBackgroundPath);

                    int size = 800;
                    int size_original = sourceBitmap.getHeight();

                    while (size_original > size) {
                        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() * size / size_original, size, true);
                        size_original = sourceBitmap.getHeight();

                        saveCompressedBitmapToFile(sourceBitmap, imageBackgroundPath);
                    }

                    Glide.with(this).clear(background_image);

                    mGlideRequestManager
                            .load(imageBackgroundPath)
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(background_image);

                    isBackgroundImageChanged = true;
                }

                break;
            case TEL_AUTH:
                // 인증이 수행된 경우
                getTelByEmail(email);
                break;
            case ADD_ANIMAL:
                // Expects an "animal" extra. An empty ref_animal adds 20 points and any other
                // value adds 50, and the total is then shown as a plain number without the rounded
                // labels from onCreate.
                UserAnimal animal = (UserAnimal) data.getSerializableExtra("animal");

                // 추가
                if( animal.getRef_animal().equals("") ) {
                    heart_point = heart_point + 20;
                    heart_TextView.setText(heart_point + "");
                }else{
                    heart_point = heart_point + 50;
                    heart_TextView.setText(heart_point + "");
                }

                userAnimal_Array.add(animal);
                recycler_adapter.notifyDataSetChanged();
                break;
            case ANIMAL_DETAIL:
                // 삭제하면 여기에서 처리하고
                // 그렇지 않다면 들어온 내용에 맞게 데이터를 변경한다.

                String type1 = data.getStringExtra("type");
                UserAnimal delete_animal = (UserAnimal) data.getSerializableExtra("animal");

                if( type1.equals("delete") ){
                    // 삭제
                    if( delete_animal.getRef_animal().equals("") ) {
                        heart_point = heart_point - 20;
                        heart_TextView.setText(heart_point + "");
                    }else{
                        heart_point = heart_point - 50;
                        heart_TextView.setText(heart_point + "");
                    }

                    for(int a = 0;a < userAnimal_Array.size(); a++){
                        if( userAnimal_Array.get(a).getIdx() == delete_animal.getIdx() ){
                            userAnimal_Array.remove(a);
                        }
                    }
                }else if( type1.equals("modify") ){
                    // 길이 변경 없이 해당 항목만 교체
                    for(int a = 0;a < userAnimal_Array.size(); a++){
                        if( userAnimal_Array.get(a).getIdx() == delete_animal.getIdx() ){
                            userAnimal_Array.set(a, delete_animal);
                        }
                    }
                }
                recycler_adapter.notifyDataSetChanged();
                break;
            case CHANGE_PASSWORD:
                Toast.makeText(this, "비밀번호가 정상적으로 변경되었습니다.", Toast.LENGTH_SHORT).show();
                break;
            case SIGNOUT:
                // Cleanup after account deletion matches the logout confirm button: the same
                // preference keys, the same token and alarm values, the same local tables, then
                // RESULT_OK and a finish delayed by 200 ms.
                SharedPreferences pref = getSharedPreferences("account", Activity.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("isLogIn", "NO");
                editor.putString("email", "");
                editor.putString("nickname", "");
                editor.putString("introduce", "");
                editor.putString("image", "");
                editor.putString("background_image", "");
                editor.commit();

                SharedPreferences auto_background = getSharedPreferences("FCM", Activity.MODE_PRIVATE);
                SharedPreferences.Editor auto_editor = auto_background.edit();
                auto_editor.putString("token", "");
                auto_editor.putBoolean("isAlarmOn", true);
                auto_editor.commit();

                DbOpenHelper dbOpenHelper = new DbOpenHelper(ProfileActivity.this);
                dbOpenHelper.open();
                dbOpenHelper.deleteAllLikes();
                dbOpenHelper.deleteAllAnimalLikes();
                dbOpenHelper.deleteAllFollowings();
                dbOpenHelper.deleteAllReports();
                dbOpenHelper.deleteAllBenefits();
                dbOpenHelper.close();

                Intent intent = getIntent();
                setResult(RESULT_OK, intent);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    public void run(){
                        finish();
                    }
                }, 200);
                break;
        }
    }

    /**
     * Overwrites filePath with the bitmap as PNG. createNewFile only creates the file when it is
     * missing, and the FileOutputStream truncates an existing one. Errors are printed and never
     * reported to the caller, so the crop flow carries on with whatever the file holds.
     */
    private void saveCompressedBitmapToFile(Bitmap bitmap, String filePath) {
        File output = new File(filePath);

        OutputStream out = null;

        try {
            output.createNewFile();
            out = new FileOutputStream(output);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the compression factor (100) is ignored
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the Uri where UCrop writes its output, in a fixed folder on external storage. Each
     * name is "profile_" plus the current milliseconds plus ".png", so successive crops get
     * separate files. mkdir creates only that one folder level.
     */
    private Uri createSaveCropFile(){
        String url = "profile_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File file = new File(Environment.getExternalStorageDirectory() + "/pawinhand");
        if (!file.exists()) {
            file.mkdir();
        }
        Uri uri = Uri.fromFile(new File(file, url));
        return uri;
    }

    /**
     * Copies src to dst through copyToFile and returns true only when the whole stream was
     * written. Any IOException, including a missing source or a failing close, yields false. The
     * input stream is closed in finally whatever copyToFile returns.
     */
    public static boolean copyFile(File src, File dst) {

        boolean result = false;

        try {
            InputStream in = new FileInputStream(src);
            try {
                result = copyToFile(in, dst);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }

        return result;
    }

    /**
     * Reads in 4096-byte chunks until read returns -1 at the end of the stream, and writes each
     * chunk to destFile, which is created or truncated. The output is closed in finally, while
     * closing inputStream is left to the caller. An empty input still produces an empty file and
     * returns true.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile) {

        boolean result = false;

        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
                result = true;
            } finally {
                out.close();
            }
        } catch (IOException e) {
            result = false;
        }

        return result;
    }

    /**
     * Fetches the phone number registered for the email. The number is shown in the tel field only
     * when the result is "YES", with resultInfo as the number, and other results or failures leave
     * the field as it was.
     */
    private void getTelByEmail(String email){
        PawInHandInterface client = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        Call<ResultClass> call = client.getTelByEmail(email);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if(response.isSuccessful()){
                    ResultClass temp = response.body();
                    String result = temp.getResult();
                    String resultInfo = temp.getResultInfo();
                    if(result.equals("YES")){
                        tel_edit.setText(resultInfo);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
            }
        });
    }

}
