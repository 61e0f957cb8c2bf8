/*
 * Shows the benefit answers recorded for the account, looked up by the email stored in the account
 * preferences. onCreateView builds the list and starts one request, and pulling to refresh empties
 * the list and repeats that request. The response either fills the list or, when it is empty,
 * hides the list and shows a guide layout instead.
 */
package lost.animal.membership.benefit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.main.R;
import lost.animal.membership.benefit.adapter.BenefitHistoryListAdapter;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.BenefitAnswer;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMembershipBenefitHistory extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RequestManager mGlideRequestManager;
    ArrayList<BenefitAnswer> benefitAnswer_ArrayList;
    private RecyclerView my_recycler_view;
    private BenefitHistoryListAdapter recycler_adapter;
    private LinearLayout guide_text;
    private String email;
    private String nickname;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view =  inflater.inflate(R.layout.fragment_medical_check_history, container, false);

        mGlideRequestManager = Glide.with(this);

        // When no email is saved, an empty string is used and is still sent as the lookup key.
        email = getActivity().getSharedPreferences("account",0).getString("email", "");

        benefitAnswer_ArrayList = new ArrayList<>();

        my_recycler_view = (RecyclerView)view.findViewById(R.id.medical_result_recyclerview);
        my_recycler_view.setHasFixedSize(true);
        guide_text = (LinearLayout)view.findViewById(R.id.guide_Linear);
        // The adapter is given the same list object that getMembershipBenefit later clears and
        // refills, then signals with notifyDataSetChanged.
        recycler_adapter = new BenefitHistoryListAdapter(getActivity(), benefitAnswer_ArrayList, mGlideRequestManager);
        my_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(25));
        my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(recycler_adapter);


        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.history_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        getMembershipBenefit();

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    public void getMembershipBenefit() {
        PawInHandInterface pihi = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
        System.out.println(email);
        Call<List<BenefitAnswer>> call = pihi.getBenefitAnswerByEmail(email);
        call.enqueue(new Callback<List<BenefitAnswer>>() {
            @Override
            public void onResponse(Call<List<BenefitAnswer>> call, Response<List<BenefitAnswer>> response) {
                // Retrofit gives a null body for non-success statuses, so the early return below
                // leaves the list as it was. The refresh indicator is stopped first in every case.
                List<BenefitAnswer> body = response.body();
                mSwipeRefreshLayout.setRefreshing(false);
                if(body == null) return;

                // Contents are replaced rather than appended, so repeating the request never
                // duplicates entries.
                if (body.size() != 0) {
                    benefitAnswer_ArrayList.clear();
                    for (BenefitAnswer b : body) {
                        benefitAnswer_ArrayList.add(b);
                    }
                    recycler_adapter.notifyDataSetChanged();

                    my_recycler_view.setVisibility(View.VISIBLE);
                    guide_text.setVisibility(View.GONE);
                } else {
                    my_recycler_view.setVisibility(View.GONE);
                    guide_text.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<BenefitAnswer>> call, Throwable t) {
                // Only the refresh indicator is reset. The current list and view visibility stay
                // as they were.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing first means the screen shows an empty list until the reply arrives, and it
        // stays empty if the body comes back null.
        benefitAnswer_ArrayList.clear();
        recycler_adapter.notifyDataSetChanged();
        getMembershipBenefit();
    }
}
