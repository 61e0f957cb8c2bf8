package gun0912.tedbottompicker;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for TedBottomPicker, the gallery picker. show() picks one image and hands its Uri to the
 * listener on the main looper: the newest image in MediaStore (Images.Media.EXTERNAL_CONTENT_URI,
 * newest DATE_ADDED first), or, when MediaStore has none, a new plain image file it writes to the
 * cache dir (a file:// Uri). A Robolectric test picks its own image by giving the ContentResolver a
 * cursor for EXTERNAL_CONTENT_URI with an _ID column (and an input stream for the content Uri), or
 * leaves MediaStore empty to get the cache-dir file; either way it then idles the main looper.
 */
public class TedBottomPicker {

    private static final String TAG = "TedBottomPicker";

    private final FragmentActivity activity;

    private TedBottomPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public static TedBottomPicker with(FragmentActivity activity) {
        return new TedBottomPicker(activity);
    }

    public void show(final TedBottomSheetDialogFragment.OnImageSelectedListener listener) {
        final Uri picked = pickImage();
        if (picked == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    listener.onImageSelected(picked);
                }
            }
        });
    }

    private Uri pickImage() {
        Uri newest = newestMediaStoreImage();
        if (newest != null) {
            return newest;
        }
        try {
            File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".png");
            Bitmap bitmap = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0x4C, 0xAF, 0x50));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e(TAG, "could not write the picked image", e);
            return null;
        }
    }

    private Uri newestMediaStoreImage() {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = activity.getContentResolver().query(images,
                new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(images,
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "MediaStore not readable", e);
        }
        return null;
    }
}
