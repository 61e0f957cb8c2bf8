/*
 * Shows one bundled legal text chosen by the integer extra "sel": 1 usage terms, 2 privacy policy,
 * 3 location consent, 4 membership terms, 5 membership privacy. Each value sets the title and
 * loads the matching asset file into a scrollable text view. Any other value leaves both views as
 * the layout defines them.
 */
package lost.animal.account.terms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import lost.animal.main.R;

public class TermsActivity extends Activity implements View.OnClickListener {

    private TextView title, content;
    private ImageView back_button;
    private int sel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        title = findViewById(R.id.terms_condition_textview);
        content = findViewById(R.id.terms_content);
        // Lets the TextView scroll long text on its own, without a surrounding ScrollView.
        content.setMovementMethod(new ScrollingMovementMethod());
        back_button = findViewById(R.id.terms_back_btn);
        back_button.setOnClickListener(this);
        Intent intent = getIntent();
        // A missing extra yields 0, which matches none of the branches below.
        sel = intent.getIntExtra("sel", 0);
        if(sel == 1){
            title.setText("이용약관");
            readTXT("usage_information.txt");
        }else if(sel == 2){
            title.setText("개인정보 취급방침");
            readTXT("private_information.txt");
        }else if(sel == 3){
            title.setText("위치정보 제공동의");
            readTXT("location_information.txt");
        }else if(sel == 4){
            title.setText("멤버십 이용약관");
            readTXT("membership_usage_information.txt");
        }else if(sel == 5){
            title.setText("멤버십 개인정보 취급방침");
            readTXT("membership_private_information.txt");
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.terms_back_btn){
            finish();
            // Sliding in from the left plays the opening transition in reverse.
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }
    /**
     * Reads the whole asset into one buffer sized by available() and decodes it with the platform
     * default charset. An IOException is rethrown unchecked, so a missing file ends onCreate with
     * a crash.
     */
    private void readTXT(String fileName){
        InputStream inputStream = null;
        String text = "";
        try{
            inputStream = getAssets().open(fileName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            text = new String(buffer);
            content.setText(text);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
