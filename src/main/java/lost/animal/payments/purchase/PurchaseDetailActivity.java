/*
 * Shows one Payment passed in the "purchase" extra, with the headings chosen by the "type" extra.
 * Only the exact value "selling" gives the seller's wording; any other value or none gives the
 * buyer's. Without a payment the screen closes. The status text comes from
 * PurchaseListAdapter.getStatusText, so the list and this screen word it the same way. The pay
 * method shows Korean text for "phone" and "card" and the raw value otherwise.
 */
package lost.animal.payments.purchase;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import lost.animal.main.R;
import lost.animal.payments.object.Payment;

/**
 * One order (the "purchase" extra) seen by its buyer ("type" "purchase") or its seller
 * ("selling"): the item, the payment and the buyer's delivery details.
 */
public class PurchaseDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back_Btn;
    private Payment payment;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_detail);

        // A missing extra gives null, which the check below handles by closing the screen.
        payment = (Payment) getIntent().getSerializableExtra("purchase");
        type = getIntent().getStringExtra("type");

        back_Btn = (ImageView) findViewById(R.id.purchase_detail_back_btn);
        back_Btn.setOnClickListener(this);

        TextView title_TextView = (TextView) findViewById(R.id.purchase_detail_title);
        TextView buyer_title_TextView = (TextView) findViewById(R.id.purchase_detail_buyer_title);
        // Only the exact string "selling" switches to the seller's wording; a null type is fine
        // because equals is called on the literal.
        if ("selling".equals(type)) {
            title_TextView.setText("판매 상세");
            buyer_title_TextView.setText("구매자 정보");
        } else {
            title_TextView.setText("구매 상세");
            buyer_title_TextView.setText("주문자 정보");
        }

        // There is nothing to show without a payment, so the screen closes, and the return skips
        // the lines below that would call methods on it.
        if (payment == null) {
            finish();
            return;
        }

        ImageView imageView = (ImageView) findViewById(R.id.purchase_detail_imageview);
        // The stored image is a file name appended to a fixed base address.
        Glide.with(this).load("http://cdn.example/images/" + payment.getImage()).centerCrop().into(imageView);

        ((TextView) findViewById(R.id.purchase_detail_name)).setText(payment.getName());
        ((TextView) findViewById(R.id.purchase_detail_amount)).setText(payment.getAmount() + "원");
        ((TextView) findViewById(R.id.purchase_detail_status)).setText(PurchaseListAdapter.getStatusText(payment.getStatus()));
        ((TextView) findViewById(R.id.purchase_detail_date)).setText(textOf(payment.getPaid_at()));
        ((TextView) findViewById(R.id.purchase_detail_method)).setText("phone".equals(payment.getPay_method()) ? "휴대폰결제" : "card".equals(payment.getPay_method()) ? "카드결제" : textOf(payment.getPay_method()));
        ((TextView) findViewById(R.id.purchase_detail_merchant_uid)).setText(textOf(payment.getMerchant_uid()));
        ((TextView) findViewById(R.id.purchase_detail_buyer_name)).setText(textOf(payment.getBuyer_name()));
        ((TextView) findViewById(R.id.purchase_detail_buyer_tel)).setText(textOf(payment.getBuyer_tel()));
        ((TextView) findViewById(R.id.purchase_detail_buyer_email)).setText(textOf(payment.getBuyer_email()));
        ((TextView) findViewById(R.id.purchase_detail_buyer_addr)).setText(textOf(payment.getBuyer_addr()));
    }

    /**
     * Turns null into an empty string so the fields that use it show nothing instead of the text
     * "null".
     */
    private String textOf(String value) {
        return value != null ? value : "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.purchase_detail_back_btn) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }
}
