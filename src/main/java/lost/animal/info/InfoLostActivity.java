/*
 * Shows the activity_info_lost layout as a static information page.
 */
package lost.animal.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import lost.animal.main.R;

public class InfoLostActivity extends Activity {
	
	private ImageView check_ImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;

		setContentView(R.layout.activity_info_lost);

		check_ImageView = (ImageView) findViewById(R.id.info_lost_check);

		check_ImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping the check image is the only action; it closes this screen and returns to
				// the activity that launched it.
				finish();
				
			}
		});
	}

}
