/*
 * Admin menu with three text entries that open the push, report and membership admin screens, each
 * with a right-to-left slide, plus a back button that just finishes. All taps go through one
 * onClick that switches on the view id.
 */
package lost.animal.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.account.profile.admin.AdminPushActivity;
import lost.animal.main.R;
import lost.animal.membership.admin.MembershipAdminMainActivity;
import lost.animal.report.ReportActivity;

public class AdminActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView push_TV, report_TV, membership_TV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        backButton = findViewById(R.id.admin_back_btn);
        backButton.setOnClickListener(this);
        push_TV = findViewById(R.id.admin_push_textview);
        push_TV.setOnClickListener(this);
        report_TV = findViewById(R.id.admin_report_textview);
        report_TV.setOnClickListener(this);
        membership_TV = findViewById(R.id.admin_membership_textView);
        membership_TV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null on the back path, which starts no activity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.admin_back_btn:
                // Finishing plays the default transition, not the slide used by the other entries.
                finish();
                break;
            case R.id.admin_push_textview:
                intent = new Intent(this, AdminPushActivity.class);
                startActivity(intent);
                // The new screen slides in from the right while this one slides out to the left.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.admin_report_textview:
                intent = new Intent(this, ReportActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.admin_membership_textView:
                intent = new Intent(this, MembershipAdminMainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
        }
    }
}
