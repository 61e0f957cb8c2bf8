/*
 * Shows one benefit application, identified by the "idx" extra, and lets the user withdraw it.
 * onCreate binds the views and starts an asynchronous fetch whose callback fills the text views
 * from the returned BenefitAnswer. The more button builds a chooser dialog held in mDialog. Its
 * delete button opens a yes/no confirmation, and "yes" sends the delete request and closes the
 * chooser. A successful delete shows a notice whose button opens MembershipBenefitTabActivity,
 * passing the email from the loaded answer.
 */
package lost.animal.membership.benefit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.BenefitAnswer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BenefitHistoryDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Application key used by both the fetch and the delete request; it stays 0 when the intent
     * carries no "idx" extra.
     */
    private int idx = 0;
    private TextView benefit_title;
    private TextView benefit_state;
    private TextView is_winning;
    private TextView user_name;
    private TextView user_tel;
    private ImageView back_Btn;
    private ImageView more_btn;
    /**
     * Starts as an empty object and is replaced by the response body, which may be null, so later
     * readers must null-check it.
     */
    private BenefitAnswer benefitAnswer;
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_history_detail);

        // A missing extra yields 0, and that 0 is still sent to both server calls.
        idx = getIntent().getIntExtra("idx", 0);
        benefitAnswer = new BenefitAnswer();

        benefit_title = (TextView)findViewById(R.id.benefit_title_textview);
        benefit_state = (TextView)findViewById(R.id.benefit_state_textview);
        is_winning = (TextView)findViewById(R.id.is_winning_textview);
        user_name = (TextView)findViewById(R.id.user_name_textview);
        user_tel = (TextView)findViewById(R.id.user_tel_textview);
        back_Btn = (ImageView)findViewById(R.id.benefit_detail_back_btn);
        back_Btn.setOnClickListener(this);
        more_btn=(ImageView)findViewById(R.id.benefit_detail_more_btn);
        more_btn.setOnClickListener(this);

        // The call is asynchronous, so the text views keep their layout values until onResponse
        // runs on the main thread.
        getBenefitAnswer();
    }

    @Override
    public void onClick(View v) {
        // Only the two image buttons registered above are handled; any other view id is ignored.
        switch(v.getId()) {
            case R.id.benefit_detail_back_btn:
                finish();
                break;

            case R.id.benefit_detail_more_btn:
                // A new chooser is built on each click, and mDialog always refers to the latest
                // one so the confirmation can close it.
                mDialog = createDialog();
                mDialog.show();
                break;
        }
    }

    private void getBenefitAnswer() {
        PawInHandInterface apiService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<BenefitAnswer> call = apiService.getBenefitAnswerByIdx(idx);
        call.enqueue(new Callback<BenefitAnswer>() {
            @Override
            public void onResponse(Call<BenefitAnswer> call, Response<BenefitAnswer> response) {
                // Non-successful HTTP responses are ignored, leaving the views unchanged.
                if (response.isSuccessful()) {
                    benefitAnswer = response.body();
                    if(benefitAnswer != null) {
                        benefit_title.setText(benefitAnswer.getBenefit_title());
                        // Wraps the state in parentheses after a space, so a state of "open" is
                        // shown as " (open)" next to the title.
                        benefit_state.setText(" (" + benefitAnswer.getBenefit_state() + ")");
                        is_winning.setText(benefitAnswer.getIs_winning());
                        user_name.setText(benefitAnswer.getUser_name());
                        user_tel.setText(benefitAnswer.getUser_tel());
                    }
                }
            }

            @Override
            public void onFailure(Call<BenefitAnswer> call, Throwable t) {

            }
        });
    }

    //다이얼로그 생성
    private AlertDialog createDialog() {
        // Inflated with a null root because the AlertDialog supplies the parent when the view is
        // set on it.
        View dialogForm = getLayoutInflater().inflate(R.layout.dialog_benefit_select, null);
        Button dialog_delete = dialogForm.findViewById(R.id.dialog_delete_button);
        dialog_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BenefitHistoryDetailActivity.this);
                builder.setTitle("신청 취소");
                builder.setMessage("정말 신청을 취소하시겠습니까?");
                // The delete request is only enqueued here, so the chooser is dismissed at once,
                // before the server answers.
                builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteBenefitAnswer();
                        setDismiss(mDialog);
                    }
                });
                // Declining only closes the confirmation; the chooser stays open.
                builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.show();
            }
        });

        // The chooser has no buttons of its own; its only action is the delete button inside the
        // inflated form.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("작업을 선택하세요");
        alertDialogBuilder.setView(dialogForm);
        AlertDialog alertDialog = alertDialogBuilder.create();
        return alertDialog;
    }

    //다이얼로그 숨김
    private void setDismiss(AlertDialog dialog) {
        // The isShowing check makes this a no-op when the dialog was already closed, for example
        // by a back press.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //신청 취소
    public void deleteBenefitAnswer() {
        // A fresh service instance is created per request, as in getBenefitAnswer.
        PawInHandInterface apiService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        // Deletion uses the idx from the intent extra, so it does not depend on getBenefitAnswer
        // having completed.
        Call<ResponseBody> call = apiService.deleteBenefitAnswer(idx);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a successful response shows the notice; an error status produces no
                // feedback.
                if (response.isSuccessful()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BenefitHistoryDetailActivity.this);
                    builder.setMessage("신청이 취소되었습니다.")
                            .setCancelable(true)
                            .setNegativeButton("확인",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // This activity is not finished, so it stays under the tab
                                    // screen on the back stack; request code 1 is passed with the
                                    // intent.
                                    Intent intent = new Intent(BenefitHistoryDetailActivity.this, MembershipBenefitTabActivity.class);
                                    // The email comes from the fetched answer, and null is passed
                                    // if the fetch returned no body.
                                    intent.putExtra("email", benefitAnswer != null ? benefitAnswer.getEmail() : null);
                                    startActivityForResult(intent, 1);
                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Runs only when the request could not be completed, such as a network error, not
                // on an HTTP error status.
                Toast.makeText(BenefitHistoryDetailActivity.this, "서버연결 실패", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
