/*
 * Final screen of the membership flow, opened after the server accepts the application. The back
 * button and the system back key both close it with a reverse slide and return to the previous
 * screen, while the complete button jumps to MyMenuActivity.
 */
package lost.animal.membership.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.main.R;
import lost.animal.mymenu.MyMenuActivity;

public class MembershipFinishActivity extends AppCompatActivity implements View.OnClickListener {

    //    UI RES
    private ImageView back_button;
    private Button finish_button;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_finish);

        //   RES CONNECT
        back_button = (ImageView) findViewById(R.id.membership_finish_back_btn);
        back_button.setOnClickListener(this);
        finish_button = (Button) findViewById(R.id.membership_finish_complete_btn);
        finish_button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.membership_finish_back_btn:
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                break;
            case R.id.membership_finish_complete_btn:
                Intent intent = new Intent(this, MyMenuActivity.class);
                // If a MyMenuActivity is already in the task, CLEAR_TOP closes the activities
                // above it, which takes the membership screens off the back stack; otherwise a new
                // one starts on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }

    }
    @Override
    public void onBackPressed(){
        // Matches the back button, so both exits use the same animation.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }
}
