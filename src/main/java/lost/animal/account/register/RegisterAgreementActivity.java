/*
 * Collects the user's consent to three terms before the phone step of registration. The first two
 * term boxes are required and the third is optional. An extra "all" box checks or clears all three
 * at once and follows them as they change, using the counter field to know when all three are on.
 * The next button passes only when the first two are checked, then starts RegisterTelActivity with
 * the third box's state as a "YES" or "NO" extra. Two image buttons open TermsActivity, telling it
 * which text to show through an integer extra.
 */
package lost.animal.account.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.account.terms.TermsActivity;
import lost.animal.main.R;

public class RegisterAgreementActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView back_button;
    private Button next_button;
    private ImageView terms1Button;
    private ImageView terms2Button;

    private CheckBox allCheckBox;
    private CheckBox terms1CheckBox;
    private CheckBox terms2CheckBox;
    private CheckBox terms3CheckBox;

    /**
     * Number of the three term boxes currently checked, 0 to 3. The click listener below keeps it
     * in step with the boxes, and it sets the "all" box when the count reaches 3. It is recounted
     * from the boxes when their state is restored.
     */
    private int checkNum = 0;

    /**
     * Binds the views and wires them: back, next and the two term buttons go to this activity's
     * onClick, while all four checkboxes share checkBoxClickListener so the counter sees every
     * user click on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);

        back_button = (ImageView) findViewById(R.id.register_agreement_back_btn);
        back_button.setOnClickListener(this);
        next_button = (Button) findViewById(R.id.register_agreement_next_button);
        next_button.setOnClickListener(this);

        allCheckBox = (CheckBox) findViewById(R.id.register_agreement_all_checkbox);
        terms1CheckBox = (CheckBox) findViewById(R.id.register_agreement_terms1_checkbox);
        terms2CheckBox = (CheckBox) findViewById(R.id.register_agreement_terms2_checkbox);
        terms3CheckBox = (CheckBox) findViewById(R.id.register_agreement_terms3_checkbox);
        allCheckBox.setOnClickListener(checkBoxClickListener);
        terms1CheckBox.setOnClickListener(checkBoxClickListener);
        terms2CheckBox.setOnClickListener(checkBoxClickListener);
        terms3CheckBox.setOnClickListener(checkBoxClickListener);

        terms1Button = (ImageView) findViewById(R.id.register_agreement_terms1_button);
        terms2Button = (ImageView) findViewById(R.id.register_agreement_terms2_button);
        terms1Button.setOnClickListener(this);
        terms2Button.setOnClickListener(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after super has put back the saved checked states, so the count is rebuilt
        // from the boxes themselves. For example, boxes 1 and 3 restored as checked give 2, and
        // checking box 2 afterwards reaches 3 and sets the all box.
        checkNum = (terms1CheckBox.isChecked() ? 1 : 0) + (terms2CheckBox.isChecked() ? 1 : 0)
                + (terms3CheckBox.isChecked() ? 1 : 0);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.register_agreement_back_btn:
                finish();
                // Called right after finish() so the screen closes with the reverse slide,
                // mirroring the forward slide used when the next screens are opened.
                overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_right);
                break;
            case R.id.register_agreement_next_button:
                // Only boxes 1 and 2 are required. On false, checkBlank() has already shown a
                // toast and nothing is started.
                if(checkBlank()){
                    String marketingAgree;
                    // The optional third box becomes the marketing_agree string that is carried to
                    // the next screens: "YES" when checked, "NO" otherwise.
                    if(terms3CheckBox.isChecked()){
                        marketingAgree = "YES";
                    }else{
                        marketingAgree = "NO";
                    }

                    intent = new Intent(RegisterAgreementActivity.this, RegisterTelActivity.class);
                    intent.putExtra("marketing_agree", marketingAgree);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
                }
                break;
            case R.id.register_agreement_terms1_button:
                intent = new Intent(RegisterAgreementActivity.this, TermsActivity.class);
                // The "sel" extra tells TermsActivity which text to show: 1 here for the first
                // term, 2 below for the second. Both requests use code 2.
                intent.putExtra("sel",1);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
                break;
            case R.id.register_agreement_terms2_button:
                intent = new Intent(RegisterAgreementActivity.this, TermsActivity.class);
                intent.putExtra("sel",2);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
                break;
        }
    }

    /**
     * Keeps the all box and checkNum in step with the term boxes. Calls to setChecked() made here
     * do not fire this click listener, which runs only for user clicks, so setting the three boxes
     * from the all box does not count them a second time.
     */
    private View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.register_agreement_all_checkbox:
                    // The all box's new state is pushed to every term box, and the counter is set
                    // outright to 3 or 0 instead of being adjusted step by step.
                    if(allCheckBox.isChecked()){
                        checkNum = 3;
                        terms1CheckBox.setChecked(true);
                        terms2CheckBox.setChecked(true);
                        terms3CheckBox.setChecked(true);
                    }else{
                        checkNum = 0;
                        terms1CheckBox.setChecked(false);
                        terms2CheckBox.setChecked(false);
                        terms3CheckBox.setChecked(false);
                    }
                    break;
                case R.id.register_agreement_terms1_checkbox:
                    if(terms1CheckBox.isChecked()){
                        // Checking a box raises the count. When it reaches 3, for example with
                        // boxes 2 and 3 already on and box 1 now checked, the all box is checked
                        // too.
                        checkNum++;
                        if(checkNum == 3){
                            allCheckBox.setChecked(true);
                        }
                    }else{
                        // Unchecking lowers the count to at most 2, so the test always holds and
                        // the all box is cleared whenever any single term is unchecked.
                        checkNum--;
                        if(checkNum != 3){
                            allCheckBox.setChecked(false);
                        }
                    }
                    break;
                case R.id.register_agreement_terms2_checkbox:
                    if(terms2CheckBox.isChecked()){
                        checkNum++;
                        if(checkNum == 3){
                            allCheckBox.setChecked(true);
                        }
                    }else{
                        checkNum--;
                        if(checkNum != 3){
                            allCheckBox.setChecked(false);
                        }
                    }
                    break;
                case R.id.register_agreement_terms3_checkbox:
                    if(terms3CheckBox.isChecked()){
                        checkNum++;
                        if(checkNum == 3){
                            allCheckBox.setChecked(true);
                        }
                    }else{
                        checkNum--;
                        if(checkNum != 3){
                            allCheckBox.setChecked(false);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns true only when both required boxes are checked. Otherwise it shows a short toast and
     * returns false. The third box is never consulted.
     */
    private Boolean checkBlank(){
        if(terms1CheckBox.isChecked() && terms2CheckBox.isChecked()){
            return true;
        }else{
            Toast.makeText(RegisterAgreementActivity.this,"필수 약관에 동의해주세요.",Toast.LENGTH_SHORT).show();
            return false;
        }

    }
}
