/*
 * Adapter that binds one row per Membership request, showing nickname, name, email, request date
 * and status. Tapping a row opens MembershipRegisterDetailActivity with that row's Membership as a
 * Serializable extra under the key "membership", which that activity reads in onCreate.
 */
package lost.animal.membership.admin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import lost.animal.main.R;
import lost.animal.membership.admin.MembershipRegisterDetailActivity;
import lost.animal.retrofit.pojo.Membership;

public class MembershipRegistListAdapter extends RecyclerView.Adapter<MembershipRegistListAdapter.SingleItemRowHolder>{
    /**
     * Held by reference from the caller; changes made to it only appear after the caller notifies
     * this adapter.
     */
    private ArrayList<Membership> itemsList;
    private Activity activity;
    private RequestManager mGlideRequestManager;
    public MembershipRegistListAdapter(Activity activity, ArrayList<Membership> itemsList, RequestManager requestManager) {
        this.itemsList = itemsList;
        this.activity = activity;
        this.mGlideRequestManager = requestManager;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.membership_registers_listrow, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, int position){
        // Captured as final for the click listener; the listener is set again on every bind, so a
        // recycled holder always opens its current item rather than an earlier one.
        final Membership membership = itemsList.get(position);

        holder.nicknameTextView.setText(membership.getNickname());
        holder.nameTextView.setText(membership.getName());
        holder.emailTextView.setText(membership.getEmail());
        holder.registDateTextView.setText(membership.getRequest_date());
        holder.statusTextView.setText(membership.getStatus());

        //각 아이템을 클릭 했을 때
        holder.membership_register_relative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, MembershipRegisterDetailActivity.class);
                i.putExtra("membership", membership);
                // If a detail activity is already in the back stack, the activities above it are
                // closed before the new request is shown.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   // 기존에 열려있던 엑티비티 종료

                //가입 신청 상세 엑티비티로 이동
                activity.startActivity(i);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Caches the row's views once per inflated layout so binding does not repeat findViewById
     * calls.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView nicknameTextView, nameTextView, emailTextView, registDateTextView, statusTextView;
        protected RelativeLayout membership_register_relative;

        public SingleItemRowHolder(View view) {
            super(view);
            this.nicknameTextView = (TextView) view.findViewById(R.id.membership_nickname_textview);
            this.nameTextView = (TextView) view.findViewById(R.id.membership_name_textview);
            this.emailTextView = (TextView) view.findViewById(R.id.membership_email_textview);
            this.registDateTextView = (TextView) view.findViewById(R.id.membership_regist_date_textview);
            this.statusTextView = (TextView) view.findViewById(R.id.membership_status_textview);
            // The row's root layout is the click target, so a tap anywhere on the row opens the
            // detail screen.
            this.membership_register_relative = (RelativeLayout) view.findViewById(R.id.membership_registers_listrow_layout);
        }
    }

}
