/*
 * Shows a paged list of benefits from the REST service, ten per request, filtered by a category
 * chosen in a spinner and saved in shared preferences. onCreateView builds the list, restores the
 * saved category, wires up the spinner and adapter, then asks for page one. Reaching the bottom of
 * the list, pulling to refresh and picking another category all lead to getBenefitList. Paging
 * state is pageNum plus the static isLoading and isLastpage flags: callers set isLoading before a
 * request, getBenefitList advances pageNum, and the callback clears isLoading and either marks the
 * last page or rolls pageNum back. Tapping an item opens its detail screen.
 */
package lost.animal.fragment.support;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

public class FragmentBenefit extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Backing list shared with the adapter. The response callback appends to it, and refresh or a
     * category change clears it, each followed by notifyDataSetChanged.
     */
    List<Benefit> benefitList;
    /**
     * Spacing handed to VerticalSpaceItemDecoration between rows.
     */
    private static final int VERTICAL_ITEM_SPACE = 25;

    private RequestManager mGlideRequestManager;

    private BenefitListAdapter mAdapter;

    private Spinner type1_Spinner;
    private ArrayAdapter<CharSequence> type1ArrayAdapter;
    /**
     * Spinner index and the matching label that is sent to the server as the category. Both are
     * read from preferences and rewritten together by setPreference.
     */
    private int type1_position;
    private String type1name;

    private Boolean isFragmentShown = false;
    /**
     * Swallows the spinner's first onItemSelected call, which it delivers for the selection
     * restored in onCreateView. Without it, that selection would start a second load on top of the
     * one onCreateView already starts.
     */
    private boolean isFirstSpinner1 = true;

    /**
     * Static, so every instance of this class shares them. isLoading blocks a second request while
     * one is pending. isLastpage stops bottom-reached paging once a page returns fewer than ten
     * items.
     */
    public static boolean isLoading = false;
    public static boolean isLastpage = false;

    /**
     * Next page to request, counted from 1. getBenefitList turns it into an offset and increments
     * it, and failures decrement it.
     */
    private int pageNum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_benefit,container,false);

        mGlideRequestManager = Glide.with(this);

        recyclerView = view.findViewById(R.id.benefit_list_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        benefitList = new ArrayList<>();
        // The static paging flags outlive a previous instance, so a new list starts from page 1.
        isLoading = false;
        isLastpage = false;
        pageNum = 1;
        isFirstSpinner1 = true;

        // Runs before the spinner is filled, so setSelection below and the first request both use
        // the saved category.
        getPreference();


        type1_Spinner = view.findViewById(R.id.fragment_benefit_type1_spinner);
        type1ArrayAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item );
        type1ArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type1_Spinner.setAdapter(type1ArrayAdapter);
        type1_Spinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        addSpinnerItems(type1ArrayAdapter,R.array.benefit_list);
        // The saved position indexes the R.array.benefit_list entries, so those items are added
        // before it is selected.
        type1_Spinner.setSelection(type1_position);

        // The clicked adapter position indexes benefitList directly, and that Benefit goes to the
        // detail screen under the extra "benefit".
        mAdapter = new BenefitListAdapter(getActivity(), benefitList, mGlideRequestManager,new ClickListener(){
            @Override
            public void onPositionClicked(int position) {
                Intent intent = new Intent(getActivity(), BenefitDetailActivity.class);
                intent.putExtra("benefit",benefitList.get(position));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }

            @Override
            public void onLongClicked(int position) {

            }
         });
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        // isLoading is set before the call, so repeated bottom-reached callbacks can't queue
        // duplicate requests for the same page. Only the response or failure callback clears it.
        mAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                if (!isLoading&&!isLastpage){
                    isLoading = true;

                    getBenefitList();
                }
            }
        });

        mSwipeRefreshLayout = view.findViewById(R.id.fragment_benefit_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Initial load of page 1 with the restored category.
        getBenefitList();
        return view;
    }


    /**
     * Replaces the adapter's contents with the given string-array resource in array order, so
     * spinner positions equal array indices.
     */
    private void addSpinnerItems(ArrayAdapter<CharSequence> mspinnerAdapter, int list){
        Resources resources = getResources();
        String[] string = resources.getStringArray(list);
        mspinnerAdapter.clear();
        for (int i = 0; i < string.length;i++)
            mspinnerAdapter.add(string[i]);
    }

    /**
     * Reads the saved category from "benefit_selection". With nothing saved it falls back to
     * position 0 and a fixed default label, and the first request sends that label.
     */
    private void getPreference(){
        SharedPreferences preferences = getActivity().getSharedPreferences("benefit_selection",Context.MODE_PRIVATE);
        type1_position = preferences.getInt("type1_position",0);
        type1name = preferences.getString("type1name","전체");
    }

    /**
     * Copies the spinner's current position and label into the fields and saves them with commit,
     * which writes synchronously, so the next onCreateView restores the same category.
     */
    private void setPreference() {
        type1_position = type1_Spinner.getSelectedItemPosition();
        type1name = type1_Spinner.getSelectedItem().toString();


        SharedPreferences.Editor editor= getActivity().getSharedPreferences("benefit_selection",Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("type1_position",type1_position);
        editor.putString("type1name",type1name);
        editor.commit();
    }

    private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (parent.getId()) {

                case R.id.fragment_benefit_type1_spinner:

                    if (isFirstSpinner1) {

                        isFirstSpinner1 = false;
                    } else {
                        // A real change saves the choice, resets paging to page 1, and empties the
                        // list before requesting, so rows from the old category never mix with the
                        // new ones. isLoading is set first so a bottom-reached callback can't
                        // start another request meanwhile.
                        setPreference();
                        pageNum =1;
                        isLoading =true;
                        isLastpage =false;
                        benefitList.clear();
                        mAdapter.notifyDataSetChanged();
                        getBenefitList();
                    }

                    break;

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isFragmentShown) {
            isFragmentShown = true;

        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 with the current category. The refresh indicator is
        // turned off in the response or failure callback.
        pageNum =1;
        isLoading =true;
        isLastpage =false;
        benefitList.clear();
        mAdapter.notifyDataSetChanged();
        getBenefitList();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
        }
    }

    private void getBenefitList(){

        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class , getActivity());
        // The offset is (pageNum - 1) * 10, read before the post-increment. With pageNum 1 it asks
        // for offset 0 and leaves 2; the next call asks for offset 10 and leaves 3. The limit is
        // always 10.
        Call<List<Benefit>> call = service.getBenefitList(type1name,(pageNum++-1)*10,10);

        // Retrofit on Android delivers enqueue callbacks on the main thread, so they may touch the
        // list, adapter and refresh layout.
        call.enqueue(new Callback<List<Benefit>>(){
            @Override
            public void onResponse(Call<List<Benefit>> call , Response<List<Benefit>> response) {

                // The refresh indicator is stopped on every response, successful or not.
                mSwipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    List<Benefit> tmbenefitList = response.body();

                    // A short page, for example 7 items, means the server has nothing further, so
                    // paging stops until a refresh or category change resets the flag. The count
                    // is taken before filtering.
                    if(tmbenefitList.size() < 10){
                        isLastpage = true;
                    }

                    // Keeps items whose membership field is null or equals the fixed label and
                    // drops all others. A page can therefore add fewer rows than it received.
                    for (Benefit benefit : tmbenefitList) {
                        if(benefit.getIs_membership()!=null){
                            if(benefit.getIs_membership().equals("일반")) {
                                benefitList.add(benefit);
                            }
                        }
                        else{
                            benefitList.add(benefit);
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    pageNum--;
                }
                // Paging resumes once the response arrives. An unsuccessful page is requested again.
                isLoading = false;
            }

            @Override
            public void onFailure(Call<List<Benefit>> call , Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed call rolls pageNum back the same way, so the next paging request asks
                // for that offset again.
                pageNum--;
                isLoading = false;
            }
        });
    }

}
