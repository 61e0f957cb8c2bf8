/*
 * Shows the question form for one benefit and sends the user's answers for it. The email and
 * benefit idx come from the launching Intent, and getQuestion() fills only the question rows the
 * server returns. Pressing the request button opens a confirm dialog. Confirming calls
 * isDuplicate(), which calls insertBenefitAnswer() only when none of the user's past answers has
 * this benefit idx. All three server calls are asynchronous Retrofit enqueues, so benefitQuestion
 * is set only once the question response arrives, and insertBenefitAnswer() checks for that before
 * sending.
 */
package lost.animal.membership.benefit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.BenefitAnswer;
import lost.animal.retrofit.pojo.BenefitQuestion;
import lost.animal.retrofit.pojo.ResultClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipBenefitRequestActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Five fixed question/answer slots. A question's row is made visible only when the server
     * sends text for that slot, and this class never hides a row again.
     */
    private TextView question1,question2,question3,question4,question5;
    private EditText answer1, answer2, answer3, answer4, answer5;
    private RelativeLayout qustion1_layout,qustion2_layout,qustion3_layout,qustion4_layout,qustion5_layout;
    private Button request_btn;
    private ImageView back_btn;

    /**
     * Benefit idx from the "idx" extra, or 0 when the extra is absent; it is used to fetch the
     * questions, to compare against past answers, and in the answer sent.
     */
    private int benefit;
    private String email;
    private BenefitQuestion benefitQuestion;
    private BenefitAnswer benefitAnswer;
    private ArrayList<BenefitAnswer> benefitAnswerArrayList;

    /**
     * Starts false. isDuplicate() sets it true when a past answer has the same benefit idx, and
     * the shown code never sets it back.
     */
    private boolean isDuplicate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_benefit_request);

        back_btn = (ImageView)findViewById(R.id.benefit_request_back_btn);
        back_btn.setOnClickListener(this);
        request_btn = (Button)findViewById(R.id.benefit_request_button);
        request_btn.setOnClickListener(this);


        // The extras are read before getQuestion() runs because that request is built from the
        // benefit idx.
        Intent getIntent = getIntent();
        email = getIntent.getStringExtra("email");
        benefit = getIntent.getIntExtra("idx",0);

        answer1 = (EditText)findViewById(R.id.benefit_answer1);
        answer2 = (EditText)findViewById(R.id.benefit_answer2);
        answer3 = (EditText)findViewById(R.id.benefit_answer3);
        answer4 = (EditText)findViewById(R.id.benefit_answer4);
        answer5 = (EditText)findViewById(R.id.benefit_answer5);

        question1= (TextView)findViewById(R.id.benefit_question1);
        question2= (TextView)findViewById(R.id.benefit_question2);
        question3= (TextView)findViewById(R.id.benefit_question3);
        question4= (TextView)findViewById(R.id.benefit_question4);
        question5= (TextView)findViewById(R.id.benefit_question5);
        qustion1_layout=(RelativeLayout)findViewById(R.id.benefit_question1_layout);
        qustion2_layout=(RelativeLayout)findViewById(R.id.benefit_question2_layout);
        qustion3_layout=(RelativeLayout)findViewById(R.id.benefit_question3_layout);
        qustion4_layout=(RelativeLayout)findViewById(R.id.benefit_question4_layout);
        qustion5_layout=(RelativeLayout)findViewById(R.id.benefit_question5_layout);
        // Called last so the question views its callback writes to have already been looked up.
        getQuestion();
    }

    @Override
    public void onClick(View v) {
        // Both the back arrow and the request button use this one listener, so each case is chosen
        // by view id.
        switch (v.getId()) {
            case R.id.benefit_request_back_btn:
                // Sets the slide-left-in and slide-right-out animations for leaving this screen.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                finish();
                break;

            case R.id.benefit_request_button :
                // Nothing is sent from here; the request only starts when the dialog's positive
                // button is pressed.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                // 제목셋팅
                alertDialogBuilder.setTitle("혜택 신청");
                // AlertDialog 셋팅
                alertDialogBuilder
                        .setMessage("혜택을 신청하시겠습니까?.")
                        .setCancelable(true)
                        .setPositiveButton("신청하기", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Runs the duplicate check first; the answer is posted later from
                                // that check's callback, only when no match is found.
                                isDuplicate();

                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes the dialog without any request.
                                dialog.cancel();
                            }
                        });

                // 다이얼로그 생성
                AlertDialog alertDialog = alertDialogBuilder.create();

                // 다이얼로그 보여주기
                alertDialog.show();
                break;
        }

    }

    /**
     * Builds one BenefitAnswer from the loaded question's idx, the benefit idx, the email and all
     * five answer fields, and posts it. All five fields are sent, including those whose question
     * rows stayed hidden. The result is shown in a dialog, or in a toast on a network failure.
     */
    public void insertBenefitAnswer(){

        PawInHandInterface pihi = ServiceGenerator.createRestService(PawInHandInterface.class,MembershipBenefitRequestActivity.this);
        // Final so the anonymous callback can use it after this method has returned.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // benefitQuestion is still null if the question request failed, returned no body, or has
        // not answered yet. Without this check, getIdx() would throw.
        if (benefitQuestion == null) {
            Toast.makeText(MembershipBenefitRequestActivity.this, "질문을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        benefitAnswer = new BenefitAnswer();
        benefitAnswer.setQuestion(benefitQuestion.getIdx());
        benefitAnswer.setBenefit(benefit);
        benefitAnswer.setEmail(email);
        benefitAnswer.setAnswer1(answer1.getText().toString());
        benefitAnswer.setAnswer2(answer2.getText().toString());
        benefitAnswer.setAnswer3(answer3.getText().toString());
        benefitAnswer.setAnswer4(answer4.getText().toString());
        benefitAnswer.setAnswer5(answer5.getText().toString());


        // The call runs in the background; the callbacks below run later, after this method has
        // returned.
        Call<ResultClass> call = pihi.insertBenefitAnswer(benefitAnswer);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {


                // Only the HTTP status is checked; the ResultClass body is never read.
                if (response.isSuccessful()) {
                    // AlertDialog 셋팅
                    alertDialogBuilder
                            .setMessage("신청이 완료되었습니다.")
                            .setCancelable(true)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(MembershipBenefitRequestActivity.this,MembershipBenefitTabActivity.class);
                                    // CLEAR_TOP means that if the tab activity is already in the
                                    // back stack, the activities above it, this one included, are
                                    // finished rather than a second copy being stacked.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });

                    // 다이얼로그 생성
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // 다이얼로그 보여주기
                    alertDialog.show();

                } else {
                    // A non-2xx reply gets a dialog whose button only closes it, so the user stays
                    // on the form with the answers kept.
                    alertDialogBuilder
                            .setMessage("신청이 완료되지 않았습니다.")
                            .setCancelable(true)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                    // 다이얼로그 생성
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // 다이얼로그 보여주기
                    alertDialog.show();

                }

            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                // Reached on a network or conversion error. Only a toast is shown, and nothing is
                // retried.
                Toast.makeText(MembershipBenefitRequestActivity.this, "서버연결 실패", Toast.LENGTH_SHORT).show();

            }


        });

    }

    /**
     * Fetches the question set for the benefit idx and stores it in benefitQuestion for
     * insertBenefitAnswer() to use.
     */
    public void getQuestion(){
        PawInHandInterface pihi = ServiceGenerator.createRestService(PawInHandInterface.class, MembershipBenefitRequestActivity.this);
        Call<BenefitQuestion> call = pihi.getBenefitQuestionByBenefit(benefit);
        call.enqueue(new Callback<BenefitQuestion>() {
            @Override
            public void onResponse(Call<BenefitQuestion> call, Response<BenefitQuestion> response) {
                if(response.isSuccessful()){
                    // Kept even when null, which later makes insertBenefitAnswer() stop with its
                    // toast.
                    benefitQuestion  = response.body();
                    // A successful response with no body skips the questions and shows a
                    // message.
                    if(benefitQuestion!=null) {
                        // Each slot is checked on its own. For example, if question1 and question2
                        // have text and the other three are null, only the first two rows are made
                        // visible.
                        if (benefitQuestion.getQuestion1() != null) {
                            question1.setText(benefitQuestion.getQuestion1());
                            qustion1_layout.setVisibility(View.VISIBLE);
                        }
                        if (benefitQuestion.getQuestion2() != null) {
                            question2.setText(benefitQuestion.getQuestion2());
                            qustion2_layout.setVisibility(View.VISIBLE);
                        }
                        if (benefitQuestion.getQuestion3() != null) {
                            question3.setText(benefitQuestion.getQuestion3());
                            qustion3_layout.setVisibility(View.VISIBLE);
                        }
                        if (benefitQuestion.getQuestion4() != null) {
                            question4.setText(benefitQuestion.getQuestion4());
                            qustion4_layout.setVisibility(View.VISIBLE);
                        }
                        if (benefitQuestion.getQuestion5() != null) {
                            question5.setText(benefitQuestion.getQuestion5());
                            qustion5_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(MembershipBenefitRequestActivity.this, "질문을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
                    }

                }


            }

            // A failure is silent here. benefitQuestion stays null, so a later submit ends at the
            // null check in insertBenefitAnswer().
            @Override
            public void onFailure(Call<BenefitQuestion> call, Throwable t) {

            }
        });

    }
    /**
     * Fetches every answer made with this email and looks for one with the same benefit idx. No
     * match submits the form, and a match shows the duplicate dialog. A non-successful response
     * does nothing and a network failure shows a message; either way nothing is submitted.
     */
    public void isDuplicate(){
        PawInHandInterface pihi = ServiceGenerator.createRestService(PawInHandInterface.class, MembershipBenefitRequestActivity.this);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The query is by email only; matching against this benefit's idx is done on the client in
        // the loop below.
        Call<List<BenefitAnswer>> call = pihi.getBenefitAnswerByEmail(email);
        call.enqueue(new Callback<List<BenefitAnswer>>() {
            @Override
            public void onResponse(Call<List<BenefitAnswer>> call, Response<List<BenefitAnswer>> response) {
               if(response.isSuccessful()){
                   List<BenefitAnswer> tempList = response.body();
                   // A linear scan that stops at the first answer whose benefit equals the current
                   // idx.
                   for(int i=0;i<tempList.size();i++){
                       if(tempList.get(i).getBenefit()==benefit){
                           isDuplicate = true;
                           break;
                       }
                   }
                   // Submits only when the scan found no match.
                   if(!isDuplicate){
                       insertBenefitAnswer();
                   } else {
                       alertDialogBuilder
                               .setMessage("중복신청은 불가능 합니다. 취소 후 다시 신청해주세요.")
                               .setCancelable(true)
                               .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int id) {
                                       dialog.cancel();

                                   }
                               });

                       // 다이얼로그 생성
                       AlertDialog alertDialog = alertDialogBuilder.create();

                       // 다이얼로그 보여주기
                       alertDialog.show();
                   }
               }
            }

            @Override
            public void onFailure(Call<List<BenefitAnswer>> call, Throwable t) {
                // Only a toast is shown; no answer is posted.
                Toast.makeText(MembershipBenefitRequestActivity.this, "서버연결 실패", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
