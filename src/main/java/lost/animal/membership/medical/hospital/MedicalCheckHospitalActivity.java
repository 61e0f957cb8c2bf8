/*
 * Shows the medical checks tied to the signed-in account in a vertical list. onCreate reads the
 * account email from the "account" preferences, wires the back button, and builds the list with an
 * adapter that shares medicalCheck_ArrayList. It then calls getMedicalCheck, which fetches checks
 * for that email asynchronously, copies them into the shared list and tells the adapter to redraw.
 * The list must be created and handed to the adapter before the fetch starts, because the callback
 * writes into it.
 */
package lost.animal.membership.medical.hospital;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.main.R;
import lost.animal.membership.medical.MedicalCheck;
import lost.animal.membership.medical.adapter.MedicalHistoryListAdapter;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Callback;
import retrofit2.Response;

public class MedicalCheckHospitalActivity extends AppCompatActivity implements View.OnClickListener {


    // UI RES
    private RecyclerView my_recycler_view;
    private ImageView back_btn;


    //data
    private ArrayList<MedicalCheck> medicalCheck_ArrayList;
    private MedicalHistoryListAdapter recycler_adapter;
    private RequestManager mGlideRequestManager;


    // etc
    private MedicalCheck medicalCheck;
    private String nickname;
    private String email;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_check_hospital);

        // UI
        back_btn = (ImageView) findViewById(R.id.medical_detail_back_btn);
        back_btn.setOnClickListener(this);

        // data
        mGlideRequestManager = Glide.with(this);
        SharedPreferences settings = this.getSharedPreferences("account", MODE_PRIVATE);
        // With no stored email this falls back to an empty string, and the request is still sent
        // with it.
        email = settings.getString("email", "");

        medicalCheck_ArrayList = new ArrayList<>();
        my_recycler_view = (RecyclerView) findViewById(R.id.medical_result_recyclerview);
        my_recycler_view.setHasFixedSize(true);
        // The adapter keeps this same list object, so later clear and add calls in the callback
        // change what it shows once it is notified.
        recycler_adapter = new MedicalHistoryListAdapter(MedicalCheckHospitalActivity.this, medicalCheck_ArrayList, mGlideRequestManager);
        my_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(25));
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(recycler_adapter);
        //       data
        getMedicalCheck();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.medical_detail_back_btn:
                finish();//activity destroy
                break;
        }
    }


    // get medical checks with the hospital's email
    public void getMedicalCheck() {
        // The call is enqueued, so onCreate returns before data arrives, and the list stays empty
        // until onResponse runs on the main thread.
        PawInHandInterface restAPI = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        retrofit2.Call<List<MedicalCheck>> call = restAPI.getMedicalCheckByHospitalEmail(email);
        call.enqueue(new Callback<List<MedicalCheck>>() {
            @Override
            public void onResponse(retrofit2.Call<List<MedicalCheck>> call, Response<List<MedicalCheck>> response) {
                List<MedicalCheck> checkList = response.body();
                // A null body, which Retrofit gives for non-2xx responses, or an empty list leaves
                // the rows already shown in place instead of clearing them.
                if (checkList == null || checkList.size() == 0) {
                } else {
                    // Clearing first keeps a repeated fetch from duplicating rows, and
                    // notifyDataSetChanged then rebinds every row because the whole list may have
                    // changed.
                    medicalCheck_ArrayList.clear();
                    for (MedicalCheck check : checkList) {
                        medicalCheck_ArrayList.add(check);
                    }
                    recycler_adapter.notifyDataSetChanged();
                }
            }


            // Network or parsing failures are ignored, and the list keeps whatever it held before.
            @Override
            public void onFailure(retrofit2.Call<List<MedicalCheck>> call, Throwable t) {
            }
        });
    }


}
