/*
 * Opens a payment web page in a WebView and puts the buyer's payment method, email, name and phone
 * from the intent's Payment extra into its query string. A launch or new intent whose data starts
 * with the app scheme instead loads the address that follows the scheme. That address is loaded
 * only when its scheme and authority match the payment page's. JavaScript alerts appear as native
 * dialogs, and bank-transfer results that come back through onActivityResult go to the same
 * NiceWebViewClient that onCreate installed.
 */
package lost.animal.payments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.main.R;
import lost.animal.payments.object.Payment;
import lost.animal.util.iamport.NiceWebViewClient;

public class PaymentsWebViewActivity extends AppCompatActivity {

    private String TAG = "pawinhand_payments";

    private WebView mainWebView;
    private NiceWebViewClient niceClient;

    private Payment payInfo;

    private final String APP_SCHEME = "pawinhand://";

    /**
     * Uses the app.payments.url system property when it is set, otherwise the default shown;
     * isPaymentsHost also checks redirects against this value.
     */
    private final String PAYMENTS_PAGE = System.getProperty("app.payments.url", "https://store-host.example/other/payments.html");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_web_view);

        mainWebView = (WebView) findViewById(R.id.payments_webview);

        // 인텐트로 전달받은 값으로 결제 정보 생성
        final Intent intent = getIntent();
        payInfo = (Payment) intent.getSerializableExtra("payinfo");
        // Kept in a field so onActivityResult can pass successful bank-transfer results to this
        // same client.
        niceClient = new NiceWebViewClient(this, mainWebView);
        mainWebView.setWebViewClient(
                niceClient);
        // 웹뷰에서 자바스크립트의 alert가 작동하지 않을 경우
        // 아래와 같이 설정하여 alert창을 띄울 수 있습니다.
        mainWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // Back and outside taps cannot close the dialog, so OK is the only way out, and it
                // calls result.confirm(); returning true tells the WebView the alert is handled
                // here.
                new AlertDialog.Builder(PaymentsWebViewActivity.this)
                        .setTitle("")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }
        });

        final WebSettings setting = mainWebView.getSettings();
        setting.setJavaScriptEnabled(true);

        // 5.0 이상은 mixed contents 를 허용해야만 https 내에서 여러 http url 을 호출할 수 있음. 방법은 아래와 같습니다.
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 on, http resources may load inside the https page, and cookies,
            // third-party ones included, are accepted for this WebView; older versions skip all of
            // this.
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            cm.setAcceptThirdPartyCookies(mainWebView, true);
        }

        // 결제페이지로 이동합니다.
        // 구매자 정보를 채워 넣습니다.

        Uri uri = intent.getData();


        if (uri == null) {
            mainWebView.loadUrl(PAYMENTS_PAGE + "?" + "&method=" + Uri.encode(String.valueOf(payInfo.getPay_method()))
                    + "&email=" + Uri.encode(String.valueOf(payInfo.getBuyer_email())) + "&name=" + Uri.encode(String.valueOf(payInfo.getBuyer_name())) + "&tel=" + Uri.encode(String.valueOf(payInfo.getBuyer_tel())));

        } else {

            // 앱 스킴으로 돌아온 경우 스킴 뒤의 주소를 웹뷰에 다시 연다
            String url = uri.toString();

            if (url.startsWith(APP_SCHEME)) {

                // The address starts at index 15, which is the 12 characters of the app scheme
                // plus three more.
                String redirectURL = url.substring(APP_SCHEME.length() + 3);

                // An address on any other host is not loaded, so the WebView stays empty.
                if (isPaymentsHost(redirectURL)) {
                    mainWebView.loadUrl(redirectURL);
                }
            }


        }

    }

    /** Only an address on the payment page's own host is opened; any other address is ignored. */
    private boolean isPaymentsHost(String address) {
        Uri page = Uri.parse(PAYMENTS_PAGE);
        Uri uri = Uri.parse(address);
        return page.getScheme().equals(uri.getScheme()) && page.getAuthority().equals(uri.getAuthority());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || data.getExtras() == null) {
            return;
        }
        String bankPayValue = data.getExtras().getString("bankpay_value");
        String bankPayCode = data.getExtras().getString("bankpay_code");
        // The constant is on the left, so a missing bankpay_code matches no branch; only 000 goes
        // to the client, the other listed codes are only logged, and unknown codes are ignored.
        if ("000".equals(bankPayCode)) {
            // 계좌이체 결제가 성공하였습니다.
            niceClient.bankPayPostProcess(bankPayCode, bankPayValue);

        } else if ("091".equals(bankPayCode)) {
            // 계좌이체 결제를 취소한 경우입니다.
            Log.e(TAG, "계좌이체 결제를 취소하였습니다.");

        } else if ("060".equals(bankPayCode)) {
            Log.e(TAG, "타임아웃");

        } else if ("050".equals(bankPayCode)) {
            Log.e(TAG, "전자서명 실패");

        } else if ("040".equals(bankPayCode)) {
            Log.e(TAG, "OTP/보안카드 처리 실패");

        } else if ("030".equals(bankPayCode)) {
            Log.e(TAG, "인증모듈 초기화 오류");

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        // Handles an app-scheme URI that arrives while this activity already exists; getIntent()
        // still returns the first intent because setIntent is not called.
        String url = intent.getDataString();

        if (url != null && url.startsWith(APP_SCHEME)) {

            String redirectURL = url.substring(APP_SCHEME.length() + 3);

            if (isPaymentsHost(redirectURL)) {
                mainWebView.loadUrl(redirectURL);
            }
        }


    }


}
