/*
 * Admin form that sends a push request made of a title, contents, an idx and a type picked from a
 * spinner. The spinner is filled from the push_type string-array resource in onCreate. On submit,
 * checkBlank must pass before sendMultipleFCM posts the four values as multipart parts through
 * Retrofit. A progress dialog stays up until the call responds or fails.
 */
package lost.animal.account.profile.admin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.main.R;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminPushActivity extends AppCompatActivity implements View.OnClickListener{

    private Spinner typeSpinner;
    private ArrayAdapter<CharSequence> typeArrayAdapter;
    private EditText title_editText, contents_editText, idx_editText;
    private ImageView backButton;

    private Button submitButton;

    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_push);

        mProgressDialog = new ProgressDialog(this);

        title_editText = findViewById(R.id.admin_push_title_et);
        contents_editText = findViewById(R.id.admin_push_contents_et);
        idx_editText = findViewById(R.id.admin_push_idx_et);

        submitButton = findViewById(R.id.admin_push_submit_button);
        submitButton.setOnClickListener(this);
        backButton = findViewById(R.id.admin_push_back_btn);
        backButton.setOnClickListener(this);

        typeSpinner = findViewById(R.id.admin_push_type_spinner);
        // The adapter starts empty and gets its entries from addSpinnerItems once it is attached.
        typeArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        typeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeArrayAdapter);
        addSpinnerItems(typeArrayAdapter, R.array.push_type);
    }

    private void addSpinnerItems(ArrayAdapter<CharSequence> adapter, int arrayResourceId) {
        String[] items = getResources().getStringArray(arrayResourceId);

        // Clearing first means a repeat call replaces the entries rather than appending
        // duplicates.
        adapter.clear();
        int length = items.length;
        for (int i = 0; i < length; i++) {
            adapter.add(items[i]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.admin_push_submit_button:
                if(checkBlank()) {
                    // Appending "" turns each Editable into a String, and the spinner needs at
                    // least one item, because getSelectedItem returns null otherwise.
                    sendMultipleFCM(title_editText.getText()+"", contents_editText.getText()+"", idx_editText.getText()+"", typeSpinner.getSelectedItem().toString());
                } else {
                    Toast.makeText(this, "작성하지 않은 항목이 있습니다.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.admin_push_back_btn:
                finish();
                break;
        }
    }

    private boolean checkBlank() {
        String title = title_editText.getText() + "";
        String contents = contents_editText.getText() + "";
        String idx = idx_editText.getText() + "";
        // Only an exactly empty field fails, so a field holding just spaces passes the check.
        if (idx.equals("") || title.equals("") || contents.equals("")) {
            return false;
        }
        return true;
    }

    private void sendMultipleFCM(String title, String contents, String idx, String type) {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        // The parts are passed in the order title, contents, idx, type, and the interface call
        // must keep that order.
        Call<ResponseBody> call = pawInHandInterface.sendMultipleFCM(MultiPartGenerator.createPartFromString(title), MultiPartGenerator.createPartFromString(contents), MultiPartGenerator.createPartFromString(idx), MultiPartGenerator.createPartFromString(type));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A success and an error status both only close the dialog, so a server-side
                // rejection shows no message.
                if (response.isSuccessful()) {
                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only transport failures, such as no connection or a timeout, reach here and show
                // a toast.
                mProgressDialog.dismiss();
                Toast.makeText(AdminPushActivity.this, "전송에 실패했습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }




}
