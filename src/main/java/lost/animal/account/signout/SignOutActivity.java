/*
 * Runs account withdrawal. The user must type a reason, then confirm in a dialog. Confirming sends
 * the email and reason to the server and, without waiting for the reply, clears the "account" and
 * "FCM" preferences and the local like, follow, report and benefit tables. It then unlinks the
 * login through UserApiClient, returns RESULT_OK and finishes after 200 ms. The email is read once
 * in onCreate. mProgressDialog is shared: insertSignOut shows it, and the network callbacks and
 * onDestroy dismiss it.
 */
package lost.animal.account.signout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kakao.sdk.user.UserApiClient;

import lost.animal.main.R;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.util.database.DbOpenHelper;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles both of its buttons through a single onClick that switches on the view id.
 */
public class SignOutActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in onCreate, so onDestroy and insertSignOut can rely on it being non-null.
     */
    private ProgressDialog mProgressDialog;
    private ImageView back_Button;
    private EditText  reason_EditText;

    /**
     * Captured before the confirm handler blanks the "email" preference, so insertSignOut still
     * receives the signed-in address.
     */
    private String email;
    private Button signout_Button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_out);
        SharedPreferences getPrefs = getSharedPreferences("account", MODE_PRIVATE);
        // Falls back to an empty string when no account is stored, and that empty value is what
        // gets posted.
        email = getPrefs.getString("email", "");
        mProgressDialog = new ProgressDialog(this);
        back_Button = findViewById(R.id.signout_back_btn);
        back_Button.setOnClickListener(this);
        signout_Button = findViewById(R.id.signout_button);
        signout_Button.setOnClickListener(this);
        reason_EditText = findViewById(R.id.signout_reason_et);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signout_back_btn:
                finish();
                break;
            case R.id.signout_button:
                // Exact comparison with the empty string, so a reason of only spaces, such as "
                // ", is accepted and moves on to the confirm dialog.
                if (reason_EditText.getText().toString().equals("")) {
                    Toast.makeText(this, "더 나은 서비스를 만들어갈 수 있도록 탈퇴이유를 작성 부탁드립니다.", Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("정말 탈퇴하시겠습니까?")
                            .setMessage("일주일 안에 모든 정보가 삭제 처리됩니다")
                            .setCancelable(true)
                            .setPositiveButton("네", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The request is only enqueued, so the local wipe below runs
                                    // straight away, whatever the server later answers.
                                    insertSignOut(email, reason_EditText.getText().toString());
                                    // Writes the same "account" file that onCreate reads with
                                    // MODE_PRIVATE. commit writes synchronously, so the blanked
                                    // values are stored before the activity closes.
                                    SharedPreferences.Editor editor = getSharedPreferences("account", MODE_MULTI_PROCESS).edit();
                                    editor.putString("isLogIn", "NO");
                                    editor.putString("email", "");
                                    editor.putString("nickname", "");
                                    editor.putString("introduce", "");
                                    editor.putString("image", "");
                                    editor.putString("background_image", "");
                                    editor.commit();

                                    // Clears the stored push token and sets the alarm flag back to
                                    // on, so a later sign-in starts from these values.
                                    SharedPreferences.Editor editor2 = getSharedPreferences("FCM", MODE_PRIVATE).edit();
                                    editor2.putString("token", "");
                                    editor2.putBoolean("isAlarmOn", true);
                                    editor2.commit();
                                    // The helper must be opened before the five deletes and is
                                    // closed right after them.
                                    DbOpenHelper mDbOpenHelper = new DbOpenHelper(SignOutActivity.this);
                                    mDbOpenHelper.open();
                                    mDbOpenHelper.deleteAllLikes();
                                    mDbOpenHelper.deleteAllAnimalLikes();
                                    mDbOpenHelper.deleteAllFollowings();
                                    mDbOpenHelper.deleteAllReports();
                                    mDbOpenHelper.deleteAllBenefits();
                                    mDbOpenHelper.close();
                                    // The unlink callback ignores its error and returns null, so a
                                    // failed unlink does not stop withdrawal.
                                    UserApiClient.getInstance().unlink((error)->null);
                                    Intent intent = getIntent();
                                    // RESULT_OK, sent back with the launching intent, tells the
                                    // caller that withdrawal went ahead.
                                    setResult(RESULT_OK, intent);
                                    // Closes the screen after a 200 ms delay rather than at once.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 200);
                                }
                            })
                            .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling only closes the dialog. Nothing has been sent or
                                    // cleared at this point.
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
        }

    }

    /**
     * Shows a blocking progress dialog and posts email and reason as multipart string parts. A
     * failed call dismisses the dialog and says that the withdrawal was not filed.
     */
    private void insertSignOut(String email, String reason) {
        // Blocks input while the request is in flight; each callback path below dismisses it.
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();
        final PawInHandInterface mService = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        // Each value travels as its own multipart string part, which is the form the insertSignOut
        // service method takes.
        RequestBody userEmail = MultiPartGenerator.createPartFromString(email);
        RequestBody userReason = MultiPartGenerator.createPartFromString(reason);

        Call<ResultClass> call = mService.insertSignOut(userEmail, userReason);

        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                // isSuccessful means an HTTP 2xx. The success toast appears only when the body's
                // result is "YES", but any 2xx reply still dismisses the dialog and finishes the
                // screen.
                if (response.isSuccessful()) {
                    ResultClass resultClass = response.body();
                    String result = resultClass.getResult();
                    resultClass.getResultInfo();
                    if (result.equals("YES")) {
                        Toast.makeText(SignOutActivity.this, "정상적으로 탈퇴신청되셨습니다.", Toast.LENGTH_SHORT).show();
                    }
                    // Checked first because onDestroy may already have dismissed it.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                } else {
                    // A non-2xx reply keeps the screen open so the user can try again.
                    mProgressDialog.dismiss();
                    Toast.makeText(SignOutActivity.this, "탈퇴신청에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                // Network or parsing errors land here and, like a non-2xx reply, leave the
                // activity open.
                mProgressDialog.dismiss();
                Toast.makeText(SignOutActivity.this, "탈퇴신청에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
