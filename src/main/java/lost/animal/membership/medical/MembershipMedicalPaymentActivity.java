/*
 * Collects the payer's name, phone and email for a medical-check request and sends them with the
 * chosen pay method to PaymentsWebViewActivity. It then reads the payment outcome when that screen
 * returns. The MedicalCheck and hospital Fellow from the starting intent are held in fields until
 * the payment succeeds. After the user confirms a dialog, the MedicalCheck is posted through
 * insertMedicalCheck, and a successful response opens MembershipMedicalCompleteActivity with both
 * objects. A failed payment sends the user to MembershipMainActivity instead.
 */
package lost.animal.membership.medical;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import lost.animal.fellow.Fellow;
import lost.animal.main.R;
import lost.animal.membership.main.MembershipMainActivity;
import lost.animal.payments.PaymentsWebViewActivity;
import lost.animal.payments.object.Payment;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipMedicalPaymentActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back_Btn;
    private TextView price_TextView;
    private Button payments_Btn;
    private EditText name_EditText, tel_EditText, email_EditText;
    /**
     * Either "card" or "phone". It is set to "card" in onCreate, changed only by
     * onRadioButtonClicked, and copied into the Payment when the pay button is pressed.
     */
    private String pay_method;
    /**
     * Last "url" extra returned by the payment screen; its imp_success query parameter decides
     * whether the payment counts as successful.
     */
    private String result_url;
    private RequestManager mGlideRequestManager;
    private MedicalCheck medicalCheck;
    private Fellow hospital_info;
    private String email;

    /**
     * Request code matched by the keyboard branch of onActivityResult.
     */
    private static final int PostCodeWebViewActivity_RESULT = 1;
    /**
     * Request code used when starting PaymentsWebViewActivity. onActivityResult compares against
     * the literal 2, so the two must stay equal.
     */
    private static final int PaymentsWebViewActivity_RESULT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_medical_payment);

        back_Btn = findViewById(R.id.membership_medical_back_btn);
        back_Btn.setOnClickListener(this);

        mGlideRequestManager = Glide.with(this);

        Intent intent = getIntent();
        // Both extras are kept only to be forwarded or posted after payment. "medicalRequest" must
        // be present, because its email fills the email field below.
        hospital_info = (Fellow) intent.getSerializableExtra("hospital_info");
        medicalCheck = (MedicalCheck) intent.getSerializableExtra("medicalRequest");

        // This default matches the card option, so a user who never touches the radio group pays
        // by card.
        pay_method = "card";

        name_EditText = (EditText) findViewById(R.id.postcode_name);
        // Returns true for the Enter key code, which consumes both its down and up events so Enter
        // does nothing in this field; other keys fall through to normal text handling.
        name_EditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if(keyCode == event.KEYCODE_ENTER) {
                    handled = true;
                }
                return handled;
            }
        });

        tel_EditText = (EditText) findViewById(R.id.postcode_tel);
        // Same Enter-consuming listener as the name field.
        tel_EditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if(keyCode == event.KEYCODE_ENTER) {
                    handled = true;
                }
                return handled;
            }
        });

        email_EditText = (EditText) findViewById(R.id.postcode_email);
        // Prefills the email from the request, so the field starts filled and passes checkBlank
        // unless the user clears it.
        email_EditText.setText(medicalCheck.getEmail());

        email_EditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if(keyCode == event.KEYCODE_ENTER) {
                    handled = true;
                }
                return handled;
            }
        });


        payments_Btn = findViewById(R.id.order_payments_btn);
        payments_Btn.setOnClickListener(this);
    }

    //라디오버튼 클릭시 - 결제방식(카드결제, 휴대폰결제)을 설정해주는 callback
    public void onRadioButtonClicked(View view) {
        // Unknown view ids fall to default and leave pay_method unchanged.
        switch (view.getId()) {
            case R.id.order_option1:
                pay_method = "card";
                break;
            case R.id.order_option2:
                pay_method = "phone";
                break;
            default:
                break;
        }
    }//onRadioButtonClicked



    //클릭 이벤트 처리
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.membership_medical_back_btn:
                // The slide animation is set before finish, so the screen leaves to the right.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                finish();
                break;
            case R.id.order_payments_btn:
                // Nothing happens when a field is empty, because checkBlank has already shown a
                // toast naming it.
                if(checkBlank()) {
                    Payment payment = new Payment(name_EditText.getText().toString(),tel_EditText.getText().toString(),
                            email_EditText.getText().toString(), pay_method);
                    intent = new Intent(this, PaymentsWebViewActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if a PaymentsWebViewActivity is already in the
                    // task, the activities above it are cleared instead of a second copy being
                    // stacked.
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("payinfo", payment);
                    // The result comes back to onActivityResult under request code 2.
                    startActivityForResult(intent, PaymentsWebViewActivity_RESULT);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }


                break;
        }

    }//onClick





    //다른 액티비티로 부터 받아오는 해당값들을 이용해서 처리
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Cancelled or other result codes from either request are ignored, with no dialog.
        if(resultCode == RESULT_OK) {
            if(requestCode == 2) { //결제완료는 여기서 처리
                // If the returned url's query holds imp_success=true, the success path runs. A
                // missing parameter gives null, which "true".equals treats as failure, as does any
                // other value such as false.
                result_url = intent.getStringExtra("url");
                Uri data = Uri.parse(result_url);
                String pay_result = data.getQueryParameter("imp_success");
                if("true".equals(pay_result)) {
                    // The dialog is not cancelable, so the user must press its button, and the
                    // server request is sent only from that button.
                    builder.setMessage("결제가 완료되었습니다.")
                            .setCancelable(false)
                            .setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            PawInHandInterface request = ServiceGenerator.createRestService(PawInHandInterface.class, MembershipMedicalPaymentActivity.this);
                                            // The MedicalCheck received from the intent is sent
                                            // unchanged. The call runs asynchronously and one of
                                            // the two callbacks below fires later.
                                            Call<ResultClass> callResult = request.insertMedicalCheck(medicalCheck);
                                            callResult.enqueue(new Callback<ResultClass>() {
                                                @Override
                                                public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                                                    if(response.isSuccessful()) {
                                                        // Reuses the outer builder: setMessage,
                                                        // setCancelable and setPositiveButton replace the
                                                        // earlier values, so this dialog shows only the new
                                                        // message and button.
                                                        builder.setMessage("신청이 완료되었습니다.")
                                                                .setCancelable(true)
                                                                .setPositiveButton("확인",
                                                                        new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int id) {
                                                                                // Forwards the posted MedicalCheck and the hospital
                                                                                // info to the completion screen; this activity stays
                                                                                // on the back stack.
                                                                                Intent intent =new Intent(MembershipMedicalPaymentActivity.this, MembershipMedicalCompleteActivity.class);
                                                                                intent.putExtra("medicalCheck", medicalCheck);
                                                                                intent.putExtra("hospital_info", hospital_info);
                                                                                startActivity(intent);
                                                                            }
                                                                        });

                                                        AlertDialog alert = builder.create();
                                                        alert.show();
                                                    } else {
                                                        // A non-2xx response only shows a dialog whose
                                                        // button closes it. The payment has already gone
                                                        // through, and the user stays on this screen.
                                                        builder.setMessage("신청이 완료되지 않았습니다.")
                                                                .setCancelable(true)
                                                                .setPositiveButton("확인",
                                                                        new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int id) {
                                                                            }
                                                                        });

                                                        AlertDialog alert = builder.create();
                                                        alert.show();

                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResultClass> call, Throwable t) {
                                                    // Network or conversion failures only show a short
                                                    // toast.
                                                    Toast.makeText(MembershipMedicalPaymentActivity.this, "신청이 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();

                                                }
                                            });
                                        }
                                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else { //결제 결과가 true 가 아니면 실패로 간주
                    builder.setMessage("결제에 실패했습니다. " + "\n" + "결제정보를 확인해주세요." )
                            .setCancelable(true)
                            .setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Returns to MembershipMainActivity with the stored
                                            // nickname, or an empty string if none is saved in the
                                            // "account" preferences.
                                            Intent intent =new Intent(MembershipMedicalPaymentActivity.this, MembershipMainActivity.class);
                                            intent.putExtra("nickname", getSharedPreferences("account", MODE_PRIVATE).getString("nickname", ""));
                                            startActivity(intent);
                                        }
                                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } else if(requestCode == 1) {
                //우편번호 화면에서 돌아온 경우 키보드를 토글합니다.
                getSharedPreferences("payments_info", MODE_PRIVATE);
                // Toggles the soft keyboard on return, forcing it open when it is hidden.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }

    }//onActivityResult




    //결제정보 값 유효성검사 확인하는 메소드입니다.
    public Boolean checkBlank( ) {
        // Checks run name, phone, then email, and stop at the first empty one, so only one toast
        // shows at a time. A value of only spaces is not empty and passes.
        if (name_EditText.getText().toString().equals("")) {
            Toast.makeText(this, "이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (tel_EditText.getText().toString().equals("")) {
            Toast.makeText(this, "전화번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (email_EditText.getText().toString().equals("")) {
            Toast.makeText(this, "이메일을 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }//checkBlank


}
