/*
 * Verifies the user's phone number by SMS as the second registration step. Pressing the call
 * button first asks the app's REST service about the number. Only a result other than "YES" starts
 * Firebase phone verification with a +82 prefix, shows the code row and runs a 60-second countdown
 * that hides the row again when it runs out. The verification id from onCodeSent and the typed
 * code are turned into a credential and signed in, and success stores the requested number in
 * auth_tel and locks the call button. The next button forwards auth_tel and the marketing_agree
 * value from RegisterAgreementActivity to RegisterActivity, but only once auth_tel is set.
 */
package lost.animal.account.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterTelActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "Profile ImageCrop";

    private ImageView back_button;
    private Button next_button;

    private LinearLayout code_layout;
    private TextView timer_TextView;
    private EditText tel_EditText;
    private EditText code_EditText;
    private Button call_Button;
    private Button check_Button;

    private FirebaseAuth mAuth; //파이어베이스 Auth 사용자 계정을 만들고 관리
    private ProgressDialog mProgressDialog;
    /**
     * Set by onCodeSent. The check button refuses to sign in while it is null, that is, before any
     * code has been sent.
     */
    private String mVerificationId;
    /**
     * Also set by onCodeSent. Once present, later code requests pass it to verifyPhoneNumber so
     * Firebase treats them as resends.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * The countdown of the latest code request. It is null until the first request and is
     * cancelled on successful sign-in or on an invalid-request failure.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * The number read from the field when a code was requested. It is copied into auth_tel on
     * success, so edits made to the field afterwards do not change the verified number.
     */
    private String mRequestedTel;

    private String email;
    /**
     * Stays null until Firebase sign-in succeeds, and checkBlank() gates the next button on it. It
     * holds the number the code was requested for.
     */
    private String auth_tel;
    /**
     * The "YES" or "NO" value from the agreement screen, passed on unchanged to the next screen.
     */
    private String marketing_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_tel);

        Intent intent = getIntent();
        marketing_agree = intent.getStringExtra("marketing_agree");

        mProgressDialog = new ProgressDialog(this);

        back_button = (ImageView) findViewById(R.id.register_tel_back_btn);
        back_button.setOnClickListener(this);
        next_button = (Button) findViewById(R.id.register_tel_next_button);
        next_button.setOnClickListener(this);

        code_layout = (LinearLayout) findViewById(R.id.register_auth_tel_layout2);
        timer_TextView = (TextView) findViewById(R.id.register_auth_timer_textview);
        tel_EditText = (EditText) findViewById(R.id.register_auth_tel_edittext);
        // Drops a typed hyphen; see filterAlpha for exactly what is rejected.
        tel_EditText.setFilters(new InputFilter[]{filterAlpha});
        code_EditText = (EditText) findViewById(R.id.register_auth_code_edittext);

        call_Button = (Button) findViewById(R.id.register_auth_call_button);
        call_Button.setOnClickListener(this);
        check_Button = (Button) findViewById(R.id.register_auth_check_button);
        check_Button.setOnClickListener(this);

        mAuth = FirebaseAuth.getInstance();

        // Callback 함수
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Only logged. An automatically obtained credential is not signed in here, so in
                // this class sign-in happens only through the typed code and the check button.
                Log.d(TAG, "onVerificationCompleted:" + credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);
                // For an invalid request, the countdown is stopped and its onFinish() is run by
                // hand, because cancel() does not call it. That clears the timer text and code
                // field, hides the code row and re-enables the call button. A too-many-requests
                // failure only shows a snackbar and leaves the countdown running.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                        mCountDownTimer.onFinish();
                    }
                    Toast.makeText(RegisterTelActivity.this, "인증에 실패했습니다", Toast.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    Snackbar.make(findViewById(android.R.id.content), "잠시 후에 다시 시도해주세요.",
                            Snackbar.LENGTH_SHORT).show();//인증 실패!, SMS가 과도하게 요청됨
                }
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                Log.d(TAG, "onCodeSent:" + verificationId);

                // Save verification ID and resending token so we can use them later
                RegisterTelActivity.this.mVerificationId = verificationId;
                RegisterTelActivity.this.mResendToken = token;
            }
        };
    }

    /**
     * Signs in to Firebase with the credential. The listener is bound to this activity, so it is
     * removed if the activity stops before the task finishes.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");

                            if (mCountDownTimer != null) {
                                // cancel() does not run onFinish(), so the reset below is done
                                // explicitly. The call button is relabelled and left disabled, so
                                // no new code can be requested after success.
                                mCountDownTimer.cancel();
                            }
                            auth_tel = mRequestedTel;
                            call_Button.setText("인증완료");
                            call_Button.setEnabled(false);
                            timer_TextView.setText("");
                            code_EditText.setText("");
                            code_layout.setVisibility(View.GONE);

                            Toast.makeText(RegisterTelActivity.this, "인증을 완료했습니다.", Toast.LENGTH_SHORT).show();

                            task.getResult().getUser();
                        } else {
                            // Sign in failed, display a message and update the UI
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            // Any failure re-enables the check button. Only an invalid-code
                            // failure also re-enables the call button and hides the code row.
                            check_Button.setEnabled(true);
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                check_Button.setEnabled(true);
                                call_Button.setEnabled(true);
                                timer_TextView.setText("");
                                code_EditText.setText("");
                                code_layout.setVisibility(View.GONE);

                                Toast.makeText(RegisterTelActivity.this, "인증에 실패했습니다", Toast.LENGTH_SHORT).show();
                            }
                        }
                        //키보드 숨기기
                        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        // Runs after both success and failure, as does dismissing the progress
                        // dialog that the check button showed.
                        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        mProgressDialog.dismiss();
                    }
                });
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {

        // Builds the credential from the id saved in onCodeSent and the code the user typed.
        // Nothing is checked here; the outcome comes only from the sign-in task.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.register_auth_call_button:
                // An empty field shows a toast. Any other text goes to the duplicate check, which
                // alone decides whether a code is sent.
                if(tel_EditText.getText().toString().equals("")){
                    Toast.makeText(this, "전화번호를 입력해주세요", Toast.LENGTH_SHORT).show();
                }else{
                    checkDuplicateAuthTel(tel_EditText.getText().toString());
                }
                break;
            case R.id.register_auth_check_button:
                if(code_EditText.getText().toString().equals("")){
                    Toast.makeText(this, "인증번호를 입력해주세요", Toast.LENGTH_SHORT).show();
                }else if(mVerificationId != null){
                    mProgressDialog.setMessage("잠시만 기다려주세요");
                    mProgressDialog.show();
                    // Disabled while sign-in is pending so the same code cannot be submitted
                    // twice. It is re-enabled when sign-in fails.
                    check_Button.setEnabled(false);
                    verifyPhoneNumberWithCode(mVerificationId, code_EditText.getText().toString());
                }else{
                    Toast.makeText(this, "유효하지 않은 인증번호입니다.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.register_tel_back_btn:
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_right);
                break;
            case R.id.register_tel_next_button:
                // checkBlank() returns true while verification is missing, so the next screen
                // opens only on false, that is, once auth_tel has been set by a successful
                // sign-in.
                if(!checkBlank()){
                    Intent intent = new Intent(RegisterTelActivity.this, RegisterActivity.class);
                    intent.putExtra("auth_tel", auth_tel);
                    intent.putExtra("marketing_agree", marketing_agree);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
                }
                break;
        }
    }

    /**
     * Asks the app's REST service about the number and shows the progress dialog until a response
     * or failure arrives. Retrofit's enqueue delivers these callbacks on the Android main thread,
     * so they may update views directly.
     */
    private void checkDuplicateAuthTel(String auth_tel) {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class,RegisterTelActivity.this);

        Call<ResultClass> call = pawInHandService.checkDuplicateAuthTel(auth_tel);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                // An unsuccessful HTTP status does nothing except dismiss the dialog below.
                if(response.isSuccessful()){
                    ResultClass resultClass = response.body();
                    String result = resultClass.getResult();
                    String resultInfo = resultClass.getResultInfo();
                    // A result of "YES" only shows the server's resultInfo text and sends no code.
                    // Any other result continues to phone verification.
                    if(result.equals("YES")){
                        Toast.makeText(RegisterTelActivity.this, resultInfo, Toast.LENGTH_SHORT).show();
                    }else{
                        code_layout.setVisibility(View.VISIBLE);
                        code_EditText.requestFocus();
                        // Captured here so the number that gets verified is the one the code was
                        // sent to.
                        mRequestedTel = tel_EditText.getText().toString();

                        // With a token from an earlier onCodeSent, this request is a resend. The
                        // number is the field text appended after +82; for example, 1012345678
                        // becomes +821012345678. Both variants use a 60-second timeout.
                        if(mResendToken!=null) {
                            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                                    "+82" + tel_EditText.getText().toString(),
                                    60,
                                    TimeUnit.SECONDS,
                                    RegisterTelActivity.this,
                                    mCallbacks,
                                    mResendToken);
                        }else{
                            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                                    "+82" + tel_EditText.getText().toString(),
                                    60,
                                    TimeUnit.SECONDS,
                                    RegisterTelActivity.this,
                                    mCallbacks);
                        }

                        // Disabled while the code is pending. onFinish() or the invalid-request
                        // handling re-enables it.
                        call_Button.setEnabled(false);
                        mCountDownTimer = new CountDownTimer(60000, 1000) { // 60초 1초단위 인터벌
                            public void onTick(long millisUntilFinished) {
                                // Shows whole seconds left by integer division; for example, 59400
                                // ms left shows 59.
                                timer_TextView.setText(""+millisUntilFinished/1000);
                            }
                            public void onFinish() {
                                timer_TextView.setText("");
                                code_EditText.setText("");
                                code_layout.setVisibility(View.GONE);
                                call_Button.setEnabled(true);
                            }
                        }.start();
                    }
                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                // A network or conversion failure dismisses the dialog and asks the user to retry
                // later. No state changes, so the call button stays usable.
                mProgressDialog.dismiss();
                Toast.makeText(RegisterTelActivity.this, "잠시 후에 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rejects only an insertion that is exactly one hyphen. matches() needs the whole inserted
     * text to equal "-", so a single typed "-" is dropped by returning the empty string, while
     * pasted text such as "010-1234" passes. Returning null keeps the input as entered.
     */
    protected InputFilter filterAlpha = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("-");
            Matcher ms = ps.matcher(source);
            if(ms.matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * While auth_tel is still null, shows a toast asking for phone verification and returns true.
     * Once sign-in has stored the number, returns false; the caller proceeds only on false.
     */
    private Boolean checkBlank(){
        if(auth_tel == null){
            Toast.makeText(this, "휴대폰 인증을 진행해주세요.", Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

}
