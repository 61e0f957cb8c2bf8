/*
 * Last screen of the medical-check booking: it shows the chosen hospital's name, address and phone
 * number from the "hospital_info" extra. The finish and back buttons both return to
 * MembershipMedicalTabActivity with FLAG_ACTIVITY_CLEAR_TOP, so if that activity is already in the
 * task, the booking screens above it are closed.
 */
package lost.animal.membership.medical;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.fellow.Fellow;
import lost.animal.main.R;

public class MembershipMedicalCompleteActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView hospital_name;
    private TextView hospital_tel;
    private TextView hospital_address;
    private Button finish_btn;
    private ImageView back_btn;

    private Fellow hospital_info;
    private MedicalCheck medicalCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_medical_complete);

        Intent intent = getIntent();
        // hospital_info must be supplied; a missing extra yields null here, and the setText calls
        // below then throw a NullPointerException.
        hospital_info = (Fellow)intent.getSerializableExtra("hospital_info");
        medicalCheck = (MedicalCheck)intent.getSerializableExtra("medicalCheck");

        hospital_name = findViewById(R.id.hospital_name_textview);
        hospital_tel = findViewById(R.id.hospital_tel_textview);
        hospital_address = findViewById(R.id.hospital_address_textview);

        hospital_name.setText(hospital_info.getName());
        hospital_address.setText(hospital_info.getAddress());
        hospital_tel.setText(hospital_info.getTel());

        back_btn = findViewById(R.id.membership_medical_back_btn);
        back_btn.setOnClickListener(this);
        finish_btn = findViewById(R.id.membership_medical_finish_btn);
        finish_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId())
        {
            case R.id.membership_medical_finish_btn:
                intent = new Intent(this, MembershipMedicalTabActivity.class);
                // With CLEAR_TOP, every activity above an existing MembershipMedicalTabActivity in
                // the task is finished, so the booking screens leave the back stack instead of a
                // new tab screen being stacked on top of them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.membership_medical_back_btn:
                // Back behaves exactly like finish, so pressing it does not return to the payment
                // step.
                intent = new Intent(this, MembershipMedicalTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }


    }
}
