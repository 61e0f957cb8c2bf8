/*
 * Loads a paged list of animal shelters for the region picked in two spinners, a city and then a
 * country within it, and remembers that choice in the shelter_selection preferences. onCreateView
 * restores the saved positions and codes. The first visible hint fills the spinners and sets up
 * the ListView with a loading footer. getShelterList runs when the list is scrolled to its end, on
 * swipe refresh, and after a spinner change; each run saves the current selection and requests ten
 * rows at an offset derived from pageNum. Only the most recent Retrofit call may change the list,
 * and the static isLoading and isLastpage flags block overlapping or needless fetches.
 */
package lost.animal.fragment.shelter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.shelter.AnimalShelterListAdapter;
import lost.animal.shelter.AnimalShelterParser;
import lost.animal.shelter.code.ShelterCodeAsyncTask;
import lost.animal.shelter.object.Shelter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentShelterList extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{
    private View view;

    private SwipeRefreshLayout mSwipeRefreshLayout;


    private Spinner citySpinner;
    private Spinner countrySpinner;

    private ArrayAdapter<CharSequence> cityArrayAdapter;
    private ArrayAdapter<CharSequence> countryArrayAdapter;

    /**
     * Restored from preferences and then used to pick the country item array and to index the code
     * arrays, so they must stay in range of those arrays.
     */
    int citySpinnerPosition;
    int countrySpinnerPosition;

    String country_name;
    String city_name;

    String country_code;
    String city_code;

    private LinearLayout loadingLayout;

    private Boolean isFragmentShown = false;

    /**
     * Each stays true until its spinner's first selection event, which the setSelection calls
     * during setup trigger; that event is swallowed so that setup alone does not reset the list.
     */
    private boolean isFirstSpinner1 = true;
    private boolean isFirstSpinner2 = true;

    private ArrayList<Shelter> shelter_ArrayList;
    private ListView shelter_ListView;
    private AnimalShelterParser shelter_Parser;
    private AnimalShelterListAdapter shelter_ListAdapter;

    /**
     * Static, so these flags are shared by every instance. They gate scroll-triggered loading and
     * are reset by a new view, a refresh or a spinner change.
     */
    public static boolean isLoading = false;
    public static boolean isLastpage = false;

    /**
     * One-based number of the next page to request; getShelterList turns it into an offset and
     * advances it.
     */
    private int pageNum = 1;

    /**
     * The request whose response may still change the list; starting a new one cancels the old
     * one.
     */
    private Call<List<Shelter>> currentCall;



    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Cleared for each new view because the static flags may still hold the state of a
        // previous instance.
        isLastpage = false;
        isLoading = false;
        view = inflater.inflate(R.layout.fragment_shelter_list, container, false);


        mSwipeRefreshLayout = view.findViewById(R.id.shelter_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener( this);  //새로고침 리스너 설정

        // Footer row shown while more pages may follow, and hidden once the last page is known.
        loadingLayout = (LinearLayout) View.inflate(getActivity(), R.layout.loading, null);
        loadingLayout.setOnClickListener(null);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("shelter_selection", 0);

        citySpinnerPosition = sharedPreferences.getInt("city_position",0);
        countrySpinnerPosition = sharedPreferences.getInt("country_position",0);

        // These defaults apply only before any fetch has saved a selection; getShelterList
        // recomputes the codes from the spinner positions before every request.
        city_code = sharedPreferences.getString("city_code","");
        country_code = sharedPreferences.getString("country_code","");

        city_name = sharedPreferences.getString("city_name","모든 지역");
        country_name = sharedPreferences.getString("country_name","");

        citySpinner = (Spinner)view.findViewById(R.id.fragment_shelter_city_spinner);
        countrySpinner = (Spinner)view.findViewById(R.id.fragment_shelter_country_spinner);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requires onCreateView to have run first, since it uses view, citySpinner and
        // countrySpinner directly.
        if(isVisibleToUser && !isFragmentShown) {
            isFragmentShown = true;

            //spinner init
            cityArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
            cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            citySpinner.setAdapter(cityArrayAdapter);
            // The listener is attached before the items and the selection are set, so the
            // selection below fires it once; isFirstSpinner1 makes that first call only rebuild
            // the country items.
            citySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
            addSpinnerItems(cityArrayAdapter,R.array.city);
            citySpinner.setSelection(citySpinnerPosition);

            countryArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
            countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(countryArrayAdapter);
            countrySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
            // The country items depend on the city, so they are chosen by the restored city
            // position before the restored country position is applied.
            int array = ArrayPicker.pickCityArrayByPosition(citySpinnerPosition);
            addSpinnerItems(countryArrayAdapter,array);
            countrySpinner.setSelection(countrySpinnerPosition);


            //listview init
            shelter_ListView = (ListView) view.findViewById(R.id.fragment_shelter_listview);
            shelter_ArrayList = new ArrayList<>();
            shelter_ListAdapter = new AnimalShelterListAdapter(getActivity(), R.layout.shelter_listrow, shelter_ArrayList);
            // The footer is added before setAdapter and also counts toward totalItemCount in the
            // scroll listener.
            shelter_ListView.addFooterView(loadingLayout);
            shelter_ListView.setAdapter(shelter_ListAdapter);
            shelter_ListView.setOnScrollListener(listViewOnScrollListener);
            shelter_ListView.setOnItemClickListener(listViewOnItemClickListener);
        }
    }

    @Override
    public void onRefresh()
    {
        // Starts again from the first page: the list is emptied, isLoading is set so the scroll
        // listener does not also fetch, and getShelterList then requests offset 0.
        pageNum = 1;
        isLoading = true;
        isLastpage = false;
        loadingLayout.setVisibility(View.VISIBLE);
        shelter_ArrayList.clear();
        shelter_ListAdapter.notifyDataSetChanged();
        getShelterList();
        // The swipe spinner stops at once; the footer shows progress instead.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Replaces every adapter item with the entries of the string-array resource arrayNum, in
     * order; clearing first leaves nothing from the previous city.
     */
    private void addSpinnerItems(ArrayAdapter<CharSequence> sp, int arrayNum){
        String[] items = getResources().getStringArray(arrayNum);
        sp.clear();

        for(int i = 0; i <items.length; i++) {
            sp.add(items[i]);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        }
    }

    private Spinner.OnItemSelectedListener spinnerOnItemSelectedListener = new Spinner.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            int array;
            switch (parent.getId()) {
                case R.id.fragment_shelter_city_spinner:
                    array = ArrayPicker.pickCityArrayByPosition(position);
                    // City position 0 forces the first country item and hides the country spinner.
                    if(position == 0) {
                        addSpinnerItems(countryArrayAdapter, array);
                        countrySpinner.setSelection(0);
                        countrySpinner.setVisibility(View.GONE);
                    } else {
                        addSpinnerItems(countryArrayAdapter, array);
                        // During setup the restored country position must survive, so the country
                        // selection is reset to 0 only on later city changes.
                        if (!isFirstSpinner1) countrySpinner.setSelection(0);
                        countrySpinner.setVisibility(View.VISIBLE);
                    }
                    if (isFirstSpinner1) isFirstSpinner1 = false;
                    else {
                        // Same reset as onRefresh: a new region starts from page one with an empty
                        // list.
                        pageNum = 1;
                        isLoading = true;
                        isLastpage = false;
                        loadingLayout.setVisibility(View.VISIBLE);
                        shelter_ArrayList.clear();
                        shelter_ListAdapter.notifyDataSetChanged();
                        getShelterList();
                    }

                    break;
                case R.id.fragment_shelter_country_spinner:

                    // A country change after setup reloads from page one, like a city change.
                    if (isFirstSpinner2) isFirstSpinner2 = false;
                    else {
                        pageNum = 1;
                        isLoading = true;
                        isLastpage = false;
                        loadingLayout.setVisibility(View.VISIBLE);
                        shelter_ArrayList.clear();
                        shelter_ListAdapter.notifyDataSetChanged();
                        getShelterList();
                    }

                    break;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };


    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is read from the adapter at the clicked position and given the current city
            // and country codes before ShelterCodeAsyncTask runs with it.
            Shelter temp = (Shelter) shelter_ListAdapter.getItem(position);
            temp.setCity_code(city_code);
            temp.setCountry_code(country_code);
            new ShelterCodeAsyncTask(getActivity(), temp).execute();
        }
    };



    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        @Override
        public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // True when the last visible row is the last item. The footer counts toward
            // totalItemCount, so an empty list whose footer is on screen also passes, for example
            // firstVisibleItem 0, visibleItemCount 1 and totalItemCount 1, which starts the first
            // load after setup.
            if( firstVisibleItem+visibleItemCount >= totalItemCount && totalItemCount != 0)
            {
                // isLoading is set before the call starts, so later scroll events skip while a
                // page is in flight; isLastpage stops fetching after a short or failed page.
                if (isLoading == false && isLastpage == false)
                {
                    isLoading = true;
                    getShelterList();
                }
            }
        }
    };

    public void getShelterList(){
        // The selection is read from the spinners, not from the fields restored in onCreateView,
        // so each request matches what is shown on screen.
        city_name =  citySpinner.getSelectedItem().toString();
        country_name = countrySpinner.getSelectedItem().toString();
        citySpinnerPosition = citySpinner.getSelectedItemPosition();
        Log.e("citySpinnerPosition", citySpinnerPosition+"");
        countrySpinnerPosition = countrySpinner.getSelectedItemPosition();
        Log.e("countrySpinnerPosition", countrySpinnerPosition+"");
        // Codes are looked up by spinner position, so each code array must line up entry for entry
        // with the item array of its spinner.
        String[] city_code_array = getResources().getStringArray(R.array.city_code);
        city_code = city_code_array[citySpinnerPosition];
        int code_array_id = ArrayPicker.pickCityCodeArrayByPosition(citySpinnerPosition);
        String[] country_code_array = getResources().getStringArray(code_array_id);
        country_code = country_code_array[countrySpinnerPosition];
        // An empty country code entry is saved and used as 0000000 rather than as an empty string.
        if(country_code.equals("")) country_code = "0000000";
        // The selection is saved before the request, so the next onCreateView restores it whether
        // or not the fetch succeeds; commit writes it synchronously.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("shelter_selection", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("city_position", citySpinnerPosition);
        edit.putInt("country_position", countrySpinnerPosition);
        edit.putString("city_code", city_code);
        edit.putString("country_code", country_code);
        edit.putString("city_name", city_name);
        edit.putString("country_name", country_name);
        edit.commit();

        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
        // The offset is (pageNum - 1) * 10, and pageNum then advances: page 1 asks for offset 0
        // and leaves pageNum at 2, so the next call asks for offset 10. The service receives the
        // city and country names, not the codes.
        Call<List<Shelter>> call = service.getShelterList(city_name, country_name, (pageNum++ - 1) * 10, 10);
        // Cancelling the earlier call and recording this one lets both callbacks drop any reply
        // from a superseded call, such as a page for the previously chosen region.
        if (currentCall != null) currentCall.cancel();
        currentCall = call;
        call.enqueue(new Callback<List<Shelter>>() {
            @Override
            public void onResponse(Call<List<Shelter>> call, Response<List<Shelter>> response) {
                // Ignores the reply of a call that has since been replaced.
                if (call != currentCall) return;

                mSwipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    List<Shelter> shelter_list = response.body();
                    // Fewer than ten rows means there is no further page, so the footer is hidden
                    // and scroll loading stops; for example, 7 rows set isLastpage, while a full
                    // page of ten leaves paging on.
                    if(shelter_list.size() < 10) {
                        isLastpage = true;
                        loadingLayout.setVisibility(View.INVISIBLE);
                    }

                    shelter_ArrayList.addAll(shelter_list);


                    shelter_ListAdapter.notifyDataSetChanged();
                    // Cleared once a response arrives. After an unsuccessful one, scrolling
                    // fetches nothing until a refresh or a spinner change.
                    isLoading = false;
                } else {
                    // An unsuccessful HTTP status is treated as the end of the list.
                    isLastpage = true;
                    loadingLayout.setVisibility(View.INVISIBLE);
                    isLoading = false;
                }

            }

            @Override
            public void onFailure(Call<List<Shelter>> call, Throwable t) {
                // A replaced call that reports here, including one that was cancelled, is ignored,
                // so it cannot mark the current list as finished.
                if (call != currentCall) return;
                mSwipeRefreshLayout.setRefreshing(false);
                // A failure ends paging until a refresh or a spinner change resets isLastpage.
                isLastpage = true;
                loadingLayout.setVisibility(View.INVISIBLE);
            }


        });



    }



}
