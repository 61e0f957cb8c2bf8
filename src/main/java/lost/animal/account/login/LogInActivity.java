/*
 * Signs a user in, either with an email and password checked by the REST server or through a Kakao
 * account that is registered on the spot when the server does not know its email. Every successful
 * sign-in goes through checkAccount, which stores the returned profile in the "account" shared
 * preferences and then chains three asynchronous syncs (animal likes, story likes, the following
 * list) into the local database before finishing with RESULT_OK. The Kakao path keeps email, pw,
 * nickname and profile_image_url in fields and runs checkDuplicate, downloadImage, insertAccount
 * and back to checkAccount, each step started from the previous one's callback. The progress
 * dialog stays up across that chain until the last step or a failing one dismisses it.
 */
package lost.animal.account.login;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.kakao.sdk.user.UserApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import lost.animal.account.find.FindPWActivity;
import lost.animal.account.profile.user.User;
import lost.animal.account.register.RegisterAgreementActivity;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.AnimalLike;
import lost.animal.retrofit.pojo.LogInContents;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.retrofit.pojo.StoryLike;
import lost.animal.util.alert.AlertMessage;
import lost.animal.util.aws.AwsConnector;
import lost.animal.util.database.DbOpenHelper;
import lost.animal.util.textwatcher.EditTextWatcher;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogInActivity extends Activity implements View.OnClickListener{
    private EditText email_edit, pw_edit;
    private ImageView back_button;
    private Button login_button;
    private TextView register_button, find_button;
    /**
     * Optional message passed in by the launching screen under the "msg" extra; when present it is
     * shown once as a toast in onCreate.
     */
    private String msg;

    /**
     * Request code checked in onActivityResult alongside REQUEST_CHANGE; the storage permission
     * request separately uses the literal 1 through its own callback.
     */
    final static int REQUEST_REGISTER = 1;
    /**
     * Request code for the find-password screen, so its RESULT_OK produces the temporary-password
     * hint toast.
     */
    final static int REQUEST_CHANGE = 2;
    private ProgressDialog mProgressDialog;

    /**
     * Kakao sign-up state shared between callbacks: written in the Kakao branch of onClick, then
     * read by checkDuplicate, insertAccount and onRequestPermissionsResult, so these must be set
     * before that chain starts.
     */
    private String email, pw, nickname, profile_image_url;

    /**
     * Glide manager bound to this activity, so image loads started from downloadImage follow the
     * activity's lifecycle.
     */
    private RequestManager mGlideRequestManager;

    /**
     * S3 client for profile image uploads; insertAccount skips the upload when this is null.
     */
    AmazonS3 s3;
    /**
     * Set together by downloadImage: imagePath is the local PNG on external storage and
     * imageFileName its key under the upload folder; insertAccount reads both.
     */
    private String imagePath, imageFileName;

    private LoginButton facebook_login_button;
    private LinearLayout kakao_linear;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msg = getIntent().getStringExtra("msg");

        if(msg != null)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        mGlideRequestManager = Glide.with(this);

        //facebook_login
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_log_in);

        s3 = AwsConnector.getS3Client(LogInActivity.this);

        mProgressDialog = new ProgressDialog(this);

        //kakao_login
        kakao_linear = (LinearLayout)findViewById(R.id.login_kakao_layout);
        kakao_linear.setOnClickListener(this);

        //facebook_login
        facebook_login_button = (LoginButton) findViewById(R.id.facebook_login_button);
        // The Facebook results arrive through callbackManager, which onActivityResult feeds.
        facebook_login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });


        email_edit = (EditText) findViewById(R.id.login_email_edit);
        pw_edit = (EditText) findViewById(R.id.login_password_edit);
        login_button = (Button) findViewById(R.id.login_button);
        register_button = (TextView) findViewById(R.id.login_register_button);
        find_button = (TextView) findViewById(R.id.login_find_button);
        back_button = (ImageView) findViewById((R.id.login_back_btn));

        // Each field gets its own EditTextWatcher instance bound to that field.
        email_edit.addTextChangedListener(new EditTextWatcher(email_edit));
        pw_edit.addTextChangedListener(new EditTextWatcher(pw_edit));

        login_button.setOnClickListener(this);
        register_button.setOnClickListener(this);
        find_button.setOnClickListener(this);
        back_button.setOnClickListener(this);

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // A single listener serves all clickable views, so each new clickable view needs both a
        // setOnClickListener call and a case here.
        switch (view.getId()){
            case R.id.login_back_btn:
                finish();
                break;
            case R.id.login_button:
                // checkBlank returns true when something is wrong, so the server is only called
                // when both fields are filled and the email is well formed.
                if (!checkBlank())
                    checkAccount(email_edit.getText().toString(), pw_edit.getText().toString());
                break;

            case R.id.login_register_button:
                Intent registerIntent = new Intent(LogInActivity.this, RegisterAgreementActivity.class);
                // CLEAR_TOP brings back an existing instance of the target screen instead of
                // stacking a second one.
                registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(registerIntent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.login_find_button:
                Intent findIntent = new Intent(LogInActivity.this, FindPWActivity.class);
                findIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started for a result so onActivityResult can show the temporary-password hint on
                // RESULT_OK.
                startActivityForResult(findIntent, REQUEST_CHANGE);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.login_kakao_layout:
                // Signs in through the KakaoTalk app; on success the profile is fetched with me()
                // and handed to checkDuplicate, which decides between signing in and registering.
                UserApiClient.getInstance().loginWithKakaoTalk(LogInActivity.this, (oAuthToken, error) -> {
                    if (error != null) {
                        Log.e("kakao_login", "로그인 실패", error);
                    } else if (oAuthToken != null) {
                        Log.i("kakao_login", "로그인 성공");

                        UserApiClient.getInstance().me((user, error1) -> {
                            if (error1 != null) {
                                Log.e("kakao_login", "사용자 정보 요청 실패", error1);
                            } else {
                                Log.i("kakao_login", "사용자 정보 요청 성공" +
                                        "\n회원번호: " + user.getKakaoAccount().getProfile().getNickname() +
                                        "\n전화번호: " + user.getKakaoAccount().getPhoneNumber() +
                                        "\n프로필: " + user.getKakaoAccount().getProfile().getProfileImageUrl()+
                                        "\n이메일: "+ user.getKakaoAccount().getEmail());

                                // The nickname is cleaned before it is used for the duplicate
                                // check and as the new account's user id.
                                nickname = user.getKakaoAccount().getProfile().getNickname();
                                //이모티콘 제거
                                nickname = Pattern.compile("[\\uD83C-\\uDBFF\\uDC00-\\uDFFF]+").matcher(nickname).replaceAll("?");

                                email = user.getKakaoAccount().getEmail();
                                profile_image_url = user.getKakaoAccount().getProfile().getProfileImageUrl();
                                // The password sent to the server is the Kakao numeric user id as
                                // a string, so an id of 42 becomes "42"; later Kakao sign-ins send
                                // the same value to checkAccount.
                                pw = user.getId()+"";

                                // Starts the chain with an email check; the outcome picks sign-in
                                // or registration.
                                checkDuplicate("email", email);

                            }

                            // Both Kakao callbacks must return null to satisfy the SDK's function
                            // type.
                            return null;
                        });
                    }
                    return null;
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Toasts only follow RESULT_OK; any other result code only passes through to the Facebook
        // callback manager below.
        if(resultCode == Activity.RESULT_OK){
            if (requestCode == REQUEST_REGISTER)
                Toast.makeText(this, "환영합니다! 가입한 아이디로 로그인해주세요.", Toast.LENGTH_SHORT).show();
            if (requestCode == REQUEST_CHANGE)
                Toast.makeText(this, "이메일로 발급된 임시비밀번호로 로그인해주세요.", Toast.LENGTH_SHORT).show();
        }
        // Forwards every result, whatever its code, so the Facebook SDK can finish its own login
        // flow.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    //회원정보 확인 서버통신
    private void checkAccount(String email, String pw) {
        // The dialog opened here stays visible through the whole sync chain and is dismissed by
        // getFollowListSynchronize or by any failing step.
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();
        PawInHandInterface pih_service = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        User user = new User();
        // The server takes the email in the device-number field of User.
        user.setUser_device_number(email);
        user.setUser_pw(pw);

        pih_service.userLogIn(user).enqueue(new Callback<LogInContents>() {
            @Override
            public void onResponse(Call<LogInContents> call, Response<LogInContents> response) {
                if (response.isSuccessful()) {
                    LogInContents contents= response.body();
                    String result = contents.getResult();
                    // The result string picks the branch: "success" signs in, "fail" means a wrong
                    // password, and any other value is treated as an email that is not registered.
                    if(result.equals("success")) {
                        User user = contents.getUser();
                        String image = user.getUser_image();
                        String background_image = user.getUser_background_image();
                        String nickname = user.getUser_id();
                        String email = user.getUser_device_number();
                        String introduce =user.getUser_introduce();
                        String city =user.getUser_city();
                        String country =user.getUser_country();
                        String interest =user.getUser_interest();

                        // commit writes synchronously, so the stored profile and the "YES" login
                        // flag are in place before the sync calls below begin.
                        SharedPreferences.Editor editor = getSharedPreferences("account", MODE_MULTI_PROCESS).edit();
                        editor.putString("isLogIn", "YES");
                        editor.putString("email", email);
                        editor.putString("nickname", nickname);
                        editor.putString("introduce", introduce);
                        editor.putString("image", image);
                        editor.putString("background_image", background_image);
                        editor.putString("city", city);
                        editor.putString("country", country);
                        editor.putString("interest", interest);
                        editor.commit();

                        // "following" is carried unchanged through both like syncs and used as the
                        // type for the follow-list request.
                        getAnimalLikesSynchronize("following", nickname, email);

                    }else if(result.equals("fail")){
                        new AlertMessage(LogInActivity.this, "비밀번호가 일치하지 않습니다.").showMessage();
                        // Only failure branches dismiss here; on success the dialog stays up until
                        // the sync chain ends.
                        mProgressDialog.dismiss();

                    }else{
                        new AlertMessage(LogInActivity.this, "등록되지 않은 이메일입니다.").showMessage();
                        mProgressDialog.dismiss();

                    }

                }else {
                    new AlertMessage(LogInActivity.this, "비밀번호가 일치하지 않습니다.").showMessage();
                    mProgressDialog.dismiss();

                }

            }

            @Override
            public void onFailure(Call<LogInContents> call, Throwable t) {
                // A network failure only closes the dialog, with no message to the user.
                mProgressDialog.dismiss();

            }
        });

    }

    //AnimalLike 테이블 동기화
    private void getAnimalLikesSynchronize(final String type, final String nickname, final String email){

        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        Call<List<AnimalLike>> call = pawInHandInterface.getAnimalLikeByEmail(email);
        call.enqueue(new Callback<List<AnimalLike>>() {
            @Override
            public void onResponse(Call<List<AnimalLike>> call, Response<List<AnimalLike>> response) {
                if(response.isSuccessful()){
                    List<AnimalLike> animalLikeLists = response.body();

                    // Each sync opens its own helper and closes it after the loop, so no
                    // connection is held between the asynchronous steps.
                    DbOpenHelper dbOpenHelper = new DbOpenHelper(LogInActivity.this);
                    dbOpenHelper.open();

                    for(AnimalLike animalLike : animalLikeLists){
                        // Existing rows are skipped, so repeated logins add only likes that are
                        // new to this device and never remove local ones.
                        if(!dbOpenHelper.isAnimalLikeData(animalLike.getNotify_number()))
                            dbOpenHelper.insertAnimalLikeColumn(animalLike.getNotify_number());
                    }

                    dbOpenHelper.close();
                }
                // The sign-in is saved already, so the next step runs whatever this answer was.
                getStoryLikesSynchronize(type, nickname, email);
            }

            @Override
            public void onFailure(Call<List<AnimalLike>> call, Throwable t) {
                // A transport failure stops the chain here, so the later syncs and finish() do not
                // run, though the sign-in is already saved.
                mProgressDialog.dismiss();

            }
        });


    }

    //StoryLike 테이블 동기화
    private void getStoryLikesSynchronize(final String type, final String nickname, final String email){

        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        Call<List<StoryLike>> call = pawInHandInterface.getStoryLikeByEmail(email);
        call.enqueue(new Callback<List<StoryLike>>() {
            @Override
            public void onResponse(Call<List<StoryLike>> call, Response<List<StoryLike>> response) {
                if(response.isSuccessful()){
                    List<StoryLike> storyLikeLists = response.body();

                    DbOpenHelper dbOpenHelper = new DbOpenHelper(LogInActivity.this);
                    dbOpenHelper.open();

                    for(StoryLike storyLike : storyLikeLists){
                        // Story indexes are stored as strings, so each is converted before lookup
                        // and insert.
                        if(!dbOpenHelper.isLikeData(storyLike.getStory_idx() + ""))
                            dbOpenHelper.insertLikeColumn(storyLike.getStory_idx() + "");
                    }

                    dbOpenHelper.close();
                }
                // The sign-in is saved already, so the next step runs whatever this answer was.
                getFollowListSynchronize(type, nickname);
            }

            @Override
            public void onFailure(Call<List<StoryLike>> call, Throwable t) {
                // As with the animal likes, a transport failure ends the chain and leaves the
                // screen open.
                mProgressDialog.dismiss();

            }
        });


    }

    //Nickname 테이블 동기화
    public void getFollowListSynchronize(String type, String nickname) {

        PawInHandInterface pihi_service = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        Call<List<User>> call = pihi_service.getFollowList(type, nickname);
        call.enqueue(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                if (response.isSuccessful()) {

                    List<User> users = response.body();

                    DbOpenHelper dbOpenHelper = new DbOpenHelper(LogInActivity.this);
                    dbOpenHelper.open();

                    for (int i = 0; i < users.size(); i++) {
                        // The nickname lives in the user-id field of each returned User; names
                        // already stored locally are skipped.
                        if(!dbOpenHelper.isFollowingNickname(users.get(i).getUser_id()))
                            dbOpenHelper.insertFollowingColumn(users.get(i).getUser_id());
                    }
                    dbOpenHelper.close();

                    // The launching intent is returned as the result data, carrying its original
                    // extras back to the caller.
                    Intent returnIntent = getIntent();
                    setResult(RESULT_OK, returnIntent);
                    Handler mHandler = new Handler();
                    // finish() is delayed by 200 ms instead of being called straight away.
                    mHandler.postDelayed(new Runnable() {

                        public void run() {
                            finish();
                        }
                    }, 200);
                }
                // Dismissed whether or not the response succeeded, but only a success finishes the
                // activity.
                mProgressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {
                mProgressDialog.dismiss();
            }
        });

    }

    /**
     * Returns true when input is unusable, either an empty field or an email rejected by the
     * platform's address pattern; in the second case the email field is also cleared.
     */
    private Boolean checkBlank(){
        if(email_edit.getText().toString().equals("")||pw_edit.getText().toString().equals("")){
            Toast.makeText(LogInActivity.this, "비어있는 항목이 있습니다.", Toast.LENGTH_SHORT).show();
            return true;
        }else if(!Patterns.EMAIL_ADDRESS.matcher(email_edit.getText()).matches()){
            email_edit.setText("");
            new AlertMessage(this, "유효하지 않은 이메일 형식입니다.").showMessage();
            return true;
        }

        return false;

    }

    //이메일, 닉네임 중복체크
    private void checkDuplicate(final String type, final String value){
        PawInHandInterface pih_service = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        pih_service.checkDuplicate(type, value).enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                // An unsuccessful HTTP response ends the chain silently, and no dialog has been
                // shown yet at this point.
                if (response.isSuccessful()) {
                    ResultClass ac = response.body();
                    if (type.equals("email")) {
                        if (ac.getResult().equals("true")) {
                            checkAccount(email, pw);
                        } else {
                            checkDuplicate("nickname", nickname);
                        }
                    } else if (type.equals("nickname")) {
                        if (ac.getResult().equals("true")) {
                            //닉네임이 중복일 경우
                            nickname = nickname + (int) (Math.random() * 10);
                            checkDuplicate("nickname", nickname);
                        } else {
                            downloadImage(profile_image_url);

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                Toast.makeText(LogInActivity.this, "잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //회원가입
    private void insertAccount() {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {

                // With no S3 client no upload is attempted and true is returned, so registration
                // still goes ahead with imageFileName set.
                if (s3 != null) {
                    try {
                        File background = new File(imagePath);
                        // The object key prefixes imageFileName with "images/", for example
                        // "images/user/<today>/profile_12345.png".
                        PutObjectRequest por = new PutObjectRequest("pawinhand", "images/" + imageFileName, background);
                        CannedAccessControlList c = CannedAccessControlList.PublicRead;
                        // The object is stored with public-read access.
                        por.setCannedAcl(c);
                        s3.putObject(por);

                    } catch (AmazonServiceException e) {
                        e.printStackTrace();
                        return false;
                    } catch (AmazonClientException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean uploaded) {
                // Runs on the main thread, so the dialog and toast can be touched here; a failed
                // upload stops before the server is contacted.
                if (!uploaded) {
                    mProgressDialog.dismiss();
                    Toast.makeText(LogInActivity.this, "잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                    return;
                }

                PawInHandInterface pih_service = ServiceGenerator.createRestService(PawInHandInterface.class, LogInActivity.this);

                User user = new User();
                user.setUser_device_number(email);
                user.setUser_id(nickname);
                user.setUser_pw(pw);
                user.setUser_image(imageFileName);
                // Every account created from this screen is sent with marketing consent set to
                // "YES".
                user.setMarketing_agree("YES");

                pih_service.userRegistration(user).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            mProgressDialog.dismiss();

                            // Signs in with the same email and Kakao-derived password;
                            // checkAccount shows the dialog again and runs the usual sync chain.
                            checkAccount(email, pw);
                        } else {
                            mProgressDialog.dismiss();
                            Toast.makeText(LogInActivity.this, "잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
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
     * Downloads the Kakao profile image to external storage and, when a non-empty file was
     * written, continues to insertAccount; without storage permission it asks for it and returns,
     * and onRequestPermissionsResult calls back in once granted.
     */
    void downloadImage(String url) {

        if(!verifyPermissions()) return;

        // The current time in milliseconds keeps file names apart between attempts, for example
        // "profile_12345.png".
        String imageFile = "profile_" + String.valueOf(System.currentTimeMillis()) + ".png";
        final File myDir = new File(Environment.getExternalStorageDirectory() + "/pawinhand");
        if (!myDir.exists()) {
            // mkdir creates only the last folder, so this relies on the external storage root
            // already existing.
            myDir.mkdir();
        }
        Uri fullPhotoUri = Uri.fromFile(new File(myDir, imageFile));

        Date now = new Date();
        // The date folder groups uploads by the day the download ran.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String str = format.format(now);

        String dirName = "user"
                + File.separator
                + str
                + File.separator;

        imagePath = fullPhotoUri.getPath();
        // Takes the part after the last "/", so a path ending in "/pawinhand/profile_12345.png"
        // yields "user/<today>/profile_12345.png", File.separator being "/" on Android.
        imageFileName = dirName + imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());

        mGlideRequestManager.load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The loaded drawable is cast to BitmapDrawable to reach its pixels.
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();

                saveCompressedBitmapToFile(bitmap, imagePath);
                // The save method swallows its errors, so an empty or missing file, both of which
                // report length 0, is the signal that writing failed.
                if (new File(imagePath).length() == 0) {
                    Toast.makeText(LogInActivity.this, "이미지를 다운로드하는데 실패했습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                insertAccount();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Toast.makeText(LogInActivity.this, "이미지를 다운로드하는데 실패했습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the bitmap as PNG; the quality value 100 is ignored for lossless PNG. Errors are only
     * logged, and the stream is closed in finally whether or not compress succeeded.
     */
    private void saveCompressedBitmapToFile(final Bitmap bitmap, String path) {
        File file = new File(path);
        OutputStream fos = null;

        try {
            // Creates the file first, so a failed compress leaves a zero-length file that
            // downloadImage can detect.
            file.createNewFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Common method to determine if required permission was granted
     */
    public Boolean verifyPermissions(){
        // Returns true only when write-external-storage is already granted; otherwise it starts
        // the system request with code 1 and returns false, so the caller must wait for
        // onRequestPermissionsResult.
        int permissionExternalMemory = ActivityCompat.checkSelfPermission(LogInActivity.this, WRITE_EXTERNAL_STORAGE);
        if(permissionExternalMemory != PackageManager.PERMISSION_GRANTED) {
            String[] STORAGE_PERMISSIONS = {
                    WRITE_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(LogInActivity.this, STORAGE_PERMISSIONS, 1);
            return false;
        } else{
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes the Kakao sign-up only when the storage request with code 1 was granted and a
        // profile image URL was stored; a denial leaves the flow stopped with no message.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && profile_image_url != null)
            downloadImage(profile_image_url);
    }

}
