/*
 * Admin menu whose three entries open the membership registration, medical check and benefit
 * request admin screens, each with a slide-in-from-right transition, plus a back button that
 * closes this screen. Every registered view shares this activity's single onClick, which
 * dispatches on the view id.
 */
package lost.animal.membership.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.main.R;

/*
 * 입양 멤버십 회원 관리 페이지
 * */
public class MembershipAdminMainActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView register_textView, medicalCheck_textView, benefit_textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_admin_main);

        backButton = (ImageView) findViewById(R.id.admin_back_btn);
        backButton.setOnClickListener(this);
        register_textView = (TextView) findViewById(R.id.admin_membership_register_textview);
        register_textView.setOnClickListener(this);
        medicalCheck_textView = (TextView) findViewById(R.id.admin_medical_textview);
        medicalCheck_textView.setOnClickListener(this);
        benefit_textView = (TextView) findViewById(R.id.admin_benefit_textview);
        benefit_textView.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {

        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.admin_back_btn:
                finish();
                break;
            case R.id.admin_membership_register_textview:
                startActivity(new Intent(this, MembershipRegisterActivity.class));
                // Called right after startActivity so this transition replaces the default one;
                // the same pair is used for all three entries.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.admin_medical_textview:
                startActivity(new Intent(this, MedicalCheckAdminActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.admin_benefit_textview:
                startActivity(new Intent(this, MembershipBenefitAdminActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
        }

    }
}
