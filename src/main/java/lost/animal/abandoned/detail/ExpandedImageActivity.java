/*
 * Shows one picture full screen. A non-empty "imageUrl" extra is loaded with Glide. Otherwise a
 * "type" extra of "A" to "D" picks a bundled drawable. If neither gives an image, the message view
 * is shown instead. Tapping the image finishes the activity with a fade-out.
 */
package lost.animal.abandoned.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import lost.animal.main.R;

/**
 * Shows one picture on the whole screen: the "imageUrl" extra, or for a "type" extra ("A" to "D")
 * the medical check program of that type. A tap closes it.
 */
public class ExpandedImageActivity extends Activity implements View.OnClickListener {

    private ImageView expanded_ImageView;
    private TextView message_TextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expanded_image);

        expanded_ImageView = (ImageView) findViewById(R.id.expanded_imageview);
        message_TextView = (TextView) findViewById(R.id.expanded_image_message);
        expanded_ImageView.setOnClickListener(this);

        String imageUrl = getIntent().getStringExtra("imageUrl");
        String type = getIntent().getStringExtra("type");

        // The URL wins: when both extras are set, the type is ignored.
        if (imageUrl != null && !imageUrl.equals("")) {
            message_TextView.setVisibility(View.GONE);
            Glide.with(this).load(imageUrl).fitCenter().into(expanded_ImageView);
        } else if (getMedicalProgramImage(type) != 0) {
            message_TextView.setVisibility(View.GONE);
            expanded_ImageView.setImageResource(getMedicalProgramImage(type));
        } else {
            message_TextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a type letter to a drawable id, and 0 means no image. Matching is exact and
     * case-sensitive, so "a", "" or null all return 0.
     */
    private int getMedicalProgramImage(String type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case "A":
                return R.drawable.medical_program_a;
            case "B":
                return R.drawable.medical_program_b;
            case "C":
                return R.drawable.medical_program_c;
            case "D":
                return R.drawable.medical_program_d;
            default:
                return 0;
        }
    }

    @Override
    public void onClick(View v) {
        finish();
        // An enter animation of 0 means none; only the closing screen fades out.
        overridePendingTransition(0, R.anim.fade_out);
    }
}
