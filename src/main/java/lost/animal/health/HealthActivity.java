/*
 * Shows a screen with one button that opens a fixed web page inside MyWebViewActivity, passing the
 * address as the "url" extra.
 */
package lost.animal.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.main.R;
import lost.animal.webview.MyWebViewActivity;

public class HealthActivity extends AppCompatActivity implements View.OnClickListener {


    private Button health_request_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health);
        health_request_btn = (Button) findViewById(R.id.health_request_btn);

        health_request_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.health_request_btn: {
                Intent intent = new Intent(HealthActivity.this, MyWebViewActivity.class);
                intent.putExtra("url", "https://blog.example/petcare/100000001");
                // If MyWebViewActivity is already in this task's back stack, the activities above
                // it are closed instead of another copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // This call must come right after startActivity for the slide animation to apply
                // to this transition.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

                break;
            }
        }
    }
}
