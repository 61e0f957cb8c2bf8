/*
 * Collects an adopter verification request: the user proves a phone number through Firebase phone
 * auth, picks an address, registers a pet and writes an adoption story in child activities, then
 * submits everything to the server. onCreate reads the saved email and nickname and starts three
 * asynchronous server lookups that fill the phone, pet and story status labels. Phone verification
 * runs from the call button through verifyPhoneNumber and onCodeSent, which stores the
 * verification id, to the check button, signInWithCredential and insertAuthTel. The submit check
 * reads the status labels' text rather than separate flags, so a step counts as done only when its
 * label holds the exact completed text.
 */
package lost.animal.auth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lost.animal.account.profile.animal.ProfileAnimalAddActivity;
import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.account.terms.TermsActivity;
import lost.animal.auth.adopt.AuthAdopt;
import lost.animal.main.R;
import lost.animal.payments.PostCodeWebViewActivity;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.retrofit.pojo.UserInfoContents;
import lost.animal.story.Story;
import lost.animal.story.add.StoryAddActivity;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthActivity  extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "PhoneAuthActivity";
    /**
     * Request codes passed to startActivityForResult in onClick and matched again in
     * onActivityResult; each child screen needs its own value.
     */
    private static final int PostCodeWebViewActivity_RESULT = 1;
    private static final int ANIMAL_ADD_RESULT = 2;
    private static final int STORY_ADD_RESULT = 3;
    private FirebaseAuth mAuth;
    /**
     * Null until onCodeSent delivers an id; the check button refuses to verify while it is null.
     */
    private String mVerificationId;

    private ProgressDialog mProgressDialog;

    private EditText tel_EditText;
    private EditText code_EditText;
    private Button call_Button;
    private Button check_Button;
    private Button submit_Button;
    private Button animal_add_Button;
    private Button story_add_Button;
    private TextView tel_state_TextView;
    private EditText name_EditText;
    private EditText address_EditText;
    private EditText address_Detail_EditText;

    private ImageView back_button;
    private CheckBox agreement_CheckBox;

    private LinearLayout code_layout;
    private TextView term_Detail_TextView;

    private TextView timer_TextView;
    /**
     * At most one countdown runs at a time: a new code request cancels the previous timer before
     * starting a new one.
     */
    private CountDownTimer mTimer;
    /**
     * Number typed when the code was requested. It is copied into tel only after sign-in succeeds,
     * so edits to the field after requesting a code do not change what gets stored.
     */
    private String mRequestedTel;

    // Rejects input that consists of a single "-"
    protected InputFilter filterAlpha = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // matches() needs the whole inserted chunk to equal "-": typing a lone hyphen returns
            // "" and drops it, while pasting "010-1234" returns null, which keeps the input
            // unchanged.
            Pattern ps = Pattern.compile("-");
            Matcher ms = ps.matcher(source);

            if(ms.matches()) {
                return "";
            }

            return null;
        }
    };

    private String email;
    private String nickname;
    /**
     * Verified phone number, set either from the server status lookup or after a successful
     * sign-in; it is what gets submitted.
     */
    private String tel;
    private String term_agree;
    private String approved;
    /**
     * Filled by the address picker result or a saved application; the address field shows only the
     * address text, so this is the sole holder of the postcode.
     */
    private String postcode;
    private String address;
    private String address_detail;
    /**
     * Both stay 0 until the pet and story lookups find a matching record.
     */
    private int animal_idx;
    private int story_idx;
    private TextView auth_animal_TextView;
    private TextView auth_story_TextView;
    /**
     * Found with the same ids as auth_animal_TextView and auth_story_TextView, so each pair refers
     * to the same view.
     */
    private TextView animal_auth_TextView;
    private TextView story_auth_TextView;

    /**
     * Replaced wholesale by each getUserInfo response that contains at least one animal.
     */
    ArrayList<UserAnimal> userAnimal_Array = new ArrayList<UserAnimal>();

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        // Load account data
        SharedPreferences cpref = getSharedPreferences("account", MODE_PRIVATE);
        // Both default to an empty string when the account was never saved; they are the keys for
        // the server lookups below.
        email = cpref.getString("email", "");
        nickname = cpref.getString("nickname", "");


        back_button = (ImageView) findViewById(R.id.auth_back_btn);
        back_button.setOnClickListener(this);

        // One dialog is shared by every request; each request shows it and dismisses it in its own
        // callbacks.
        mProgressDialog = new ProgressDialog(this);
        code_layout = (LinearLayout) findViewById(R.id.auth_layout2);

//        ----------------------------------- [스타트 _주소찾기] -------------------------------------
        address_EditText = (EditText) findViewById((R.id.auth_adopt_address));
        address_EditText.setOnClickListener(this);

        address_Detail_EditText = (EditText) findViewById((R.id.auth_adopt_address_detail));
//        ------------------------------------------------------------------------------------

        tel_state_TextView = (TextView) findViewById((R.id.auth_tel_state));
        timer_TextView = (TextView) findViewById((R.id.auth_timer_textview));

        tel_EditText = (EditText) findViewById(R.id.auth_tel_edittext);
        tel_EditText.setFilters(new InputFilter[]{filterAlpha});
        code_EditText = (EditText) findViewById(R.id.auth_code_edittext);
        name_EditText = findViewById(R.id.auth_adopt_name);
        auth_animal_TextView = (TextView) findViewById(R.id.auth_animal_textview2);
        auth_story_TextView = (TextView) findViewById(R.id.auth_story_textview2);
        term_Detail_TextView = (TextView) findViewById(R.id.auth_adopt_term_detail);
        term_Detail_TextView.setOnClickListener(this);
        animal_auth_TextView = (TextView) findViewById(R.id.auth_animal_textview2);
        story_auth_TextView = (TextView) findViewById(R.id.auth_story_textview2);



        animal_add_Button = (Button) findViewById(R.id.auth_animal_add_button);
        animal_add_Button.setOnClickListener(this);
        story_add_Button = (Button) findViewById(R.id.auth_story_add_button);
        story_add_Button.setOnClickListener(this);
        submit_Button = (Button) findViewById(R.id.auth_adopt_submit_button);
        submit_Button.setOnClickListener(this);

        agreement_CheckBox = (CheckBox) findViewById(R.id.auth_adopt_info_checkbox);

        call_Button = (Button) findViewById(R.id.auth_call_button);
        call_Button.setOnClickListener(this);
        check_Button = (Button) findViewById(R.id.auth_check_button);
        check_Button.setOnClickListener(this);

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        // onVerificationCompleted only logs, so automatic verification never signs in; the user
        // must always type the code and press the check button.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.d(TAG, "onVerificationCompleted:" + credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);

                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(AuthActivity.this, "전화번호를 확인해주세요", Toast.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.",
                            Snackbar.LENGTH_SHORT).show();
                }
                // cancel() alone does not run onFinish, so it is called directly to hide the code
                // area and re-enable the call button, letting the user request again.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer.onFinish();
                }

            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Log.d(TAG, "onCodeSent:" + verificationId);
                // Save verification ID and resending token so we can use them later
                mVerificationId = verificationId;
                mResendToken = token;
            }
        };
        // The three requests run in parallel and can finish in any order; each updates only its
        // own label and fields.
        getAuthTelStatus(email);
        getUserInfo();
        getUserRecentAdoptStory(); //이메일 기반으로 최신것 한건 가져오기;
    }

    /**
     * Only validates; the caller builds and sends the request. Checks run in a fixed order and the
     * first missing item shows its message and stops.
     */
    private Boolean chekckBlankAndInsert(){
        if(!agreement_CheckBox.isChecked()){
            Toast.makeText(this, "개인정보 제공에 동의해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Must match exactly the text that insertAuthTel and getAuthTelStatus set on success.
        if(!tel_state_TextView.getText().toString().equals("인증완료")){
            Toast.makeText(this, "전화번호 인증이 필요합니다.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(name_EditText.getText().toString().equals("")){
            Toast.makeText(this, "이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(address_EditText.getText().toString().equals("")){
            Toast.makeText(this, "주소를 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(address_Detail_EditText.getText().toString().equals("")){
            Toast.makeText(this, "상세주소를 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Both labels are set to the completed text by the pet and story lookups, so a
        // registration made in a child screen counts only after the refresh in onActivityResult.
        if(!auth_animal_TextView.getText().toString().equals("등록완료")){
            Toast.makeText(this, "반려동물을 등록해주세요", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!auth_story_TextView.getText().toString().equals("등록완료")){
            Toast.makeText(this, "입양후기를 작성해주세요", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
    @Override
    public void onClick(View v) {
        int btn_id = v.getId();

        switch (btn_id) {
//            [스타트 _주소찾기]
            case R.id.auth_adopt_address:
                // The picker does not return its data through the Intent; onActivityResult reads
                // the chosen address from shared preferences.
                final Intent intent = new Intent(AuthActivity.this, PostCodeWebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AuthActivity.this.startActivityForResult(intent, PostCodeWebViewActivity_RESULT);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
//            [엔드 _주소찾기]

            case R.id.auth_back_btn:
                finish();
                break;

            case R.id.auth_call_button:
                String phone = tel_EditText.getText().toString();

                if (phone.equals("")) {
                    Toast.makeText(this, "전화번호를 입력해주세요", Toast.LENGTH_SHORT).show();
                } else {
                    // The code entry area is shown before the request, and the timer's onFinish
                    // hides it again.
                    code_layout.setVisibility(View.VISIBLE);
                    mRequestedTel = phone;
                    // The country prefix is simply prepended to the typed text, e.g. "01012345678"
                    // is sent as "+8201012345678".
                    PhoneAuthProvider.getInstance().verifyPhoneNumber(
                            "+82"+tel_EditText.getText().toString(),        // Phone number to verify
                            60,                 // Timeout duration
                            TimeUnit.SECONDS,   // Unit of timeout
                            this,               // Activity (for callback binding)
                            mCallbacks);        // OnVerificationStateChangedCallbacks
                    // Stays disabled until the timer finishes or insertAuthTel gets a successful
                    // response.
                    call_Button.setEnabled(false);

                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    // A 60-second countdown matching the verification timeout, ticking each
                    // second; integer division truncates, e.g. 45800 ms left shows "45".
                    mTimer = new CountDownTimer(60 * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            timer_TextView.setText("" + millisUntilFinished / 1000);
                        }

                        // Resets the entry UI only; mVerificationId keeps the last id.
                        public void onFinish() {
                            timer_TextView.setText("");
                            code_EditText.setText("");
                            code_layout.setVisibility(View.GONE);
                            call_Button.setEnabled(true);
                        }
                    }.start();
                }

                break;

            case R.id.auth_check_button:
                String code = code_EditText.getText().toString();

                if (code.equals("")) {
                    Toast.makeText(this, "인증번호를 입력해주세요", Toast.LENGTH_SHORT).show();
                } else if (mVerificationId == null) {
                    Toast.makeText(this, "인증번호를 먼저 요청해주세요", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled to prevent duplicate sign-ins; re-enabled on sign-in failure or in
                    // the insertAuthTel callbacks.
                    check_Button.setEnabled(false);
                    verifyPhoneNumberWithCode(mVerificationId, code_EditText.getText().toString());
                }
                break;

            case R.id.auth_adopt_term_detail:
                Intent intent1 = new Intent(this, TermsActivity.class);
                intent1.putExtra("sel", 2);
                startActivity(intent1);
                overridePendingTransition(R.anim.fade_in, 0);
                break;

            case R.id.auth_animal_add_button:
                final Intent intent_animal_add = new Intent(AuthActivity.this, ProfileAnimalAddActivity.class);
                intent_animal_add.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AuthActivity.this.startActivityForResult(intent_animal_add, ANIMAL_ADD_RESULT);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;

            case R.id.auth_story_add_button:
                final Intent intent_story_add = new Intent(AuthActivity.this, StoryAddActivity.class);
                intent_story_add.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AuthActivity.this.startActivityForResult(intent_story_add, STORY_ADD_RESULT);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;

            case R.id.auth_adopt_submit_button:
                // tel comes from verification, postcode from the picker or a saved application,
                // and term_agree is fixed to "YES" because the checkbox was already confirmed. The
                // index values come from the pet and story lookups.
                if(chekckBlankAndInsert()){
                    AuthAdopt authAdopt = new AuthAdopt();
                    authAdopt.setEmail(email);
                    authAdopt.setTel(tel);
                    authAdopt.setPostcode(postcode);

                    authAdopt.setTerm_agree("YES");
                    authAdopt.setName(name_EditText.getText().toString());
                    authAdopt.setAddress(address_EditText.getText().toString());
                    authAdopt.setAddress_detail(address_Detail_EditText.getText().toString());
                    authAdopt.setStory_idx(story_idx);
                    authAdopt.setAnimal_idx(animal_idx);
                    insertAuthAdopt(authAdopt);
                }

                break;
        }
    }

    // [시작_phone]
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // The callback is bound to this activity, so it is dropped if the activity stops before
        // sign-in completes.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            // Only after a successful sign-in is the requested number treated as
                            // verified and sent to the server.
                            tel = mRequestedTel;
                            insertAuthTel(email, tel);
                            FirebaseUser user = task.getResult().getUser();
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            boolean AuthInvalidCredentialException;
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                AuthInvalidCredentialException = true;
                            } else {
                               AuthInvalidCredentialException = false;
                            }
                            // Re-enabled so the user can correct the code and try again while the
                            // timer runs.
                            check_Button.setEnabled(true);
                            Toast.makeText(AuthActivity.this, "인증번호를 확인해주세요", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        // Builds the credential locally from the id and the typed code; whether the code is right
        // is decided only during sign-in.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }
    // [끝_phone]


    private void insertAuthTel(String email, String tel) {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        RequestBody email_ = MultiPartGenerator.createPartFromString(email);
        RequestBody tel_ = MultiPartGenerator.createPartFromString(tel);
        Call<ResultClass> call = pawInHandInterface.insertAuthTel(email_, tel_);

        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()){
                    ResultClass resultClass = response.body();
                    String result = resultClass.getResult();
                    String resultinfo = resultClass.getResultInfo();

                    // A "YES" result sets the exact label text the submit check needs. Otherwise
                    // the label is unchanged and only the server's resultinfo message appears in
                    // the toast.
                    if(result.equals("YES")){
                        tel_state_TextView.setText("인증완료");
                        code_EditText.setText("");
                        code_layout.setVisibility(View.GONE);
                   }
                    mProgressDialog.dismiss();
                    check_Button.setEnabled(true);
                    // The call button is re-enabled here even if the countdown is still running.
                    call_Button.setEnabled(true);
                    Toast.makeText(AuthActivity.this, resultinfo, Toast.LENGTH_LONG).show();
                } else {
                    mProgressDialog.dismiss();
                    // Only the check button is re-enabled on a non-success HTTP status; the call
                    // button waits for the timer's onFinish.
                    check_Button.setEnabled(true);
                    Toast.makeText(AuthActivity.this, "잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                mProgressDialog.dismiss();
                check_Button.setEnabled(true);
                Toast.makeText(AuthActivity.this, "잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // [start getAuthTelStatus]
    private void getAuthTelStatus(String email) {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResultClass> call = pawInHandInterface.getTelByEmail(email);

        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()){
                    ResultClass resultClass = response.body();
                    String result = resultClass.getResult();
                    String resultinfo = resultClass.getResultInfo();

                    // On "YES", resultinfo carries the stored number, which is copied into tel and
                    // the field, so a user verified earlier can submit without verifying again.
                    if(result.equals("YES")){
                        tel_state_TextView.setText("인증완료");
                        tel_state_TextView.setBackgroundResource(R.drawable.rectangle_rounded_background_orange);
                        // Overwrites any number verified in this session if this response arrives
                        // later.
                        tel = resultinfo;
                        tel_EditText.setText(tel);
                        code_EditText.setText("");
                        code_layout.setVisibility(View.GONE);
                    }else{
                        tel_state_TextView.setText("미인증");
                        tel_state_TextView.setBackgroundResource(R.drawable.rectangle_rounded_background_gray);

                    }
                    mProgressDialog.dismiss();
                    check_Button.setEnabled(true);
                    call_Button.setEnabled(true);
                } else {
                    mProgressDialog.dismiss();
                    Toast.makeText(AuthActivity.this, "잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(AuthActivity.this, "잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
            }
        });
    }

   private void insertAuthAdopt(AuthAdopt authAdopt) {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResponseBody> call = pawInHandInterface.insertAuthAdopt(authAdopt);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed in both outcomes, but a non-success status shows no
                // message and the form stays open.
                mProgressDialog.dismiss();
                if (response.isSuccessful()){
                    Toast.makeText(AuthActivity.this, "입양자 인증요청이 접수되었습니다.", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(AuthActivity.this, "잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
            }
        });
    }
    // [END Insert 입양자 인증 신청등록]

    //  [시작 입양자 인증정보 가져오기]

    private void getAuthAdopt(String email) {
        // Prefills the form from a saved application and marks the pet and story labels done
        // without setting animal_idx or story_idx.
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<AuthAdopt> call = pawInHandInterface.getAuthAdoptByEmail(email);

        call.enqueue(new Callback<AuthAdopt>() {
            @Override
            public void onResponse(Call<AuthAdopt> call, Response<AuthAdopt> response) {
                mProgressDialog.dismiss();
                if (response.isSuccessful()){
                    AuthAdopt authAdopt = response.body();
                    if(authAdopt!=null){
                       agreement_CheckBox.setChecked(true);
                       name_EditText.setText(authAdopt.getName());
                       address_EditText.setText(authAdopt.getAddress());
                       address_Detail_EditText.setText(authAdopt.getAddress_detail());
                       // Restored separately because the address field holds only the address
                       // text.
                       postcode = authAdopt.getPostcode();
                       animal_auth_TextView.setText("등록완료");
                       story_auth_TextView.setText("등록완료");
                    }
                }
            }
            @Override
            public void onFailure(Call<AuthAdopt> call, Throwable t) {
            }
        });
    }

    private void getUserInfo() {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        // Looked up by nickname, unlike the other requests, which use the email.
        Call<UserInfoContents> call = pawInHandInterface.getUserInfo(nickname);

        call.enqueue(new Callback<UserInfoContents>() {
            @Override
            public void onResponse(Call<UserInfoContents> call, Response<UserInfoContents> response) {

                if (response.isSuccessful()) {
                    UserInfoContents userInfoContents = response.body();
                    int animal_list_size = userInfoContents.getAnimal_list().size();

                    // An empty list leaves the pet label and animal_idx as they were.
                    if (animal_list_size != 0) {
                        userAnimal_Array.clear();
                        userAnimal_Array.addAll(userInfoContents.getAnimal_list());
                        // The first animal with a non-empty ref_animal wins: the label becomes
                        // done, its idx is stored and the loop stops. Earlier animals set the
                        // label to not registered. For example, [ref "", ref "A1"] ends as done
                        // with the second animal's idx; if all refs are empty, the label ends as
                        // not registered.
                        for (UserAnimal animal : userAnimal_Array) {
                            if (!animal.getRef_animal().equals("")) {
                                animal_auth_TextView.setText("등록완료");
                                animal_auth_TextView.setBackgroundResource(R.drawable.rectangle_rounded_background_orange);
                                animal_idx = animal.getIdx();
                                break;
                            } else {
                                animal_auth_TextView.setText("미등록");
                                animal_auth_TextView.setBackgroundResource(R.drawable.rectangle_rounded_background_gray);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoContents> call, Throwable t) {
            }
        });
    }

    private void getUserRecentAdoptStory() {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        // Looked up by the account email; the response list is read as newest first.
        Call<List<Story>> call = pawInHandInterface.getRecentAdoptStoryListByEmail(email);

        call.enqueue(new Callback<List<Story>>() {
            @Override
            public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {

                if (response.isSuccessful()) {
                    List<Story> story_arr = response.body();
                    // An empty list marks the story as not registered and leaves story_idx
                    // unchanged.
                    if (story_arr.size() == 0) { // 스토리가 없어요
                        story_auth_TextView.setText("미등록");
                        story_auth_TextView.setBackgroundResource(R.drawable.rectangle_rounded_background_gray);
                    } else {
                        story_auth_TextView.setText("등록완료");
                        story_auth_TextView.setBackgroundResource(R.drawable.rectangle_rounded_background_orange);
                        // Takes the first element as the story to attach to the request.
                        story_idx = story_arr.get(0).getIdx();
                    }
                }
            }
            @Override
            public void onFailure(Call<List<Story>> call, Throwable t) {
            }
        });
    }

    // [자동주소찾기]
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so cancelling a child screen leaves every field and label as
        // it was.
        if (resultCode == AppCompatActivity.RESULT_OK) {

            switch (requestCode) {

                case PostCodeWebViewActivity_RESULT: {
                    // The picker leaves its result in the "payments_info" preferences under
                    // zonecode and addr; missing keys read as empty strings.
                    SharedPreferences cpref = getSharedPreferences("payments_info", MODE_PRIVATE);
                    postcode = cpref.getString("zonecode", "");
                    address = cpref.getString("addr", "");
                    address_EditText.setText(address);
                    // [시작_키보드 자동으로 열기]
                    address_Detail_EditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    // [끝_ 자동으로 열기]
                    break;
              }

                case ANIMAL_ADD_RESULT: {
                   // Re-runs the lookup so a newly added pet with a ref_animal turns the label to
                   // done.
                   getUserInfo();
                   break;
                }

                case STORY_ADD_RESULT: {
                    // Re-runs the lookup so the newly written story supplies story_idx and the
                    // completed label.
                    getUserRecentAdoptStory();
                    break;
                }
            }
        }
    }


    // [시작 뒤로가기 버튼]
    @Override
    public void onBackPressed() {
        // The system back key asks for confirmation before closing, while the on-screen back
        // button calls finish() directly.
        AlertDialog.Builder ad = new AlertDialog.Builder(AuthActivity.this);

        ad.setTitle("작성을 종료하시겠습니까?");
        ad.setPositiveButton("예", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        ad.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Returning only lets the dialog close, so the activity and the entered data stay.
                return;
            }
        });
        ad.show();
    }
    // [끝 뒤로가기 버튼]
}
