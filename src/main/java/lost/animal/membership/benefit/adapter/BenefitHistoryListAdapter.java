/*
 * A RecyclerView adapter with one row per BenefitAnswer in the list it is given. Each row shows
 * the email, answer date, state in parentheses, winning text and benefit title. Tapping a row
 * opens BenefitHistoryDetailActivity with that answer's idx as the "idx" extra.
 */
package lost.animal.membership.benefit.adapter;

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
import lost.animal.membership.benefit.BenefitHistoryDetailActivity;
import lost.animal.retrofit.pojo.BenefitAnswer;

public class BenefitHistoryListAdapter extends RecyclerView.Adapter<BenefitHistoryListAdapter.SingleItemRowHolder> {

    private ArrayList<BenefitAnswer> itemsList;
    private Activity activity;
    private RequestManager mGlideRequestManager;

    /**
     * The list is stored by reference, so the caller's later changes appear after the adapter is
     * notified.
     */
    public BenefitHistoryListAdapter(Activity activity, ArrayList<BenefitAnswer> answerList, RequestManager glide) {
        this.itemsList = answerList;
        this.activity = activity;
        this.mGlideRequestManager = glide;
    }



    @Override
    public BenefitHistoryListAdapter.SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.benefit_history_listrow, null);
        BenefitHistoryListAdapter.SingleItemRowHolder mh = new BenefitHistoryListAdapter.SingleItemRowHolder(v);
        return mh;
    }


    @Override
    public void onBindViewHolder(BenefitHistoryListAdapter.SingleItemRowHolder holder, int i) {

        // Final so the click listener captures this row's answer. Each rebind of a recycled holder
        // replaces the listener, so a tap always opens the answer currently shown.
        final BenefitAnswer benefitAnswer = itemsList.get(i);
        holder.emailTextView.setText(benefitAnswer.getEmail());
        holder.reqDateTextView.setText(benefitAnswer.getAnswer_date());
        // Wraps the state in parentheses; for example, a state "X" is shown as "( X )".
        holder.benefitInfoTextView.setText("( "+benefitAnswer.getBenefit_state()+" )");
        holder.isWinningTextView.setText(benefitAnswer.getIs_winning());
        holder.benefitTitleTextView.setText(benefitAnswer.getBenefit_title());


        holder.history_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BenefitHistoryDetailActivity.class);
                // The detail screen receives only the answer idx, not the whole answer object.
                intent.putExtra("idx",benefitAnswer.getIdx());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is counted as zero rows.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Looks up the five text views and the clickable row layout once per inflated row, so binding
     * only sets text.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView emailTextView;
        protected TextView benefitInfoTextView;
        protected TextView isWinningTextView;
        protected TextView reqDateTextView;
        protected TextView benefitTitleTextView;
        protected RelativeLayout history_relative;

        public SingleItemRowHolder(View view) {
            super(view);
            this.emailTextView = (TextView) view.findViewById(R.id.user_email_textview);
            this.benefitInfoTextView = (TextView) view.findViewById(R.id.benefit_state_textview);
            this.isWinningTextView = (TextView) view.findViewById(R.id.is_winning_textview);
            this.reqDateTextView = (TextView) view.findViewById(R.id.req_date_textview);
            this.benefitTitleTextView = (TextView) view.findViewById(R.id.benefit_title_textview);
            this.history_relative = (RelativeLayout) view.findViewById(R.id.benefit_history_listrow_layout);
        }
    }

}
