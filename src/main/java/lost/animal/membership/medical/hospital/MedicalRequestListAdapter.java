/*
 * Adapter that turns a list of MedicalCheck objects into RecyclerView rows using the
 * medical_history_listrow layout. It keeps the list by reference, so the list's owner updates it
 * and then calls a notify method for the rows to change. The row holder looks up the row's text
 * and layout views once, when it is created, so each bind can reuse them without searching the
 * view tree again.
 */
package lost.animal.membership.medical.hospital;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import lost.animal.main.R;
import lost.animal.membership.medical.MedicalCheck;

public class MedicalRequestListAdapter  extends RecyclerView.Adapter<MedicalRequestListAdapter.SingleItemRowHolder> {
    private ArrayList<MedicalCheck> itemsList;
    private Activity activity;
    private RequestManager mGlideRequestManager;




    /**
     * Stores the caller's list as it is, not a copy, so the caller and the adapter always see the
     * same items.
     */
    public MedicalRequestListAdapter(Activity activity, ArrayList<MedicalCheck> medical_history_items, RequestManager glideRequestManager) {
        this.itemsList = medical_history_items;
        this.activity = activity;
        this.mGlideRequestManager = glideRequestManager;
    }




    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Runs only when RecyclerView has no spare holder to recycle, so each row view is inflated
        // once and then reused for other positions.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.medical_history_listrow, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int position) {
        MedicalCheck singleItem = itemsList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }


    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView nameTextView;
        protected TextView infoTextView;
        protected TextView hospitalPlaceTextView;
        protected TextView reqDateTextView;
        protected RelativeLayout history_relative;
        protected RelativeLayout medical_result_relative;


        public SingleItemRowHolder(View view) {
            super(view);
            this.nameTextView = (TextView) view.findViewById(R.id.animal_name_textview);
            this.infoTextView =(TextView)view.findViewById(R.id.animal_info_textview);
            // medical_result_relative and history_relative look up the same id, so both fields
            // refer to the same layout view.
            this.medical_result_relative =(RelativeLayout) view.findViewById(R.id.medical_history_listrow_layout);
            this.hospitalPlaceTextView = (TextView)view.findViewById(R.id.hospital_place_textview);
            this.reqDateTextView = (TextView)view.findViewById(R.id.req_date_textview);
            this.history_relative = (RelativeLayout)view.findViewById((R.id.medical_history_listrow_layout));

        }

    }


}
