/*
 * Shows the medical-check request screen, whose next button opens MembershipMedicalAnimalActivity
 * to continue the request.
 */
package lost.animal.membership.medical.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import lost.animal.main.R;
import lost.animal.membership.medical.MembershipMedicalAnimalActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentMedicalCheckRequest extends Fragment implements View.OnClickListener {
    private String email;
    private String nickname;
    private Button next_btn;
    private TextView membership_animal_name;
    private ImageView membership_user_imageview;

    public FragmentMedicalCheckRequest() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_medical_check_request, container, false);
        // The next button is the only view that gets this fragment as its click listener.
        next_btn = (Button)view.findViewById(R.id.membership_medical_next_btn);
        next_btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the next button's id is handled; clicks from any other view fall through the switch
        // and do nothing.
        switch (view.getId()){
            case R.id.membership_medical_next_btn :
                startActivity(new Intent(getActivity(),MembershipMedicalAnimalActivity.class));
                break;
        }
    }
}
