/*
 * Wires two image views so that one closes the given activity and the other returns to the main
 * tab screen. setBackAndHomeClickListener must run after both views exist, and it replaces any
 * listeners they already had.
 */
package lost.animal.util.backandhome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import lost.animal.tabmain.MainTabActivity;

public class BackAndHomeClickListenerSetter {
	private Activity activity;
	private ImageView back_Btn, home_Btn;
	
	public BackAndHomeClickListenerSetter(Activity activity, ImageView back_Btn, ImageView home_Btn) {
		this.activity = activity;
		this.back_Btn = back_Btn;
		this.home_Btn = home_Btn;
	}
	
	public void setBackAndHomeClickListener() {
		back_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		home_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MainTabActivity.class);
				// CLEAR_TOP finishes the activities above an existing main tab activity in the
				// task rather than stacking another copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		});
	}
}
