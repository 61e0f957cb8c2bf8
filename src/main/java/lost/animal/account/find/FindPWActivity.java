/*
 * Sends the entered email and phone number to the server to recover a password. onClick routes the
 * submit button through checkBlank and then findPW, which shows a progress dialog, posts both
 * values as multipart strings and shows the server's resultInfo text in a toast. A "YES" result
 * sets RESULT_OK and closes the screen after 200 ms; any other result keeps the form open for
 * another try. Tapping the help text instead opens a mail chooser with a fixed recipient and
 * subject.
 */
package lost.animal.account.find;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lost.animal.main.R;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single click listener handles the back button, the submit button and the help text, switching
 * on the view id.
 */
public class FindPWActivity extends Activity implements View.OnClickListener {

    private ImageView back_button;
    private Button find_pw_button;
    private TextView help_text;
    private EditText email_edit,tel_edit;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_find_pw);

        mProgressDialog = new ProgressDialog(this);

        back_button = (ImageView) findViewById(R.id.find_pw_back_btn);
        back_button.setOnClickListener(this);

        find_pw_button = (Button) findViewById(R.id.find_pw_submit_btn);
        find_pw_button.setOnClickListener(this);

        email_edit = (EditText) findViewById(R.id.find_pw_email_edit);
        tel_edit = (EditText) findViewById(R.id.find_pw_tel_edit);

        help_text = (TextView) findViewById(R.id.find_pw_help_text);
        help_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.find_pw_back_btn : {
                finish();
            } break;
            case R.id.find_pw_submit_btn : {
                if(!checkBlank()){
                    findPW();
                }
            } break;
            case R.id.find_pw_help_text : {
                // The "message/rfc822" type makes the chooser offer mail apps; the recipient array
                // and the subject are filled in ahead of time.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                String[] to = {"support@mailbox.example"};
                emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "비밀번호찾기 문의");

                // startActivity throws ActivityNotFoundException when no app can take the intent;
                // the catch turns that into a toast instead of a crash.
                try {
                    startActivity(Intent.createChooser(emailIntent, "이메일 보내기"));
                } catch(ActivityNotFoundException e) {
                    Toast.makeText(this, "메일 앱이 설치되어있지 않습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //이메일과 전화번호 입력 체크
    private Boolean checkBlank(){
        if(email_edit.getText().toString().equals("") || tel_edit.getText().toString().equals("")){
            Toast.makeText(this,"비어있는 항목이 있습니다.",Toast.LENGTH_SHORT).show();
            return true;
        }
        else{
            return false;
        }
    }

    private void findPW(){
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();
        //입력한 이메일 주소와 전화번호를 서버로 전달하고, 매칭 결과가 들어오면 결과 메시지를 띄움
        PawInHandInterface client = ServiceGenerator.createRestService(PawInHandInterface.class,this);
        // Both values are sent exactly as typed, without trimming, so stray spaces reach the
        // server.
        Call<ResultClass> call = client.findPW(MultiPartGenerator.createPartFromString(email_edit.getText().toString())
                ,MultiPartGenerator.createPartFromString(tel_edit.getText().toString()));
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if(response.isSuccessful()){
                    mProgressDialog.dismiss();
                    ResultClass resultClass = response.body();
                    String result = resultClass.getResult();
                    String resultInfo = resultClass.getResultInfo();

                    // resultInfo is shown in both branches; only the result "YES" decides whether
                    // the activity closes.
                    if(result.equals("YES")){
                        Toast.makeText(FindPWActivity.this,resultInfo,Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                        Intent intent = getIntent();
                        // The launching intent comes back with RESULT_OK so the caller knows a
                        // match was found.
                        setResult(RESULT_OK,intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },200);
                    }else{
                        Toast.makeText(FindPWActivity.this,resultInfo,Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    // A non-2xx status only closes the dialog, with no message; a network failure
                    // below does the same.
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                mProgressDialog.dismiss();
            }
        });
    }
}
