/*
 * Shows a paged list of fellows from the REST service, ten per request, filtered by a type chosen
 * in a spinner and saved in shared preferences. onCreateView only restores the saved type and
 * wires up the spinner and refresh layout. The RecyclerView, backing list, adapter and first
 * request are set up in setUserVisibleHint the first time the page is reported visible.
 * Bottom-reached paging, pull-to-refresh and a type change all call getFellowList, coordinated by
 * pageNum and the static isLoading and isLastpage flags. Each received page is shuffled and
 * filtered to shown items before it is appended.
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
import java.util.Collections;
import java.util.List;

import lost.animal.fellow.Fellow;
import lost.animal.fellow.FellowDetailActivity;
import lost.animal.fellow.FellowListAdapter;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentFellow extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{


    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Backing list shared with the adapter, created on first visibility. The response callback
     * appends to it, and refresh or a type change clears it.
     */
    List<Fellow> fellowList;
    private static final int VERTICAL_ITEM_SPACE = 25;

    private String image_server = "http://cdn.example/images/";

    private RequestManager mGlideRequestManager;

    private FellowListAdapter mAdapter;

    private Spinner type_Spinner;
    private ArrayAdapter<CharSequence> typeArrayAdapter;
    /**
     * Spinner index and label of the chosen type. The label is sent as the server filter, and
     * setPreference rewrites both together.
     */
    private int type_position;
    private String type_name;

    private Boolean isFragmentShown = false;
    /**
     * Swallows the spinner's first onItemSelected, which it delivers for the selection restored in
     * onCreateView, so only later choices reset and reload the list.
     */
    private boolean isFirstSpinner = true;

    /**
     * Static, so every instance of this class shares them. isLoading blocks overlapping requests,
     * and isLastpage stops bottom-reached paging after a short page.
     */
    public static boolean isLoading = false;
    public static boolean isLastpage = false;

    /**
     * Next page to request, counted from 1. getFellowList post-increments it, and failures roll it
     * back.
     */
    private int pageNum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_fellow,container,false);
        // A new view needs its own list and adapter, and its spinner reports a first selection again.
        isFragmentShown = false;
        isFirstSpinner = true;

        mGlideRequestManager = Glide.with(this);

        // Runs before the spinner is filled, so setSelection and the first request use the saved
        // type.
        getPreference();


        type_Spinner = view.findViewById(R.id.fragment_fellow_type_spinner);
        typeArrayAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item );
        typeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type_Spinner.setAdapter(typeArrayAdapter);
        type_Spinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        addSpinnerItems(typeArrayAdapter,R.array.fellow_type);
        // The saved position indexes the R.array.fellow_type entries added just above.
        type_Spinner.setSelection(type_position);



        // onRefresh and the spinner listener use fellowList and mAdapter, which setUserVisibleHint
        // creates when the page first becomes visible.
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_fellow_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isFragmentShown makes later visibility changes do nothing, so the list and adapter are
        // created once per view.
        if (isVisibleToUser && !isFragmentShown) {
            isFragmentShown = true;
            // The list is set up and loaded only when the tab is first shown
            recyclerView = view.findViewById(R.id.fellow_list_recycler_view);

            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            fellowList = new ArrayList<>();
            // The static paging flags outlive a previous instance, so a new list starts from page 1.
            pageNum = 1;
            isLoading = false;
            isLastpage = false;

            // The clicked position indexes fellowList, so it follows the shuffled order on screen.
            // That Fellow goes to the detail screen under the extra "fellow".
            mAdapter = new FellowListAdapter(getActivity(), fellowList, mGlideRequestManager,new ClickListener(){
                @Override
                public void onPositionClicked(int position) {
                    Intent intent = new Intent(getActivity(), FellowDetailActivity.class);
                    intent.putExtra("fellow", fellowList.get(position));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }

                @Override
                public void onLongClicked(int position) {

                }
            });
            recyclerView.setAdapter(mAdapter);
            recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

            // isLoading is set before the request, so further bottom-reached callbacks are ignored
            // until the response or failure callback clears it.
            mAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
                @Override
                public void onBottomReached(int position) {

                    if (!isLoading&&!isLastpage){
                        isLoading = true;
                        getFellowList();
                    }
                }
            });

            // First load of page 1 for the restored type.
            getFellowList();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
        }

    }

    @Override
    public void onRefresh() {
        // Restarts at page 1: paging state is reset and the list emptied before the request.
        // isLoading is set so bottom-reached can't fire a second request meanwhile. The refresh
        // indicator is stopped in the callback.
        pageNum =1;
        isLoading =true;
        isLastpage =false;
        fellowList.clear();
        mAdapter.notifyDataSetChanged();
        getFellowList();
    }

    /**
     * Replaces the adapter's contents with the given string-array resource in order, so spinner
     * positions equal array indices.
     */
    private void addSpinnerItems(ArrayAdapter<CharSequence> mspinnerAdapter,int list){
        Resources resources=getResources();
        String[] string=resources.getStringArray(list);
        mspinnerAdapter.clear();
        for(int i=0;i<string.length;i++)
            mspinnerAdapter.add(string[i]);
    }

    /**
     * Reads the saved type from "fellow_selection". With nothing saved it starts at position 2
     * with a fixed default label, so that index and label are meant to name the same entry of
     * R.array.fellow_type.
     */
    private void getPreference(){
        SharedPreferences preferences=getActivity().getSharedPreferences("fellow_selection",Context.MODE_PRIVATE);
        type_position=preferences.getInt("type_position",2);
        type_name=preferences.getString("type_name","입양카페");
    }

    /**
     * Takes position and label from the current spinner selection and writes them with commit,
     * which saves synchronously, so the next onCreateView restores this type.
     */
    private void setPreference() {

        type_position=type_Spinner.getSelectedItemPosition();
        type_name=type_Spinner.getSelectedItem().toString();


        SharedPreferences.Editor editor= getActivity().getSharedPreferences("fellow_selection",Context.MODE_PRIVATE).edit();
        editor.putInt("type_position",type_position);
        editor.putString("type_name",type_name);
        editor.commit(); // 완료한다.



    }

    private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (parent.getId()) {

                case R.id.fragment_fellow_type_spinner:
                    if (isFirstSpinner) {
                        isFirstSpinner = false;
                    } else {
                       // A user change saves the type, resets paging, clears the list and adapter,
                       // then loads page 1 of the new type.
                       setPreference();
                       pageNum = 1;
                       isLoading = true;
                       isLastpage = false;
                       fellowList.clear();
                       mAdapter.notifyDataSetChanged();
                       getFellowList();
                    }
                    break;

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void getFellowList(){

        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class , getActivity());
        // The offset is (pageNum - 1) * 10, read before the post-increment. With pageNum 1 it asks
        // for offset 0 and leaves 2; the next call asks for offset 10 and leaves 3.
        Call<List<Fellow>> call = service.getFellowList(type_name,(pageNum++-1)*10,10);

        // Retrofit on Android delivers enqueue callbacks on the main thread, so they may update
        // the list, adapter and refresh layout.
        call.enqueue(new Callback<List<Fellow>>(){
            @Override
            public void onResponse(Call<List<Fellow>> call , Response<List<Fellow>> response) {

                mSwipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    List<Fellow> tmpfellowList = response.body();

                    // Fewer than ten raw items, for example 4, ends paging. The count is taken
                    // before filtering, so a full page that filters down to fewer rows still lets
                    // paging continue.
                    if(tmpfellowList.size() < 10){
                        isLastpage = true;
                    }

                    // shuffle reorders the response body list in place before it is filtered.
                    Collections.shuffle(tmpfellowList);
                    for(Fellow fellow : tmpfellowList){
                        // Only items whose show flag equals "YES" are appended.
                        if(fellow.getIs_show().equals("YES")) {
                            fellowList.add(fellow);
                        }
                    }

                    // Only the new page is shuffled, so items already on screen keep their order
                    // when more arrive.
                    mAdapter.notifyDataSetChanged();
                    isLoading = false;
                } else {
                    // A non-success status undoes the post-increment, so the next paging request
                    // asks for the same offset.
                    pageNum--;
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Fellow>> call , Throwable t) {

                // A failed call also stops the refresh indicator and rolls back pageNum, so that
                // page is requested again next time.
                mSwipeRefreshLayout.setRefreshing(false);
                pageNum--;
                isLoading = false;
            }
        });
    }





}
