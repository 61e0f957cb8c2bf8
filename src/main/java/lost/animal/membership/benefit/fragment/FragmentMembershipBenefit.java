/*
 * Shows a filterable list of benefits that is fetched from a REST service ten items at a time.
 * onCreateView restores the last chosen category from shared preferences, fills the category
 * spinner, wires up the list adapter and starts the first load. Reaching the bottom of the list,
 * pulling to refresh and choosing a new category all go through getBenefitList. getBenefitList
 * keeps pageNum, isLoading and isLastpage in step with the responses. Only the reply to the most
 * recently started call is applied.
 */
package lost.animal.membership.benefit.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.benefit.Benefit;
import lost.animal.benefit.BenefitDetailActivity;
import lost.animal.benefit.BenefitListAdapter;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMembershipBenefit extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private View view;
    private RequestManager mGlideRequestManager;
    private static final int VERTICAL_ITEM_SPACE = 25;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Static, so the value is shared by every instance of this fragment. It is true while a load
     * is in flight, which stops bottom-reached events from requesting another page at the same
     * time.
     */
    public static boolean isLoading = false;
    private BenefitListAdapter mAdapter;
    private Boolean isFragmentShown = false;
    /**
     * Set when a response holds fewer than ten items, and cleared whenever the list is reset. Also
     * static.
     */
    public static boolean isLastpage;
    List<Benefit> benefitList;

    private ArrayAdapter<CharSequence> type1ArrayAdapter;
    private Spinner type1_Spinner;
    private int type1_position;
    private String type1name;
    private boolean isFirstSpinner1 = true;
    /**
     * The next 1-based page to request. getBenefitList turns it into an item offset.
     */
    private int pageNum = 1;
    /**
     * The most recently enqueued request. Callbacks that arrive for any other call are ignored.
     */
    private Call<List<Benefit>> benefitCall;

    public FragmentMembershipBenefit() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_benefit, container, false);
        mGlideRequestManager = Glide.with(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.benefit_list_recycler_view);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Created before the adapter. The click handler, the reset paths and getBenefitList all
        // use this same list object.
        benefitList = new ArrayList<>();
        // Must run before the spinner is set up, because setSelection below uses the restored
        // type1_position and the first request uses type1name.
        getPreference();

        type1_Spinner = (Spinner) view.findViewById(R.id.fragment_benefit_type1_spinner);
        type1ArrayAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        type1ArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type1_Spinner.setAdapter(type1ArrayAdapter);
        type1_Spinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        addSpinnerItems(type1ArrayAdapter, R.array.benefit_list);
        // Restores the saved category position. The first selection callback delivered after this
        // is the one that isFirstSpinner1 skips.
        type1_Spinner.setSelection(type1_position);

        mAdapter = new BenefitListAdapter(getActivity(), benefitList, mGlideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                Intent intent = new Intent(getActivity(), BenefitDetailActivity.class);
                // The whole Benefit is passed as an extra, so it must be Serializable or
                // Parcelable. The detail screen then slides in from the right.
                intent.putExtra("benefit", benefitList.get(position));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_left);
            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));


        mAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // Both flags must be clear: only one load runs at a time, and no load starts after
                // the server has signalled the last page.
                if(!isLoading && !isLastpage) {
                    isLoading = true;
                    getBenefitList();
                }
            }
        });


        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.fragment_benefit_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        getBenefitList();
        return view;
    }


    private void addSpinnerItems(ArrayAdapter<CharSequence> adapter, int arrayId) {
        String[] items = getResources().getStringArray(arrayId);
        adapter.clear();
        for(int i = 0; i < items.length; ++i) {
            adapter.add(items[i]);
        }
    }

    private void getPreference() {
        // When nothing has been saved yet, the position defaults to 0 and the name to a fixed
        // default string.
        SharedPreferences pref = getActivity().getSharedPreferences("benefit_selection", Context.MODE_PRIVATE);
        type1_position = pref.getInt("type1_position", 0);
        type1name = pref.getString("type1name", "전체");
    }

    private void setPreference() {
        type1_position = type1_Spinner.getSelectedItemPosition();
        type1name = type1_Spinner.getSelectedItem().toString();
        SharedPreferences pref = getActivity().getSharedPreferences("benefit_selection", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("type1_position", type1_position);
        editor.putString("type1name", type1name);

        // commit writes synchronously, so the values are stored before the reload that follows in
        // the listener.
        editor.commit();
    }

    private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == R.id.fragment_benefit_type1_spinner) {
                // The first callback comes from the initial selection made in onCreateView.
                // Skipping it avoids a second request on top of the one onCreateView already
                // starts.
                if(isFirstSpinner1) isFirstSpinner1 = false;

                else {
                    // Any later choice saves the category, resets paging to page 1, empties the
                    // list and requests the first page of the new category.
                    setPreference();
                    pageNum = 1;
                    isLoading = true;
                    isLastpage = false;
                    benefitList.clear();
                    mAdapter.notifyDataSetChanged();
                    getBenefitList();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && !isFragmentShown) {
            isFragmentShown = true;
        }
    }

    @Override
    public void onRefresh() {
        // The same reset as a category change, except that the category itself is kept.
        pageNum = 1;
        isLoading = true;
        isLastpage = false;
        benefitList.clear();
        mAdapter.notifyDataSetChanged();
        getBenefitList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void getBenefitList() {
        PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
        // Converts the 1-based page into an offset: page 1 gives 0, page 2 gives 10, page 3 gives
        // 20. pageNum advances here and is stepped back if the call does not succeed.
        int page = (pageNum++ - 1) * 10;
        int perPage = 10;
        Call<List<Benefit>> call = pawInHandService.getBenefitList(type1name, page, perPage);
        // The call is recorded before enqueue so the callbacks can tell whether a newer request
        // has replaced it.
        benefitCall = call;

        call.enqueue(new Callback<List<Benefit>>() {
            @Override
            public void onResponse(Call<List<Benefit>> call, Response<List<Benefit>> response) {
                // A reply to a replaced call is dropped without touching the list or the flags,
                // because the newer call now owns them.
                if(call != benefitCall) return;
                mSwipeRefreshLayout.setRefreshing(false);

                if(response.isSuccessful()) {
                    List<Benefit> benefits_array = response.body();
                    // The last-page test counts the raw response before filtering. A full page of
                    // ten with some items filtered out therefore still allows another request.
                    if(benefits_array.size() < 10) isLastpage = true;
                    for (Benefit benefit : benefits_array) {
                        // "멤버십" 혜택이거나 구분 값이 없는 혜택만 목록에 추가
                        if(benefit.getIs_membership() != null) {
                            if(benefit.getIs_membership().equals("멤버십")) {
                                benefitList.add(benefit);
                            }
                        }
                        else {
                            benefitList.add(benefit);
                        }

                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Undoing the advance makes the next load ask for the same offset again. For
                    // example, a failed request for offset 10 leaves pageNum at 2.
                    pageNum--;
                }
                // isLoading is reset for every response, so the next page can be requested.
                isLoading = false;
            }

            @Override
            public void onFailure(Call<List<Benefit>> call, Throwable t) {
                if(call != benefitCall) return;
                mSwipeRefreshLayout.setRefreshing(false);
                // Network or conversion failures are handled like an unsuccessful status: the page
                // is rolled back and loading is unblocked.
                pageNum--;
                isLoading = false;
            }
        });


    }

}
