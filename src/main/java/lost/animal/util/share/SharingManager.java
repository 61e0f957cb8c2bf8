package lost.animal.util.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Offers an image file to the apps that can send it (messages, messengers, mail) through the
 * system chooser.
 */
public class SharingManager {

    private final Activity activity;

    public SharingManager(Activity activity) {
        this.activity = activity;
    }

    /** Opens the chooser with an ACTION_SEND of the JPEG file, readable by the chosen app. */
    public void sendMMS(File file) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, uriFor(file));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, "공유하기"));
    }

    /**
     * A content:// address from the app's FileProvider (authority "<package>.fileprovider"); a
     * file:// address only where no such provider is declared.
     */
    private Uri uriFor(File file) {
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
