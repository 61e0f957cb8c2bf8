/*
 * Shows the sponsor screen, with back and home buttons wired by BackAndHomeClickListenerSetter. A
 * mail button builds an ACTION_SEND e-mail to the team's address with a fixed subject. The intent
 * goes through a chooser, and when no activity can take it a short toast is shown instead.
 */
package lost.animal.sponsor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import lost.animal.main.R;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

/**
 * Tells how sponsoring helps the service and lets the user write to the team about sponsoring
 * or partnership by e-mail.
 */
public class SponsorActivity extends Activity {

    private ImageView back_Btn, home_Btn;
    private BackAndHomeClickListenerSetter backAndHome;
    private Button mail_Btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor);

        back_Btn = (ImageView) findViewById(R.id.sponsor_back_btn);
        home_Btn = (ImageView) findViewById(R.id.sponsor_home_btn);
        // Built only after both buttons are found, because it takes them as arguments.
        backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();

        mail_Btn = (Button) findViewById(R.id.sponsor_mail_btn);
        mail_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // message/rfc822 narrows the targets to apps that handle e-mail messages.
                i.setType("message/rfc822");
                // EXTRA_EMAIL must be a String array, even for one recipient.
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "후원/제휴 문의드립니다.");
                // startActivity throws ActivityNotFoundException when nothing can handle the
                // intent; catching it turns that into the toast.
                try {
                    startActivity(Intent.createChooser(i, "이메일 보내기"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SponsorActivity.this, "메일 앱이 설치되어있지 않습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
