/*
 * Screen that only inflates the post-detail layout; it reads no extras and binds no data.
 */
package lost.animal.pawinhand;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.main.R;

public class PawinhandDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pawinhand_detail);
    }
}
