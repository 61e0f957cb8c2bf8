package lost.animal.util.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what a view shows as a JPEG in the "pawinhand" folder of external storage.
 */
public class Screenshot {

    /**
     * Draws the view as it is laid out onto a white bitmap and writes it to
     * &lt;external storage&gt;/pawinhand/&lt;name&gt;. Returns that bare file name.
     */
    public static String screenshot(Activity activity, View view) throws IOException {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            throw new IOException("the view has not been laid out");
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        File dir = new File(Environment.getExternalStorageDirectory(), "pawinhand");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = "pawinhand_" + System.currentTimeMillis() + ".jpg";
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
            bitmap.recycle();
        }
        return name;
    }
}
