/*
 * Activity that only shows the lost-info layout and has no logic of its own.
 */
package lost.animal.lost;

import android.app.Activity;
import android.os.Bundle;

import lost.animal.main.R;

public class LostInfoActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lost_info);
  }
}
