/*
 * Implements a two-step back press. The first press shows a toast and opens a 2000 ms window. A
 * second press inside that window opens a three-item dialog to rate the app, open the sponsor
 * screen or finish the activity. backKeyPressedTime and toast persist between calls, so the same
 * instance must receive every back press.
 */
package lost.animal.util.backpresshandler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import lost.animal.sponsor.SponsorActivity;

public class BackPressCloseHandler {
     
    /**
     * Starts at 0, so the first press always takes the guide branch, because any current clock
     * time exceeds 0 + 2000.
     */
    private long backKeyPressedTime = 0;
    private Toast toast;
    private Activity activity;
    
    public BackPressCloseHandler(Activity context) {
        this.activity = context;
    }
 
    public void onBackPressed() {
    	
        // Example: a press at 10000 ms stores 10000. A press at 11500 is within 12000 and opens
        // the dialog, while one at 12500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide();
            return;
        }
        
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
        	CharSequence[] items = {"별점/ 추천사 남기기", "포인핸드 후원하기", "포인핸드 종료하기"};
        	
        	new AlertDialog.Builder(activity)
        	.setTitle("포인핸드와 함께하세요")
        	
            .setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AlertDialog alertDialog = (AlertDialog) dialog;
					ListView listView = alertDialog.getListView();
					int position = listView.getCheckedItemPosition();
					
					// which is the tapped item's index: 0 rates the app, 1 opens the sponsor
					// screen, and anything else (the third item) finishes the activity.
					if (which == 0) {
						try {
							// When no app handles the market scheme, startActivity throws and a
							// short toast is shown instead.
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=lost.animal.main")));
						} catch (ActivityNotFoundException ex) {
							Toast.makeText(activity, "마켓 앱이 설치되어있지 않습니다.", Toast.LENGTH_SHORT).show();
						}
					}
					
					else if (which == 1) {
						Intent intent = new Intent(activity, SponsorActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
					}
					
					else {
						activity.finish();
					}
				}
			})
            
			.show();
        	
            // toast is never null here, since reaching this branch needs an earlier press that ran
            // showGuide. Cancelling hides the guide while the dialog is up.
            toast.cancel();
        }
    }
 
    private void showGuide() {
        toast = Toast.makeText(activity, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
        toast.show();
    }
}
