/*
 * Drives the order and payment screens against the test server, playing the two web pages the app
 * opens: the payment page and the postcode search. payOnThePage fetches the payment URL the
 * WebView loaded over real HTTP, reads its 302 redirect and hands the target to the WebView client
 * as a browser would, then delivers the web activity's result to the paying screen. pickAddress
 * calls the page's JavaScript bridge directly and returns its result to the form the same way.
 * Both take the next pending intent for their activity, so the click that opens the page must come
 * first.
 */
package lost.animal.payments.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URI;

import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;
import lost.animal.payments.PaymentsWebViewActivity;
import lost.animal.payments.PostCodeWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrderActivityTest extends AdminTestBase {

    private static void type(OrderActivity order, int id, String text) {
        ((EditText) order.findViewById(id)).setText(text);
    }

    /** Plays the browser: opens the payment page the app loaded and hands its redirect back. */
    public static Uri payOnThePage(Activity payer) throws Exception {
        Intent open = nextIntent(PaymentsWebViewActivity.class);
        // The web activity is launched with the very intent the app sent, so its result can later
        // be matched to that request.
        PaymentsWebViewActivity web = launch(PaymentsWebViewActivity.class, open);
        WebView view = web.findViewById(R.id.payments_webview);
        String page = shadowOf(view).getLastLoadedUrl();
        // The loaded URL must point at the server's payments page, and its query carries the
        // order.
        assertTrue(page, page.startsWith(server().url() + "/other/payments.html?"));
        // toASCIIString percent-encodes non-ASCII characters in the query, such as Hangul names,
        // so the URL handed to the connection is plain ASCII.
        HttpURLConnection http = (HttpURLConnection) URI.create(new URI(page).toASCIIString()).toURL().openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read; following it
        // would lose the address the app is meant to intercept.
        http.setInstanceFollowRedirects(false);
        assertEquals(302, http.getResponseCode());
        // Passing that address to shouldOverrideUrlLoading is how the app learns the outcome, and
        // the activity must finish in response.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, http.getHeaderField("Location"));
        assertTrue(web.isFinishing());
        // receiveResult calls the payer's onActivityResult with the opening intent and the web
        // activity's result code and data.
        shadowOf(payer).receiveResult(open, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        return Uri.parse(page);
    }

    /** Plays the postcode page: it hands the picked address to its bridge and closes. */
    public static void pickAddress(Activity form, String zonecode, String address) {
        Intent search = nextIntent(PostCodeWebViewActivity.class);
        PostCodeWebViewActivity page = launch(PostCodeWebViewActivity.class, search);
        WebView view = page.findViewById(R.id.postcode_webview);
        ((WebAppInterface) shadowOf(view).getJavascriptInterface("Android")).setAddress(zonecode, address);
        idleUntil("the postcode page to close", page::isFinishing);
        shadowOf(form).receiveResult(search, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void unpaidOrderIsRefusedByThePaymentPage() throws Exception {
        logIn("happy@mail.example", "해피맘");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // The order form fills in the email from the logged-in account.
        assertEquals("happy@mail.example", ((EditText) order.findViewById(R.id.order_email)).getText().toString());
        order.findViewById(R.id.order_address).performClick();
        pickAddress(order, "06236", "서울특별시 강남구 테헤란로 152");
        assertEquals("서울특별시 강남구 테헤란로 152", ((EditText) order.findViewById(R.id.order_address)).getText().toString());

        type(order, R.id.order_name, "김해피");
        type(order, R.id.order_tel, "01012345678");
        // With name, phone and address but no detail address, the button refuses with a toast
        // naming the detail address.
        order.findViewById(R.id.order_payments_btn).performClick();
        assertEquals("상세주소를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        type(order, R.id.order_address_detail, "101동 1001호");
        // The second payment option puts method phone into the page's query, which is checked
        // below.
        order.findViewById(R.id.order_option2).performClick();
        order.findViewById(R.id.order_payments_btn).performClick();

        Uri pay = payOnThePage(order);
        assertEquals("phone", pay.getQueryParameter("method"));
        assertEquals("김해피", pay.getQueryParameter("name"));

        // With no approval stored for this buyer the server refuses, the app shows the failure
        // dialog, and one failed payment row is kept.
        assertEquals("결제에 실패했습니다.\n결제정보를 확인해주세요.", dialogMessage());
        assertEquals(1, server().store.where("payments", p -> "failed".equals(p.get("status").getAsString())).size());
    }

    @Test
    public void theAppAddressReopensOnlyThePaymentHost() {
        // The address after the app scheme's "://://" prefix is not on the test server, so nothing
        // is loaded.
        Intent away = new Intent(Intent.ACTION_VIEW, Uri.parse("pawinhand://://https://elsewhere.example/pay"));
        ActivityController<PaymentsWebViewActivity> web = Robolectric.buildActivity(PaymentsWebViewActivity.class, away).setup();
        WebView view = web.get().findViewById(R.id.payments_webview);
        assertNull(shadowOf(view).getLastLoadedUrl());
        web.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pawinhand://://" + server().url() + "/other/payments.html?step=2")));
        assertEquals(server().url() + "/other/payments.html?step=2", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void paidOrderIsSavedAndListedAmongMyPurchases() throws Exception {
        logIn("happy@mail.example", "해피맘");
        // Test-only: the billing stand-in answers paid for this buyer.
        JsonObject approval = new JsonObject();
        approval.addProperty("buyer_email", "happy@mail.example");
        server().store.insert("billingapprovals", approval);
        // The zone code and address saved in the payments_info preferences, with the address typed
        // below, let the form reach payment without opening the postcode page.
        getApplication().getSharedPreferences("payments_info", 0).edit()
                .putString("zonecode", "06236").putString("addr", "서울특별시 강남구 테헤란로 152").commit();
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        type(order, R.id.order_name, "김해피");
        type(order, R.id.order_tel, "01012345678");
        type(order, R.id.order_address, "서울특별시 강남구 테헤란로 152");
        type(order, R.id.order_address_detail, "101동 1001호");
        order.findViewById(R.id.order_payments_btn).performClick();
        payOnThePage(order);

        // The stored buyer_addr joins the address and the detail address with one space.
        idleUntil("the order to be saved", () -> "주문이 완료되었습니다.".equals(dialogMessage()));
        assertEquals("서울특별시 강남구 테헤란로 152 101동 1001호",
                server().store.find("payments", "buyer_email", "happy@mail.example").get("buyer_addr").getAsString());
        // Confirming the completion dialog starts the purchases screen, whose list must fill with
        // this one order.
        press(AlertDialog.BUTTON_POSITIVE);
        OrderMainActivity orders = launch(OrderMainActivity.class, nextIntent(OrderMainActivity.class));
        RecyclerView list = orders.findViewById(R.id.purchase_recycler_view);
        idleUntil("my purchase", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }
}
