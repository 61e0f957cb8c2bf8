package lost.animal.payments.order;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

/**
 * The bridge a postcode page calls as window.Android once an address is picked:
 * Android.setAddress(zonecode, addr). It keeps both in the "payments_info" preferences, where the
 * screen that opened the page reads them, and closes the page with RESULT_OK.
 */
public class WebAppInterface {

    private final Activity activity;

    public WebAppInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void setAddress(String zonecode, String addr) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("payments_info", Context.MODE_PRIVATE).edit();
        editor.putString("zonecode", zonecode == null ? "" : zonecode);
        editor.putString("addr", addr == null ? "" : addr);
        editor.commit();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }
}
