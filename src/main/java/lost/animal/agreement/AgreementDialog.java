/*
 * Modal dialog asking for consent to location use. The link opens TermsActivity with sel 3, the
 * location terms. Agree stores "location_agreement" as true in the "selection" preferences and
 * closes. Cancel only closes and writes nothing. It keeps the hosting Activity so it can start
 * activities and reach preferences from the shared click listener.
 */
package lost.animal.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import lost.animal.account.terms.TermsActivity;
import lost.animal.main.R;

public class AgreementDialog extends Dialog {
    private Activity activity;
    private Button cancelBtn, agreeBtn;
    private TextView link_TextView;
    public AgreementDialog(@NonNull Activity activity) {
        // Applies the popup dialog style before the content view is set.
        super(activity, R.style.PopUpDialogTheme);
        setContentView(R.layout.agreement_dialog);
        this.activity = activity;
        link_TextView = findViewById(R.id.agreement_link);
        link_TextView.setOnClickListener(onClickListener);
        agreeBtn = findViewById(R.id.agreement_agree_btn);
        agreeBtn.setOnClickListener(onClickListener);
        cancelBtn = findViewById(R.id.agreement_cancel_btn);
        cancelBtn.setOnClickListener(onClickListener);
    }

    /**
     * Field initializers run before the rest of the constructor body, so this listener already
     * exists when the constructor attaches it to the three views.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.agreement_link:
                    Intent linkIntent = new Intent(activity, TermsActivity.class);
                    linkIntent.putExtra("sel", 3);
                    activity.startActivity(linkIntent);
                    // Passing 0 as the exit animation keeps the dialog's host still while the
                    // terms screen fades in over it.
                    activity.overridePendingTransition(R.anim.fade_in, 0);
                    break;
                case R.id.agreement_agree_btn:
                    SharedPreferences.Editor selectionEditor = activity.getSharedPreferences("selection", Activity.MODE_PRIVATE).edit();
                    selectionEditor.putBoolean("location_agreement", true);
                    // commit writes synchronously, so the consent flag is saved before the dialog
                    // goes away.
                    selectionEditor.commit();
                    AgreementDialog.this.dismiss();
                    break;
                case R.id.agreement_cancel_btn:
                    // Leaves any earlier "location_agreement" value unchanged, or absent if it was
                    // never set.
                    AgreementDialog.this.dismiss();
                    break;
            }

        }
    };

}
