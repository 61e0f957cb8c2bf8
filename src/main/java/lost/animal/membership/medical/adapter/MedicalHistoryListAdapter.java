/*
 * Lists past medical-check requests. Each row shows the animal's name, the request date, the
 * hospital's address and name, and an animal summary with its age in whole years. Tapping a row
 * opens MedicalHistoryDetailActivity with that request's idx.
 */
package lost.animal.membership.medical.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lost.animal.main.R;
import lost.animal.membership.medical.MedicalCheck;
import lost.animal.membership.medical.MedicalHistoryDetailActivity;

public class MedicalHistoryListAdapter extends RecyclerView.Adapter<MedicalHistoryListAdapter.SingleItemRowHolder> {
    private ArrayList<MedicalCheck> itemsList;
    private Activity activity;
    private RequestManager mGlideRequestManager;

    public MedicalHistoryListAdapter(Activity activity, ArrayList<MedicalCheck> itemsList, RequestManager mGlideRequestManager) {
        this.itemsList = itemsList;
        this.activity = activity;
        this.mGlideRequestManager = mGlideRequestManager;

    }


    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.medical_history_listrow, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);

        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {
        final MedicalCheck medicalCheck = itemsList.get(i);

        holder.nameTextView.setText(medicalCheck.getAnimal_name());
        holder.reqDateTextView.setText(medicalCheck.getReq_date());
        holder.hospitalPlaceTextView.setText(medicalCheck.getAddress());
        holder.hospitalNameTextView.setText(medicalCheck.getHospital_name());


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date today = new Date();
        Date animalBirth = null;
        try {
            animalBirth = format.parse(medicalCheck.getAnimal_birth_date());
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Age is whole years from days / 365; for example, 800 days gives 2, shown as "/만2세". If
        // the birth date cannot be parsed, the age part is left out entirely.
        String ageText = "";
        if (animalBirth != null) {
            long birth_diff = today.getTime() - animalBirth.getTime();
            long birth_today = birth_diff / (24*60*60*1000);
            long years = birth_today / 365;
            ageText = "/만" + years + "세";
        }
        // Joined as "(sex/color/breeds/weight", followed by the age part and ")".
        String info = "(" + medicalCheck.getAnimal_sex() + "/" + medicalCheck.getAnimal_color() + "/" + medicalCheck.getAnimal_breeds() + "/" + medicalCheck.getAnimal_weight() + ageText + ")";
        holder.infoTextView.setText(info);

        holder.history_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MedicalHistoryDetailActivity.class);
                // Only the request's idx is passed in the intent.
                intent.putExtra("idx", medicalCheck.getIdx());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView nameTextView;
        protected TextView infoTextView;
        protected RelativeLayout medical_result_relative;
        protected TextView hospitalPlaceTextView;
        protected TextView reqDateTextView;
        protected TextView hospitalNameTextView;

        protected RelativeLayout history_relative;

        public SingleItemRowHolder(View view) {
            super(view);

            this.nameTextView = (TextView) view.findViewById(R.id.animal_name_textview);
            this.infoTextView = (TextView) view.findViewById(R.id.animal_info_textview);
            // medical_result_relative and history_relative both refer to the same row layout view;
            // only history_relative gets the click listener.
            this.medical_result_relative = (RelativeLayout) view.findViewById(R.id.medical_history_listrow_layout);
            this.hospitalPlaceTextView = (TextView) view.findViewById(R.id.hospital_place_textview);
            this.reqDateTextView = (TextView) view.findViewById(R.id.req_date_textview);
            this.hospitalNameTextView = (TextView) view.findViewById(R.id.hospital_name_textview);

            this.history_relative = (RelativeLayout) view.findViewById(R.id.medical_history_listrow_layout);


        }

    }

}
