/*
 * Lets the signed-in user pick one of their animals for a medical check and hands that choice on
 * to MembershipMedicalHospitalActivity. onCreate reads the email saved under "account" in shared
 * preferences and sets up the list. It then starts two asynchronous Retrofit requests keyed by
 * that email: one for the user's medical checks and one for the user's animals. Each callback
 * fills one of the two lists given to the adapter and then calls notifyDataSetChanged. The next
 * button reads the adapter's selected animal index, stores it with the email in a MedicalCheck,
 * and sends that object on as the "medicalRequest" extra.
 */
package lost.animal.membership.medical;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.account.profile.user.User;
import lost.animal.main.R;
import lost.animal.membership.medical.adapter.MedicalAnimalListAdapter;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipMedicalAnimalActivity extends AppCompatActivity implements View.OnClickListener {

    private Button next_btn;
    private ImageView back_Btn;
    private User user;
    /**
     * Created on the first press of the next button, even when no animal is selected, and reused
     * on later presses; its animal and email are overwritten each time before it is sent.
     */
    MedicalCheck medicalCheck;

    /**
     * Filled by getUserAnimals with only the animals whose ref_animal is non-empty, while
     * medicalCheckArrayList is filled by getMedicalCheck; both are handed to the adapter in
     * onCreate.
     */
    ArrayList<UserAnimal> animal_ArrayList;
    ArrayList<MedicalCheck> medicalCheckArrayList;
    MedicalAnimalListAdapter recycler_adapter;
    RecyclerView my_recycler_view;

    private RequestManager mGlideRequestManager;
    private String nickname;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_medical_animal);

        back_Btn = findViewById(R.id.membership_medical_back_btn);
        back_Btn.setOnClickListener(this);
        next_btn = findViewById(R.id.membership_medical_next_btn);
        next_btn.setOnClickListener(this);

        // One Glide request manager tied to this activity's lifecycle, handed to the adapter for
        // loading row images.
        mGlideRequestManager = Glide.with(this);

        Intent intent = getIntent();
        nickname = intent.getStringExtra("nickname");
        SharedPreferences pref = getSharedPreferences("account", MODE_PRIVATE);
        // Falls back to an empty string when no email is stored, and both requests below are still
        // sent with that value.
        email = pref.getString("email", "");

        // Both lists are created before the requests start and before the adapter is built,
        // because the callbacks and the adapter use these same fields.
        medicalCheckArrayList = new ArrayList<>();
        animal_ArrayList = new ArrayList<>();

        my_recycler_view = (RecyclerView)  findViewById(R.id.membership_animal_recyclerview);
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(25));

        // Runs before recycler_adapter is assigned. Retrofit delivers the callback on the main
        // thread after onCreate returns, so the adapter already exists when notifyDataSetChanged
        // is called.
        getMedicalCheck(email);

        recycler_adapter = new MedicalAnimalListAdapter(this, animal_ArrayList, mGlideRequestManager, medicalCheckArrayList, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {

            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        my_recycler_view.setAdapter(recycler_adapter);

        // Sent after the adapter is attached; its callback replaces the contents of
        // animal_ArrayList and refreshes the list.
        getUserAnimals(email);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.membership_medical_back_btn:
                // The transition is set before finish so the screen slides out to the right, the
                // reverse of the transition used when moving forward.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                finish();
                break;
            case R.id.membership_medical_next_btn:
                Intent intent = new Intent(this, MembershipMedicalHospitalActivity.class);

                // Built with the stored email on first use; later presses keep the same object.
                if(medicalCheck == null)
                    medicalCheck = new MedicalCheck(this.email);

                // An index of 0 is treated as no animal chosen: the user gets an alert asking them
                // to select an animal, and nothing is sent.
                if(recycler_adapter.getAnimalIdx() == 0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("건강검진 받을 반려동물을 선택해주세요.")
                            .setCancelable(true)
                            .setNegativeButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Closing the alert leaves the user on this screen to
                                            // pick an animal.
                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }else
                {
                    // For example, if the adapter reports index 7, the request carries animal 7
                    // and the current email, replacing any values from an earlier press.
                    medicalCheck.setAnimal(recycler_adapter.getAnimalIdx());
                    medicalCheck.setEmail(this.email);

                    intent.putExtra("medicalRequest", medicalCheck);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }

                break;
        }
    }

    private void getUserAnimals(String email) {

        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, MembershipMedicalAnimalActivity.this);
        Call<List<UserAnimal>> call = service.getUserAnimalByEmail(email);

        call.enqueue(new Callback<List<UserAnimal>>() {
            @Override
            public void onResponse(Call<List<UserAnimal>> call, Response<List<UserAnimal>> response) {

                // Non-2xx responses and failures (onFailure is empty) leave the list as it was and
                // show the user nothing.
                if(response.isSuccessful())
                {
                    List<UserAnimal> items = response.body();

                    // Old rows are cleared only when the server returns at least one animal; a
                    // null or empty body keeps the current rows.
                    if(items != null && items.size() != 0)
                    {
                        animal_ArrayList.clear();

                        for(UserAnimal item : items)
                        {
                            // Animals whose ref_animal is an empty string are left out;
                            // getRef_animal must not return null here, or the equals call throws a
                            // NullPointerException.
                            if(!item.getRef_animal().equals(""))
                                animal_ArrayList.add(item);
                        }
                        recycler_adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(Call<List<UserAnimal>> call, Throwable t) {

            }
        });
    }

    //건강검진 사용자별 확인 Service
    public void getMedicalCheck(String email)
    {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, MembershipMedicalAnimalActivity.this);
        Call<List<MedicalCheck>> call = service.getMedicalCheckByEmail(email);

        call.enqueue(new Callback<List<MedicalCheck>>() {
            @Override
            public void onResponse(Call<List<MedicalCheck>> call, Response<List<MedicalCheck>> response) {
                // Unlike getUserAnimals, this does not check isSuccessful first. For an error
                // response body() is null, so the null check below skips it.
                List<MedicalCheck> items = response.body();

                if(items != null && items.size() != 0)
                {
                    // Appends without clearing, then notifies the adapter so the rows rebind
                    // whichever request finished first.
                    medicalCheckArrayList.addAll(items);
                    recycler_adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(Call<List<MedicalCheck>> call, Throwable t) {

            }
        });
    }
}
