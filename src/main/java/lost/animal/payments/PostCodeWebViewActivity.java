/*
 * Shows a postcode web page in a WebView with JavaScript enabled and exposes a WebAppInterface to
 * the page under the name Android. Links with the page's own scheme and host open inside the
 * WebView, and the WebView drops all other links. Alerts are logged and confirmed at once, and the
 * cancel button closes the activity after 200 ms.
 */
package lost.animal.payments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import lost.animal.main.R;
import lost.animal.payments.order.WebAppInterface;

public class PostCodeWebViewActivity extends Activity {

    private static final String POSTCODE_URL = "https://web-host.example/postcode";

    private WebView webview;
    private Button cancel_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_code_web_view);
        webview = (WebView) findViewById(R.id.postcode_webview);
        cancel_btn = (Button)findViewById(R.id.postcode_cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Handler is created on the UI thread, so finish() also runs there, 200 ms
                // after the tap.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });

        WebSettings webSettings = webview.getSettings();

        // Together with wide viewport and overview mode, the smallest initial scale makes the page
        // open zoomed out to fit its width.
        webview.setInitialScale(1);

        // Scripts on any page this WebView loads can reach the interface as window.Android.
        webview.addJavascriptInterface(new WebAppInterface(this), "Android");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        /** WebViewClient 지정 */
        webview.setWebViewClient(new WebClient());
        webview.setWebChromeClient(new MyWebChromeClient());

        /** webview 의 페이지 load */
        webview.loadUrl(POSTCODE_URL);
    }

    /** 같은 호스트의 링크만 웹뷰 안에서 열기 위한 webViewClient overriding */
    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri allowed = Uri.parse(POSTCODE_URL);
            Uri target = Uri.parse(url);
            // Returning true always stops the WebView's own load; same-scheme, same-host links are
            // reloaded explicitly, and others, including ones with a null scheme or host, go
            // nowhere. The port is not compared.
            if (allowed.getScheme().equals(target.getScheme())
                    && allowed.getHost().equals(target.getHost())) {
                view.loadUrl(url);
            }
            return true;
        }

    }

    /** alert 내용을 로그로 남기고 바로 확인 처리 */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            // Confirming at once means the page's script never waits on a dialog.
            Log.d("LogTag", message);
            result.confirm();
            return true;
        }
    }
}
