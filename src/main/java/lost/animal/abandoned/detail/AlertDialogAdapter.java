/*
 * Builds a dialog that offers to call a shelter, and shows it when asked. setCallAlertDialog must
 * run before show(), and show() does nothing while no dialog has been built. A null or blank
 * number gets a notice with a single button instead of a call prompt. Choosing the confirm button
 * starts an ACTION_CALL intent with a "tel:" URI. If that start fails, the failure is caught and
 * reported with a toast.
 */
package lost.animal.abandoned.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Asks whether to call a shelter, then dials its number.
 */
public class AlertDialogAdapter {

    /**
     * The owner of the dialog, and the context used by the builder, the call intent and the toast.
     */
    private Activity activity;
    /**
     * Holds the dialog last built by setCallAlertDialog; each call replaces it, and it stays null
     * until the first call.
     */
    private AlertDialog alertDialog;

    public AlertDialogAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setCallAlertDialog(final String tel) {
        AlertDialog.Builder callDialog = new AlertDialog.Builder(activity);
        // Trimming makes a number made only of spaces count as missing, so " " shows the notice.
        if (tel == null || tel.trim().equals("")) {
            callDialog.setTitle("알 림")
                    .setMessage("등록된 전화번호가 없습니다.")
                    .setCancelable(true)
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        } else {
            callDialog.setTitle("알 림")
                    .setMessage("보호소(" + tel + ")로 전화문의 하시겠습니까?")
                    .setCancelable(true)
                    .setPositiveButton("네", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + tel));
                            try {
                                // ACTION_CALL dials directly. Any exception from starting it, such
                                // as a SecurityException when call permission is missing, goes to
                                // the catch below and does not escape the click handler.
                                activity.startActivity(callIntent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(activity, "전화를 걸 수 없습니다.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        }
        // The dialog is only created here; it appears when show() is called.
        alertDialog = callDialog.create();
    }

    public void show() {
        if (alertDialog != null) {
            alertDialog.show();
        }
    }
}
