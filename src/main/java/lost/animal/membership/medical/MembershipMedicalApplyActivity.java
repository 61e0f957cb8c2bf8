/*
 * Final review step of a medical-check booking. It takes the MedicalCheck request and the chosen
 * hospital, a Fellow, from the launching intent. After the user confirms a payment dialog, it
 * forwards both to MembershipMedicalPaymentActivity, and the back button simply finishes the
 * screen. sendMessge posts a KakaoLink custom message and logs only failures.
 */
package lost.animal.membership.medical;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;

import lost.animal.fellow.Fellow;
import lost.animal.main.R;

public class MembershipMedicalApplyActivity extends AppCompatActivity implements View.OnClickListener {

    private Button complete_btn;
    private ImageView back_Btn;

    MedicalCheck medicalCheck;
    /**
     * Read from the "hospital_info" extra and passed on unchanged to the payment screen.
     */
    private Fellow hospital_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_medical_apply);

        back_Btn = findViewById(R.id.membership_medical_back_btn);
        back_Btn.setOnClickListener(this);
        complete_btn = findViewById(R.id.membership_medical_complete_btn);
        complete_btn.setOnClickListener(this);

        Intent intent = getIntent();
        hospital_info = (Fellow)intent.getSerializableExtra("hospital_info");
        // getSerializableExtra returns null when an extra is absent; both values are forwarded as
        // they are, without checks.
        medicalCheck = (MedicalCheck) intent.getSerializableExtra("medicalRequest");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.membership_medical_back_btn:
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                finish();
                break;
            case R.id.membership_medical_complete_btn:
                // The dialog says the check-up fee from the earlier step is paid at the hospital
                // after the check-up, separately from the 10,000 won reservation donation; only
                // the positive button moves on.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("예약 후원금 결제")
                        .setMessage("예약 후원금 1만원과 별개로 앞 단계에서 안내 드린 검진 비용은 병원에서 검진 후 현장결제 하셔야 합니다.")
                        .setCancelable(true)
                        .setPositiveButton("결제하기",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // The outer activity is named explicitly as the context
                                        // because inside the dialog listener this refers to the
                                        // listener.
                                        Intent intent = new Intent(MembershipMedicalApplyActivity.this, MembershipMedicalPaymentActivity.class);

                                        // Uses the same keys, medicalRequest and hospital_info,
                                        // that onCreate read, so the payment screen gets both
                                        // objects under the names used here.
                                        intent.putExtra("medicalRequest", medicalCheck);
                                        intent.putExtra("hospital_info", hospital_info);

                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

                                    }
                                })
                        .setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Cancelling only closes the dialog, and the user stays on
                                        // this screen.
                                        dialog.cancel();
                                    }
                                });

                builder.create().show();
                break;
        }
    }


    /**
     * 카카오톡 링크 메시지 전송
     */
    public void sendMessge() {

        // Sends the custom template with id "test" and null template arguments; onSuccess is
        // empty, so a successful send gives no feedback here.
        KakaoLinkService.getInstance().sendCustom(this, "test", null,
                new ResponseCallback<KakaoLinkResponse>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        Logger.e(errorResult.toString());
                    }

                    @Override
                    public void onSuccess(KakaoLinkResponse result) {

                    }
                });
    }
}
