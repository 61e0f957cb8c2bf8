/*
 * Lets the user look up an animal's registration by registration number or by RFID code through an
 * Open API call made with Retrofit. The spinner chooses which of the two query parameters gets the
 * typed text, and the search button starts the request. A progress dialog covers the request and
 * is dismissed in each callback branch. A found item is shown in an RfidDialog; a missing item or
 * an unsuccessful response shows a "not found" toast.
 */
package lost.animal.rescue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import lost.animal.main.R;
import lost.animal.retrofit.OpenApiInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.rfidresponse.Item;
import lost.animal.retrofit.pojo.rfidresponse.RfidResponse;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RescueActivity extends Activity {

    private String rfid_baseUrl = "http://www.animal.go.kr/portal_rnl/vicarious/record_confirmation.jsp?";
    private ImageView back_Btn, home_Btn;
    private BackAndHomeClickListenerSetter backAndHome;
    private Spinner rfid_spinner;
    private EditText rfid_edittext;
    private ImageButton rfid_button;
    private ArrayAdapter<CharSequence> rfidArrayAdapter;
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue);

        // One dialog instance serves every search; getRfidInfo changes its message and shows it,
        // and each callback branch dismisses it.
        mProgressDialog = new ProgressDialog(this);

        back_Btn = (ImageView) findViewById(R.id.rfid_back_btn);
        home_Btn = (ImageView) findViewById(R.id.rfid_home_btn);

        // button 객체에 대한 클릭 이벤트 리스너 설정
        backAndHome = new BackAndHomeClickListenerSetter(RescueActivity.this, back_Btn, home_Btn);
        // The helper gets both image views and this activity so it can install the back and home
        // click handlers.
        backAndHome.setBackAndHomeClickListener();

        rfid_spinner = (Spinner) findViewById(R.id.rfid_spinner);
        rfid_edittext = (EditText) findViewById(R.id.rfid_edittext);
        rfid_button = (ImageButton) findViewById(R.id.rfid_search);
        rfid_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied field disables the search button, so a blank query can't start from
                // the button; the watcher runs only on edits, not for the starting text.
                if(editable == null || editable.length() == 0) {
                    rfid_button.setEnabled(false);
                    rfid_edittext.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                } else {
                    rfid_button.setEnabled(true);
                }
            }
        });
        // The insertion order sets the spinner positions: 0 is the registration number and 1 is
        // RFID, which the click switch relies on.
        rfidArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        rfidArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rfidArrayAdapter.add("등록번호");
        rfidArrayAdapter.add("RFID");
        rfid_spinner.setAdapter(rfidArrayAdapter);
        rfid_button.setOnClickListener(searchBtnOnClickListener);
    }

    private View.OnClickListener searchBtnOnClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is attached only to rfid_search, so this check also guards against
            // reuse on other views.
            if(view.getId() == R.id.rfid_search) {
                // Any position other than 0 or 1 matches no case, and no request is sent.
                switch(rfid_spinner.getSelectedItemPosition()){
                    case 0:
                        // Only one parameter carries the typed text; the other is sent as an empty
                        // string.
                        getRfidInfo(rfid_edittext.getText().toString(), "");
                        break;
                    case 1:
                        getRfidInfo("", rfid_edittext.getText().toString());
                        break;
                }
            }
        }
    };

    private void getRfidInfo(String registration_num, String rfid_num){
        mProgressDialog.setMessage("동물등록 정보를 확인중입니다.");
        mProgressDialog.show();

        // A new service and call are built for each search; the key goes along with both lookup
        // values.
        final Call<RfidResponse> getTitleCall = ServiceGenerator.createOpenApiService(OpenApiInterface.class, this)
                .getAnimalRfidInfo(registration_num, rfid_num, "YOUR_SERVICE_KEY");

        // enqueue runs the request in the background, and on Android, Retrofit delivers both
        // callbacks on the main thread, so the UI can be touched there.
        getTitleCall.enqueue(new Callback<RfidResponse>() {
            @Override
            public void onResponse(Call<RfidResponse> call, Response<RfidResponse> rfidResponseResponse) {
                // body() is null for unsuccessful responses; it is dereferenced only inside the
                // isSuccessful branch.
                RfidResponse rfidResponse = rfidResponseResponse.body();
                if(rfidResponseResponse.isSuccessful()){
                    Item item = rfidResponse.getBody().getItem();
                    mProgressDialog.dismiss();

                    // A successful response that contains no item counts as "not found" and gets
                    // the same toast as an HTTP error.
                    if(item==null){
                        Toast.makeText(RescueActivity.this, "동물등록 정보를 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        new RfidDialog(RescueActivity.this, item).show();
                    }
                }
                else {
                    mProgressDialog.dismiss();
                    Toast.makeText(RescueActivity.this, "동물등록 정보를 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RfidResponse> call, Throwable t) {
                // A network failure only closes the progress dialog; the user gets no message.
                mProgressDialog.dismiss();
            }
        });
    }
}
