package lost.animal.util.share;

import android.app.Activity;
import android.content.Intent;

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

    /** Opens the chooser with an ACTION_SEND of the JPEG file. */
    public void sendMMS(File file) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, "공유하기"));
    }
}
