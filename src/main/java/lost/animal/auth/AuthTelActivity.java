/*
 * Verifies a phone number through Firebase phone auth, then records it with the server. On start,
 * the stored account email is read and getTelByEmail shows whether a number is already verified.
 * Send calls sendCode, which adds +82, asks Firebase for a code (with the resend token once one
 * exists) and starts a 60-second countdown. onCodeSent stores the verification id that the check
 * step needs. Automatic verification or a typed code both lead to signInWithPhoneAuthCredential.
 * On success it hands the sent number to insertAuthTel, and a "YES" from the server ends the
 * activity with RESULT_OK.
 */
package lost.animal.auth;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Phone verification of the logged-in account: Firebase sends an SMS code to the number, signing
 * in with the code proves it, and the number is then stored with the server for the account's
 * email. Finishes with RESULT_OK once the server has stored it.
 */
public class AuthTelActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "AuthTelActivity";

    private ImageView back_button;
    private TextView tel_state_TextView;
    private EditText tel_EditText;
    private Button call_Button;
    private LinearLayout code_layout;
    private EditText code_EditText;
    private TextView timer_TextView;
    private Button check_Button;

    /**
     * One progress dialog is reused for both the Firebase sign-in and the server save. Once shown,
     * it is dismissed on each path out: sign-in failure, server response and server failure.
     */
    private ProgressDialog mProgressDialog;
    /**
     * There is at most one countdown: sendCode stops any running one before starting the next.
     */
    private CountDownTimer countDownTimer;

    private FirebaseAuth mAuth;
    /**
     * Only onCodeSent sets this, and each sendCode clears it. A check pressed before the new code
     * arrives is therefore refused and never uses the id of an earlier send.
     */
    private String mVerificationId;
    /**
     * Stored by onCodeSent. Once present, every later send in this activity passes it to
     * verifyPhoneNumber.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    private String email;
    /**
     * The number as typed, without +82, saved when the code is sent. This value, not the field's
     * current text, is what the server stores after sign-in.
     */
    private String mSentPhone;

    /**
     * Drops an insertion only when the inserted text is exactly "-", as when one hyphen is typed.
     * A pasted "010-1234" does not match as a whole and is kept unchanged. Returning null tells
     * Android to accept the input as is.
     */
    protected InputFilter filterAlpha = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("-");
            Matcher ms = ps.matcher(source);
            if (ms.matches()) {
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_tel);

        SharedPreferences pref = getSharedPreferences("account", MODE_PRIVATE);
        // Defaults to "" when no email is stored, and that value is still sent in both server
        // calls.
        email = pref.getString("email", "");

        mProgressDialog = new ProgressDialog(this);

        back_button = (ImageView) findViewById(R.id.auth_tel_back_btn);
        back_button.setOnClickListener(this);
        tel_state_TextView = (TextView) findViewById(R.id.auth_tel_state);
        tel_EditText = (EditText) findViewById(R.id.auth_tel_tel_edittext);
        tel_EditText.setFilters(new InputFilter[]{filterAlpha});
        call_Button = (Button) findViewById(R.id.auth_tel_call_button);
        call_Button.setOnClickListener(this);
        code_layout = (LinearLayout) findViewById(R.id.auth_tel_code_layout);
        code_EditText = (EditText) findViewById(R.id.auth_tel_code_edittext);
        timer_TextView = (TextView) findViewById(R.id.auth_tel_timer_textview);
        check_Button = (Button) findViewById(R.id.auth_tel_check_button);
        check_Button.setOnClickListener(this);

        mAuth = FirebaseAuth.getInstance();
        // The callbacks are created here, before any click can reach sendCode, because both
        // verifyPhoneNumber calls pass them in.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.d(TAG, "onVerificationCompleted:" + credential);
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);
                stopTimer();
                code_layout.setVisibility(View.GONE);
                call_Button.setEnabled(true);
                if (e instanceof FirebaseTooManyRequestsException) {
                    Toast.makeText(AuthTelActivity.this, "잠시 후에 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AuthTelActivity.this, "인증번호를 보내지 못했습니다. 전화번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Log.d(TAG, "onCodeSent:" + verificationId);
                mVerificationId = verificationId;
                mResendToken = token;
            }
        };

        getTelByEmail(email);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_tel_back_btn:
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                break;

            case R.id.auth_tel_call_button:
                String phone = tel_EditText.getText().toString().trim();
                if (phone.equals("")) {
                    Toast.makeText(this, "전화번호를 입력해주세요", Toast.LENGTH_SHORT).show();
                } else {
                    sendCode(phone);
                }
                break;

            case R.id.auth_tel_check_button:
                String code = code_EditText.getText().toString().trim();
                if (code.equals("")) {
                    Toast.makeText(this, "인증번호를 입력해주세요", Toast.LENGTH_SHORT).show();
                } else if (mVerificationId == null) {
                    Toast.makeText(this, "유효하지 않은 인증번호입니다.", Toast.LENGTH_SHORT).show();
                } else {
                    // Stays disabled until a sign-in failure or the server response turns it back
                    // on, which stops duplicate submissions of the same code.
                    check_Button.setEnabled(false);
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
                    signInWithPhoneAuthCredential(credential);
                }
                break;
        }
    }

    /**
     * Starts a new attempt. It clears the old verification id, shows the code entry, asks Firebase
     * to send the SMS with a 60-second timeout, then locks the send button and runs a matching
     * countdown. The typed number gets the prefix as is, so "01012345678" becomes
     * "+8201012345678".
     */
    private void sendCode(String phone) {
        mSentPhone = phone;
        mVerificationId = null;
        code_layout.setVisibility(View.VISIBLE);
        code_EditText.requestFocus();
        // A resend token exists only after the first onCodeSent, so the first send takes the else
        // branch.
        if (mResendToken != null) {
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    "+82" + phone,
                    60,
                    TimeUnit.SECONDS,
                    this,
                    mCallbacks,
                    mResendToken);
        } else {
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    "+82" + phone,
                    60,
                    TimeUnit.SECONDS,
                    this,
                    mCallbacks);
        }
        // Only three things enable this button again: onVerificationFailed, the countdown
        // finishing, or a server reply other than "YES".
        call_Button.setEnabled(false);

        stopTimer();
        // 60 000 ms with 1 000 ms ticks shows whole seconds left. Integer division truncates, so
        // 59 999 ms shows 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                timer_TextView.setText("" + millisUntilFinished / 1000);
            }

            // When time runs out, the typed code is cleared, the entry is hidden and sending is
            // allowed again.
            public void onFinish() {
                timer_TextView.setText("");
                code_EditText.setText("");
                code_layout.setVisibility(View.GONE);
                call_Button.setEnabled(true);
            }
        }.start();
    }

    /**
     * Does nothing to the timer when none is running, but always blanks the seconds display.
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        timer_TextView.setText("");
    }

    /**
     * Both verification routes end here. After a successful sign-in the progress dialog stays up
     * through the server save and is dismissed in its callback.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            // Uses mSentPhone from the last send, so editing the number field
                            // after sending does not change what is stored.
                            insertAuthTel(email, mSentPhone);
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            mProgressDialog.dismiss();
                            check_Button.setEnabled(true);
                            code_EditText.setText("");
                            // An invalid-credentials error means the code was wrong; any other
                            // failure gets the general message.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(AuthTelActivity.this, "인증번호가 올바르지 않습니다.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AuthTelActivity.this, "인증에 실패했습니다", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Sends the email and number as multipart text parts. Only a body whose result is "YES" counts
     * as stored.
     */
    private void insertAuthTel(String email, String tel) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        RequestBody email_ = MultiPartGenerator.createPartFromString(email);
        RequestBody tel_ = MultiPartGenerator.createPartFromString(tel);
        Call<ResultClass> call = pawInHandInterface.insertAuthTel(email_, tel_);

        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                mProgressDialog.dismiss();
                check_Button.setEnabled(true);
                if (response.isSuccessful() && response.body() != null) {
                    ResultClass resultClass = response.body();
                    String resultinfo = resultClass.getResultInfo();
                    // With the literal on the left, a null result does not throw and goes to the
                    // refusal branch.
                    if ("YES".equals(resultClass.getResult())) {
                        stopTimer();
                        if (resultinfo != null) {
                            Toast.makeText(AuthTelActivity.this, resultinfo, Toast.LENGTH_LONG).show();
                        }
                        // RESULT_OK is set only here, after the server confirms. Leaving by the
                        // back button sets no result, so the caller sees RESULT_CANCELED.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // A refusal lets the user send a new code. The server's own message is
                        // shown when it has one.
                        call_Button.setEnabled(true);
                        Toast.makeText(AuthTelActivity.this, resultinfo != null ? resultinfo : "인증 정보를 저장하지 못했습니다.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An HTTP error or an empty body only shows a toast; the send button is not
                    // re-enabled here.
                    Toast.makeText(AuthTelActivity.this, "인증 정보를 저장하지 못했습니다.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                mProgressDialog.dismiss();
                check_Button.setEnabled(true);
                Toast.makeText(AuthTelActivity.this, "인증 정보를 저장하지 못했습니다.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only sets the status label. On "YES", resultInfo is shown as the verified number. Network
     * failures and unsuccessful responses leave the label as the layout set it.
     */
    private void getTelByEmail(String email) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResultClass> call = pawInHandInterface.getTelByEmail(email);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ResultClass resultClass = response.body();
                    if ("YES".equals(resultClass.getResult())) {
                        tel_state_TextView.setText("인증완료 (" + resultClass.getResultInfo() + ")");
                        tel_state_TextView.setBackgroundResource(R.drawable.rectangle_rounded_background_orange);
                    } else {
                        tel_state_TextView.setText("미인증");
                        tel_state_TextView.setBackgroundResource(R.drawable.rectangle_rounded_background_gray);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops its onFinish from touching views after destroy.
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
