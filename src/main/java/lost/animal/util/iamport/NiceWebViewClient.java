package lost.animal.util.iamport;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

/**
 * WebViewClient of the payment page. Web pages load in the WebView; the links the page opens in
 * payment apps (card, ISP, bank transfer: an "intent:" link or an app's own scheme) start that app
 * instead. When the page reaches its result address (one that carries "imp_success"), the
 * activity finishes with RESULT_OK and that address as the "url" extra.
 */
public class NiceWebViewClient extends WebViewClient {

    /** Request code of the bank-transfer app, whose answer comes back to onActivityResult. */
    private static final int BANKPAY_REQUEST = 1;

    private static final String BANKPAY_SCHEME = "kftc-bankpay";

    private final Activity activity;
    private final WebView webView;

    /** Where the bank-transfer answer is posted, and the transaction it belongs to. */
    private String bankPayCallbackUrl;
    private String bankPayTid;

    public NiceWebViewClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        if (isPaymentResult(url)) {
            finishWithResult(url);
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https")
                || scheme.equals("about") || scheme.equals("javascript") || scheme.equals("data")) {
            return false;
        }
        if (scheme.equals("intent")) {
            openIntentUrl(view, url);
        } else if (scheme.equals(BANKPAY_SCHEME)) {
            openBankPay(uri);
        } else {
            openApp(new Intent(Intent.ACTION_VIEW, uri));
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (url != null && isPaymentResult(url)) {
            view.stopLoading();
            finishWithResult(url);
        }
    }

    /**
     * Posts the bank-transfer app's answer to the address its link named, so the payment page
     * goes on with the transfer.
     */
    public void bankPayPostProcess(String bankPayCode, String bankPayValue) {
        if (bankPayCallbackUrl == null) {
            return;
        }
        String postData = "callbackparam2=" + encode(bankPayTid)
                + "&bankpay_code=" + encode(bankPayCode)
                + "&bankpay_value=" + encode(bankPayValue);
        try {
            webView.postUrl(bankPayCallbackUrl, postData.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isPaymentResult(String url) {
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() && uri.getQueryParameter("imp_success") != null;
    }

    private void finishWithResult(String url) {
        if (activity.isFinishing()) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("url", url);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * An "intent:" link names the app and, when it is missing, a page to show instead or the
     * app's package to install from the store.
     */
    private void openIntentUrl(WebView view, String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String fallback = intent.getStringExtra("browser_fallback_url");
            if (fallback != null) {
                view.loadUrl(fallback);
            } else if (intent.getPackage() != null) {
                openApp(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
            } else {
                showAppMissing();
            }
        }
    }

    private void openBankPay(Uri uri) {
        if (uri.isHierarchical()) {
            bankPayCallbackUrl = uri.getQueryParameter("callbackparam1");
            bankPayTid = uri.getQueryParameter("callbackparam2");
        }
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), BANKPAY_REQUEST);
        } catch (ActivityNotFoundException e) {
            showAppMissing();
        }
    }

    private void openApp(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showAppMissing();
        }
    }

    private void showAppMissing() {
        Toast.makeText(activity, "결제에 필요한 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
