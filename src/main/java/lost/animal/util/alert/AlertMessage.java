/*
 * Shows a one-off modal notice with the text given at construction as its body, under a centred
 * custom title view. Each showMessage call builds and shows a fresh dialog, so calling it twice
 * stacks two dialogs.
 */
package lost.animal.util.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

public class AlertMessage {
	private Context context; 
	private String content;
	
	
	public AlertMessage(Context context, String content) {
		this.context = context;
		this.content = content;
	}
	
	/**
	 * Both buttons only cancel the dialog, and setCancelable(true) also lets back or an outside
	 * touch dismiss it, so no choice is ever reported to the caller.
	 */
	public void showMessage() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		
		TextView title = new TextView(context);
		title.setText("알  림");
		title.setPadding(10, 15, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(20);
		
		alert.setCustomTitle(title).setMessage(content)

		.setCancelable(true)
		
		.setPositiveButton("확인", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		})
		
		.setNegativeButton("취소", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		AlertDialog alert_message = alert.create();
		alert_message.show();
	}
	
}
