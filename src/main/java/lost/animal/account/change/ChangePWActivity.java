/*
 * Lets a signed-in user change their password. onCreate reads the stored account email from the
 * "account" preferences and wires the three input fields. onClick and onFocusChange require every
 * field to be filled, the two new entries to match and the new one to have at least six
 * characters; only then does changePW send the stored email, the current password and the new
 * password to the server. A "success" result sets RESULT_OK and closes the screen after a short
 * delay. Any other reply, including a non-2xx status, shows an alert about the current password.
 */
package lost.animal.account.change;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import lost.animal.account.profile.user.User;
import lost.animal.main.R;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.LogInContents;
import lost.animal.util.alert.AlertMessage;
import lost.animal.util.textwatcher.EditTextWatcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the back and change buttons and as the focus listener for the
 * two new-password fields, so both callbacks dispatch on the view id.
 */
public class ChangePWActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

    private ImageView back_button;
    private Button change_button;
    private EditText pw_edit,new_pw_edit,new_pw_confirm_edit;
    /**
     * Account email read once in onCreate, or "" when none is stored; changePW sends it to
     * identify the user.
     */
    private String email;
    /**
     * Shown by changePW before the request and dismissed in each of its callback branches.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //이메일 불러오기
        final SharedPreferences sharedPreferences = getSharedPreferences("account", MODE_PRIVATE);
        // Read before the layout is inflated; the default applies when the "email" key is absent.
        email = sharedPreferences.getString("email", "");

        setContentView(R.layout.activity_change_pw);

        mProgressDialog = new ProgressDialog(this);

        back_button = (ImageView) findViewById(R.id.change_back_btn);
        back_button.setOnClickListener(this);
        change_button = (Button) findViewById(R.id.change_button);
        change_button.setOnClickListener(this);
        pw_edit = (EditText) findViewById(R.id.change_password_edit);
        new_pw_edit = (EditText) findViewById(R.id.change_new_password_edit);
        new_pw_confirm_edit = (EditText) findViewById(R.id.change_new_password_confirm_edit);

        //입력내용 실시간 변화 감시
        pw_edit.addTextChangedListener(new EditTextWatcher(pw_edit));
        // Each field gets its own EditTextWatcher bound to that field.
        new_pw_edit.addTextChangedListener(new EditTextWatcher(new_pw_edit));
        new_pw_confirm_edit.addTextChangedListener(new EditTextWatcher(new_pw_confirm_edit));
        //포커스 변화 감시
        new_pw_edit.setOnFocusChangeListener(this);
        new_pw_confirm_edit.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_back_btn : {
                finish();
            } break;
            // Checks run in order: checkBlank (empty or mismatched fields stop here), then the
            // six-character minimum, then the request. For example "abc12" typed in both new
            // fields passes checkBlank, but its length is 5, so both fields are cleared and the
            // alert is shown.
            case R.id.change_button : {
                if (!checkBlank()) {
                    if (new_pw_edit.getText().toString().length() < 6) {
                        new_pw_edit.setText("");
                        new_pw_confirm_edit.setText("");
                        new AlertMessage(this,"비밀번호는 6자리 이상이어야 합니다.").showMessage();
                    } else {
                        changePW();
                    }
                }
            }
        }
    }

    /**
     * Catches a too-short new password as soon as the user leaves the field, before the change
     * button is pressed.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editText = (EditText)v;

        if(!hasFocus){
            // Empty fields are skipped so moving through a blank field raises no alert; blanks are
            // reported by checkBlank instead.
            if(!editText.getText().toString().equals("")) {
                switch (v.getId()) {
                    case R.id.change_new_password_edit : {
                        // A short entry in either field clears both, keeping them in step for the
                        // later match check.
                        if(new_pw_edit.getText().toString().length()<6){
                            new_pw_edit.setText("");
                            new_pw_confirm_edit.setText("");
                            new AlertMessage(this,"비밀번호는 6자리 이상이어야 합니다.").showMessage();
                        }
                        break;
                    }
                    case R.id.change_new_password_confirm_edit : {
                        if(new_pw_confirm_edit.getText().toString().length()<6){
                            new_pw_edit.setText("");
                            new_pw_confirm_edit.setText("");
                            new AlertMessage(this,"비밀번호는 6자리 이상이어야 합니다.").showMessage();
                        }
                        break;
                    }
                }
            }
        }
    }

    //빈 항목이 있는지 체크
    private Boolean checkBlank() {
        if (pw_edit.getText().toString().equals("") || new_pw_edit.getText().toString().equals("")
                || new_pw_confirm_edit.getText().toString().equals("")) {
            Toast.makeText(this, "비어있는 항목이 있습니다.", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            if (new_pw_edit.getText().toString().equals(new_pw_confirm_edit.getText().toString())) {
                return false;
            } else {
                new_pw_edit.setText("");
                new_pw_confirm_edit.setText("");
                new AlertMessage(this, "새로운 비밀번호가 일치하지 않습니다.").showMessage();
                return true;
            }
        }
    }

    //비밀번호 변경하기
    private void changePW(){
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        //고유번호, 기존 비밀번호, 새로운 비밀번호를 서버로 전달(성공 유무를 반환)
        PawInHandInterface client = ServiceGenerator.createRestService(PawInHandInterface.class,this);
        // The stored email goes in the User's device-number field together with the current
        // password, while the new password is sent as a separate multipart string part.
        User userInfo = new User();
        userInfo.setUser_device_number(email);
        userInfo.setUser_pw(pw_edit.getText().toString());
        Call<LogInContents> call = client.changePW(userInfo,MultiPartGenerator.createPartFromString(new_pw_edit.getText().toString()));
        call.enqueue(new Callback<LogInContents>() {
            @Override
            public void onResponse(Call<LogInContents> call, Response<LogInContents> response) {
                if(response.isSuccessful()){
                    mProgressDialog.dismiss();
                    // Only the exact result "success" counts. Any other result is reported as a
                    // wrong current password, and only the current-password field is cleared.
                    if(response.body().getResult().equals("success")){
                        Intent intent = getIntent();
                        // Hands the launching intent back with RESULT_OK so the caller can tell
                        // the change went through.
                        setResult(RESULT_OK,intent);
                        // The activity finishes 200 ms later through a posted runnable rather than
                        // at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },200);
                    }
                    else{
                        new AlertMessage(ChangePWActivity.this,"기존 비밀번호가 일치하지 않습니다.").showMessage();
                        pw_edit.setText("");
                    }
                }
                else{
                    // A non-2xx HTTP status is also reported as a wrong current password, but the
                    // fields are left as typed.
                    mProgressDialog.dismiss();
                    new AlertMessage(ChangePWActivity.this,"기존 비밀번호가 일치하지 않습니다.").showMessage();
                }
            }

            @Override
            public void onFailure(Call<LogInContents> call, Throwable t) {
                // A network failure only closes the dialog: no message is shown and the inputs
                // stay as entered.
                mProgressDialog.dismiss();
            }
        });
    }
}
