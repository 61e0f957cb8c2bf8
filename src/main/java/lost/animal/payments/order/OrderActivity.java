/*
 * Collects a buyer's details for an order and runs the order through the payment page. The address
 * field cannot be typed into; a tap opens the postcode page, and the picked address comes back
 * through the "payments_info" preferences when onActivityResult runs. The pay button checks every
 * field, builds a Payment and hands it to the payment page. On return, a result URL with
 * imp_success=true has its imp_uid and merchant_uid copied onto that same Payment, which is then
 * posted to the server. Each outcome is shown in a dialog, and only a stored order moves on to the
 * order list.
 */
package lost.animal.payments.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.main.R;
import lost.animal.payments.PaymentsWebViewActivity;
import lost.animal.payments.PostCodeWebViewActivity;
import lost.animal.payments.object.Payment;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Order sheet: the buyer's name, phone, e-mail and delivery address (found with the postcode
 * page) and the way of paying. The payment page takes the payment; a paid order is stored with
 * the server and the order list opens.
 */
public class OrderActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes that tell the two child screens' results apart in onActivityResult.
     */
    private static final int PostCodeWebViewActivity_RESULT = 1;
    private static final int PaymentsWebViewActivity_RESULT = 2;

    private ImageView back_Btn;
    private EditText name_EditText, tel_EditText, email_EditText, address_EditText, address_detail_EditText;
    private RadioGroup pay_RadioGroup;
    private Button payments_Btn;

    /**
     * Mirrors the radio group: "phone" for the second option and "card" for anything else,
     * including before any option is tapped.
     */
    private String pay_method = "card";
    /**
     * Stays empty until an address is picked; buildPayment copies it into the order as the buyer
     * postcode.
     */
    private String postcode = "";
    /**
     * The order handed to the payment page, kept so the gateway ids can be set on the same object
     * when the result comes back.
     */
    private Payment payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        back_Btn = (ImageView) findViewById(R.id.order_back_btn);
        back_Btn.setOnClickListener(this);

        name_EditText = (EditText) findViewById(R.id.order_name);
        tel_EditText = (EditText) findViewById(R.id.order_tel);
        email_EditText = (EditText) findViewById(R.id.order_email);
        // Prefills the e-mail saved under the "account" preferences, or leaves the field empty
        // when none is stored.
        email_EditText.setText(getSharedPreferences("account", MODE_PRIVATE).getString("email", ""));
        address_EditText = (EditText) findViewById(R.id.order_address);
        // Not focusable, so the address can only be filled from the postcode page that the click
        // listener below opens.
        address_EditText.setFocusable(false);
        address_EditText.setOnClickListener(this);
        address_detail_EditText = (EditText) findViewById(R.id.order_address_detail);

        pay_RadioGroup = (RadioGroup) findViewById(R.id.order_pay_group);
        pay_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than option2 counts as card.
                if (checkedId == R.id.order_option2) {
                    pay_method = "phone";
                } else {
                    pay_method = "card";
                }
            }
        });

        payments_Btn = (Button) findViewById(R.id.order_payments_btn);
        payments_Btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_back_btn:
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                break;
            case R.id.order_address:
                Intent postcodeIntent = new Intent(this, PostCodeWebViewActivity.class);
                startActivityForResult(postcodeIntent, PostCodeWebViewActivity_RESULT);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.order_payments_btn:
                // checkBlank stops at the first empty field with a toast, so nothing is built or
                // opened until all five fields hold text.
                if (checkBlank()) {
                    payment = buildPayment();
                    Intent intent = new Intent(this, PaymentsWebViewActivity.class);
                    // Payment is Serializable, which is what lets it ride in the "payinfo" extra.
                    intent.putExtra("payinfo", payment);
                    startActivityForResult(intent, PaymentsWebViewActivity_RESULT);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
                break;
        }
    }

    /**
     * Reads the form when called; the address is the picked address and the detail joined by one
     * space, e.g. "A" and "101" give "A 101".
     */
    private Payment buildPayment() {
        Payment payment = new Payment(name_EditText.getText().toString(), tel_EditText.getText().toString(),
                email_EditText.getText().toString(), pay_method);
        payment.setBuyer_postcode(postcode);
        payment.setBuyer_addr(address_EditText.getText().toString() + " " + address_detail_EditText.getText().toString());
        return payment;
    }

    /**
     * Checks the fields in screen order after trimming, so text made only of spaces counts as
     * blank; it returns false at the first blank field, so one toast names just that field.
     */
    private Boolean checkBlank() {
        if (name_EditText.getText().toString().trim().equals("")) {
            Toast.makeText(this, "이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (tel_EditText.getText().toString().trim().equals("")) {
            Toast.makeText(this, "전화번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (email_EditText.getText().toString().trim().equals("")) {
            Toast.makeText(this, "이메일을 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (address_EditText.getText().toString().trim().equals("")) {
            Toast.makeText(this, "주소를 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (address_detail_EditText.getText().toString().trim().equals("")) {
            Toast.makeText(this, "상세주소를 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing, in both cases, so backing out of the payment
        // page shows no message.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PostCodeWebViewActivity_RESULT) {
            // WebAppInterface writes these two keys before closing the postcode page; a missing
            // key reads as an empty string.
            SharedPreferences pref = getSharedPreferences("payments_info", MODE_PRIVATE);
            postcode = pref.getString("zonecode", "");
            address_EditText.setText(pref.getString("addr", ""));
            // Moves the cursor to the detail field, the next one left to fill after the address.
            address_detail_EditText.requestFocus();
        } else if (requestCode == PaymentsWebViewActivity_RESULT) {
            // The payment page hands back its final URL in the "url" extra; with no data or no
            // extra, result stays null and the failure message is shown.
            String result_url = data != null ? data.getStringExtra("url") : null;
            Uri result = result_url != null ? Uri.parse(result_url) : null;
            // Only the exact text "true" counts as success; any other value or a missing parameter
            // takes the failure branch.
            if (result != null && "true".equals(result.getQueryParameter("imp_success"))) {
                // The field is only set by the pay button, so when it is null the order is rebuilt
                // from what the form holds now.
                if (payment == null) {
                    payment = buildPayment();
                }
                payment.setImp_uid(result.getQueryParameter("imp_uid"));
                payment.setMerchant_uid(result.getQueryParameter("merchant_uid"));
                insertPayment(payment);
            } else {
                showMessage("결제에 실패했습니다.\n결제정보를 확인해주세요.", false);
            }
        }
    }

    /**
     * Posts the order without blocking; on Android, Retrofit delivers the callback on the main
     * thread, so the dialogs can be shown straight from it.
     */
    private void insertPayment(Payment payment) {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        service.insertPayment(payment).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx answer here and a network failure below get the same message, because
                // the payment has already gone through by this point and only the saving failed.
                if (response.isSuccessful()) {
                    showMessage("주문이 완료되었습니다.", true);
                } else {
                    showMessage("결제는 완료되었으나 주문을 저장하지 못했습니다.\n문의하기로 알려주세요.", false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showMessage("결제는 완료되었으나 주문을 저장하지 못했습니다.\n문의하기로 알려주세요.", false);
            }
        });
    }

    /**
     * isDone is true only for a stored order: confirming then opens the order list and closes this
     * screen; otherwise the dialog simply closes and the form stays as it was.
     */
    private void showMessage(String message, final boolean isDone) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (isDone) {
                            Intent intent = new Intent(OrderActivity.this, OrderMainActivity.class);
                            // If an order list is already in the back stack, the screens above it
                            // are cleared rather than a second list being stacked on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                })
                .create()
                .show();
    }
}
