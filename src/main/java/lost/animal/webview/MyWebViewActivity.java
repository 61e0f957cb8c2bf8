/*
 * Shows the page named in the "url" extra in a WebView, keeping web links inside it and handing
 * other schemes to any app that can take them. onCreate wires the back/home buttons, configures
 * the WebView and loads the page. If no address came, it shows a toast and finishes instead. Back
 * steps through the WebView's history before leaving. onPause and onResume pass the activity's
 * lifecycle on to the WebView.
 */
package lost.animal.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import lost.animal.main.R;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

/**
 * In-app browser for the page given in the "url" extra, with back/home buttons.
 */
public class MyWebViewActivity extends Activity {
    private WebView webview;
    private String url;
    private ImageView back_Btn, home_Btn;
    private BackAndHomeClickListenerSetter backAndHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);

        back_Btn = (ImageView) findViewById(R.id.my_webview_back_btn);
        home_Btn = (ImageView) findViewById(R.id.my_webview_home_btn);
        backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();

        webview = (WebView) findViewById(R.id.my_webview);
        // The client is set before loadUrl, so it decides every link the page follows from the
        // first one.
        webview.setWebViewClient(new WebClient());
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        url = getIntent().getStringExtra("url");
        // A missing or empty extra closes the activity. The return keeps loadUrl from running
        // after finish.
        if (url == null || url.equals("")) {
            Toast.makeText(this, "페이지 주소가 없습니다.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        webview.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Each press goes one page back until the history runs out; only then does the activity
        // close.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webview != null) {
            // Pausing the WebView stops its extra processing, such as animations, while the
            // activity is hidden; onResume starts it again.
            webview.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webview != null) {
            webview.onResume();
        }
    }

    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // Web links load in this same WebView, and returning true keeps the system from
                // opening them elsewhere.
                view.loadUrl(url);
                return true;
            }
            try {
                // Other schemes, such as tel: or mailto:, go to an app. Any failure, including
                // having no app for the link, only shows a toast, and true is returned either way
                // so the WebView never tries to load them.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(MyWebViewActivity.this, "링크를 열 수 있는 앱이 없습니다.", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    }
}
