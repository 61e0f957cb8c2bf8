/*
 * Shows the membership terms and lets the user go on to the owner step only after checking the
 * agreement box. A Membership object received from the caller is passed through unchanged, and its
 * stored agreement pre-checks the box. Tapping either terms text opens TermsActivity, each with
 * its own sel value.
 */
package lost.animal.membership.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.account.terms.TermsActivity;
import lost.animal.main.R;
import lost.animal.retrofit.pojo.Membership;

public class MembershipTermsActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView terms1, terms2;
    private CheckBox terms_checkbox;
    private ImageView back_button;
    private Button next_button;
    /**
     * Null when this screen starts without a membership extra. In that case the owner step starts
     * with an empty form.
     */
    private Membership membership;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_terms);

        Intent intent = getIntent();
        membership = (Membership)intent.getSerializableExtra("membership");

        back_button = findViewById(R.id.membership_terms_back_btn);
        back_button.setOnClickListener(this);

        next_button = findViewById(R.id.membership_terms_next_btn);
        next_button.setOnClickListener(this);

        terms1 = findViewById(R.id.membership_terms1_text);
        terms1.setOnClickListener(this);
        terms2 = findViewById(R.id.membership_terms2_text);
        terms2.setOnClickListener(this);
        terms_checkbox = findViewById(R.id.membership_terms_agree_checkbox);

        // Pre-checks the box only for a restored membership whose agreement equals YES.
        if(membership!=null && membership.getTerms_agreement().equals("YES")){
            terms_checkbox.setChecked(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.membership_terms_back_btn:
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                break;

            case R.id.membership_terms_next_btn:
                if(terms_checkbox.isChecked()){
                    Intent intent = new Intent(this, MembershipOwnerActivity.class);
                    // The extra is attached only when present, so the owner screen receives null
                    // and builds a new Membership.
                    if(membership!=null){
                        intent.putExtra("membership", membership);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // With the box unchecked the user gets an informational dialog, and its OK
                    // button only dismisses it.
                    builder.setTitle("알 림").setMessage("약관 동의 후 멤버십 가입이 가능합니다.").setCancelable(true).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;

            case R.id.membership_terms1_text:
                Intent intent1 = new Intent(this, TermsActivity.class);
                intent1.putExtra("sel", 4);
                startActivity(intent1);
                overridePendingTransition(R.anim.fade_in, 0);
                break;
            case R.id.membership_terms2_text:
                Intent intent2 = new Intent(this, TermsActivity.class);
                intent2.putExtra("sel", 5);
                startActivity(intent2);
                overridePendingTransition(R.anim.fade_in, 0);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Unlike the owner step, leaving this screen asks for no confirmation, since nothing has
        // been entered here.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }
}
