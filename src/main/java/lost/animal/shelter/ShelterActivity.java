/*
 * Shows a paged list of shelters filtered by a city spinner and a country spinner that depends on
 * it, restoring the last selection from shared preferences. getShelterList reads both spinners,
 * maps their positions to codes, saves the selection, and requests ten rows through a Retrofit
 * service at an offset derived from pageNum. Reaching the list end, pulling to refresh and
 * changing a spinner each start a load. The static isLoading and isLastpage flags, also written by
 * ParsingShelterAsyncTask, stop overlapping or further requests. Tapping a row hands the shelter,
 * tagged with the current codes, to ShelterCodeAsyncTask.
 */
package lost.animal.shelter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.shelter.code.ShelterCodeAsyncTask;
import lost.animal.shelter.object.Shelter;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShelterActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private AnimalShelterListAdapter shelter_ListAdapter;
    private ListView shelter_ListView;
    private LinearLayout loadingLayout;
    private AnimalShelterParser shelter_Parser;
    private ImageView home_Btn, back_Btn;
    private BackAndHomeClickListenerSetter backAndHome;

    /**
     * Static so other classes, including ParsingShelterAsyncTask, can read and write it; true
     * while a request is in flight, which blocks loads started by scrolling.
     */
    public static boolean isLoading = false;
    /**
     * Set when a short, failed or empty page arrives. It is reset on refresh, on a spinner change
     * and in onDestroy so that paging can start again.
     */
    public static boolean isLastpage = false;

    private ArrayList<Shelter> shelter_ArrayList;
    private Spinner citySpinner, countrySpinner;
    private ArrayAdapter<CharSequence> cityArrayAdapter, countryArrayAdapter;

    /**
     * Each flag swallows the first selection callback of its spinner: that callback only rebuilds
     * the country list and starts no load, so the first page comes from the scroll listener.
     */
    private boolean isFirstSpinner1 = true;
    private boolean isFirstSpinner2 = true;

    /**
     * This is a 1-based page counter; getShelterList post-increments it when computing the offset,
     * so page 1 maps to offset 0.
     */
    private int pageNum = 1;

    int citySpinnerPosition;
    int countrySpinnerPosition;

    String city_name, country_name;
    String city_code, country_code;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset because the flag is static and would otherwise block paging the next time this
        // screen opens.
        isLastpage = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shelter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.shelter_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // 저장된 스피너 위치 불러오기
        SharedPreferences shelter_sp = getSharedPreferences("shelter_selection", Context.MODE_PRIVATE);
        // These defaults apply only until getShelterList has saved a selection; the positions
        // index the string arrays loaded into the spinners.
        citySpinnerPosition = shelter_sp.getInt("city_position", 1);
        countrySpinnerPosition = shelter_sp.getInt("country_position", 1);
        city_code = shelter_sp.getString("city_code", "6110000");
        country_code = shelter_sp.getString("country_code", "3220000");

        back_Btn = (ImageView) findViewById(R.id.shelter_back_btn);
        home_Btn = (ImageView) findViewById(R.id.shelter_home_btn);
        backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();

        citySpinner = (Spinner) findViewById(R.id.shelter_city_spinner);
        countrySpinner = (Spinner) findViewById(R.id.shelter_country_spinner);

        cityArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityArrayAdapter);
        citySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        // Items are added before setSelection so that the restored position exists in the adapter.
        addSpinnerItems(cityArrayAdapter, R.array.city);
        citySpinner.setSelection(citySpinnerPosition);

        countryArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);
        countrySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        // The country list is chosen by the saved city position, so the saved country position
        // indexes the matching array.
        int resourceID = ArrayPicker.pickCityArrayByPosition(citySpinnerPosition);
        addSpinnerItems(countryArrayAdapter, resourceID);
        countrySpinner.setSelection(countrySpinnerPosition);

        shelter_Parser = new AnimalShelterParser();

        shelter_ListView = (ListView)findViewById(R.id.shelter_listview);

        shelter_ArrayList = new ArrayList<Shelter>();
        shelter_ListAdapter = new AnimalShelterListAdapter(this, R.layout.shelter_listrow, shelter_ArrayList);

        // The footer is added before setAdapter and counts in totalItemCount, which lets the
        // scroll listener start the first load while the list has no rows.
        loadingLayout = (LinearLayout) View.inflate(this, R.layout.loading, null);
        loadingLayout.setOnClickListener(null);
        shelter_ListView.addFooterView(loadingLayout);
        shelter_ListView.setAdapter(shelter_ListAdapter);
        shelter_ListView.setOnScrollListener(listViewOnScrollListener);
        shelter_ListView.setOnItemClickListener(listViewOnItemClickListener);

    }

    @Override
    public void onRefresh() {

        // This is the same reset as a spinner change: back to page 1, flags cleared and rows
        // emptied before the new fetch.
        pageNum = 1;
        isLoading = true;
        isLastpage = false;
        loadingLayout.setVisibility(View.VISIBLE);
        shelter_ArrayList.clear();
        shelter_ListAdapter.notifyDataSetChanged();

        getShelterList();

        // The refresh indicator is hidden right away, and again when the response arrives.
        mSwipeRefreshLayout.setRefreshing(false);

    }

    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The Shelter in the list is changed in place, so it keeps the codes that were current
            // when it was tapped.
            Shelter item = (Shelter) shelter_ListAdapter.getItem(position);
            item.setCity_code(city_code);
            item.setCountry_code(country_code);
            new ShelterCodeAsyncTask(ShelterActivity.this, item).execute();
        }
    };

    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // With only the footer shown, firstVisibleItem 0, visibleItemCount 1 and
            // totalItemCount 1 give 0 + 1 >= 1, so the first page loads without any scrolling.
            boolean lastItemVisible = firstVisibleItem + visibleItemCount >= totalItemCount;
            boolean notZeroItem = totalItemCount != 0;
            if(lastItemVisible && notZeroItem) {    // 1. 스크롤이 화면의 끝에 도달한 경우
                if(isLoading != true && isLastpage != true) {   // 2. 로딩중이 아니고, 마지막 페이지가 아닌 경우
                    // The flag is set before the request so that repeated scroll callbacks during
                    // the same fetch do not enqueue another page.
                    isLoading = true;
                    getShelterList();   // 3. 데이터를 로드.
                }
            }
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {  }
    };

    private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.shelter_city_spinner:

                    int resourceID = ArrayPicker.pickCityArrayByPosition(position);

                    // City position 0 empties the choice down to the first country entry and hides
                    // the country spinner.
                    if (position == 0){
                        addSpinnerItems(countryArrayAdapter, resourceID);
                        countrySpinner.setSelection(0);
                        countrySpinner.setVisibility(View.GONE);
                    }
                    else {
                        addSpinnerItems(countryArrayAdapter, resourceID);
                        // On the first callback the restored country position is kept; on later
                        // city changes it returns to 0.
                        if (isFirstSpinner1 == false) countrySpinner.setSelection(0);
                        countrySpinner.setVisibility(View.VISIBLE);
                    }
                    // Only callbacks after the first one reset paging, clear the rows and reload
                    // for the new city.
                    if (isFirstSpinner1 == true) {
                        isFirstSpinner1 = false;
                    }else {
                        pageNum = 1;
                        isLoading = true;
                        isLastpage = false;
                        loadingLayout.setVisibility(View.VISIBLE);
                        shelter_ArrayList.clear();
                        shelter_ListAdapter.notifyDataSetChanged();
                        getShelterList();
                    }
                    break;

                case R.id.shelter_country_spinner:

                    // The country spinner follows the same rule: its first callback is skipped and
                    // later ones reload from page 1.
                    if (isFirstSpinner2 == true) {
                        isFirstSpinner2 = false;
                    } else {
                        pageNum = 1;
                        isLoading = true;
                        isLastpage = false;
                        loadingLayout.setVisibility(View.VISIBLE);
                        shelter_ArrayList.clear();
                        shelter_ListAdapter.notifyDataSetChanged();
                        getShelterList();
                    }
                    break;

                default:
                    break;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

   // Spinner에 array item 세팅해줌
    private void addSpinnerItems(ArrayAdapter<CharSequence> cspAdapter, int resourceID) {
        String[] selectedArray = getResources().getStringArray(resourceID);
        // The adapter is cleared first, so switching cities replaces the country entries instead
        // of appending to them.
        cspAdapter.clear();
        for(int i=0; i<selectedArray.length; i++) {
            cspAdapter.add(selectedArray[i]);
        }
    }

    public void getShelterList() {

        city_name = citySpinner.getSelectedItem().toString();

        country_name = countrySpinner.getSelectedItem().toString();

        citySpinnerPosition = citySpinner.getSelectedItemPosition();

        Log.e("citySpinnerPosition", "" + citySpinnerPosition);

        countrySpinnerPosition = countrySpinner.getSelectedItemPosition();

        Log.e("countrySpinnerPosition", "" + countrySpinnerPosition);

        String[] cityCodeArrayString = getResources().getStringArray(R.array.city_code);
        // Codes come from code arrays read in parallel with the spinner arrays, by position, so
        // each code array must match its name array in length and order.
        city_code = cityCodeArrayString[citySpinnerPosition];

        int resourceID_csp = ArrayPicker.pickCityCodeArrayByPosition(citySpinnerPosition);
        String[] countryCodeArrayString = getResources().getStringArray(resourceID_csp);
        country_code = countryCodeArrayString[countrySpinnerPosition];
        // An empty code entry is replaced by "0000000" before it is saved and attached to tapped
        // rows.
        if (country_code.equals(""))  country_code = "0000000";

        // 스피너 위치 저장
        SharedPreferences sharedPreferences = getSharedPreferences("shelter_selection", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("city_position", citySpinnerPosition);
        editor.putInt("country_position", countrySpinnerPosition);
        editor.putString("city_code", city_code);
        editor.putString("country_code", country_code);
        editor.putString("city_name", city_name);
        editor.putString("country_name", country_name);
        // commit writes synchronously, so the selection is stored before the request is enqueued.
        editor.commit();

        PawInHandInterface shelterService = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        int limit = 10;
        // Example: pageNum 3 gives an offset of (3 - 1) * 10 = 20 and leaves pageNum at 4 for the
        // next call.
        int offset = (pageNum++ - 1) * limit;
        
        // The request filters by the displayed city and country names, not by the codes worked out
        // above.
        Call<List<Shelter>> call = shelterService.getShelterList(city_name, country_name, offset, limit);
        call.enqueue(new Callback<List<Shelter>>() {
            @Override
            public void onResponse(Call<List<Shelter>> call, Response<List<Shelter>> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    List<Shelter> shelter_List = response.body();
                    // Fewer than ten rows ends paging. For example, 7 rows set isLastpage and hide
                    // the footer, while exactly 10 rows allow another request.
                    if (shelter_List.size() < 10) {
                        isLastpage = true;
                        loadingLayout.setVisibility(View.INVISIBLE);
                    }
                    shelter_ArrayList.addAll(shelter_List);
                    shelter_ListAdapter.notifyDataSetChanged();
                    isLoading = false;
                } else {
                    isLastpage = true;
                    loadingLayout.setVisibility(View.INVISIBLE);
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Shelter>> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A network failure also ends paging until a refresh or a spinner change resets
                // isLastpage.
                isLastpage = true;
                loadingLayout.setVisibility(View.INVISIBLE);
                isLoading = false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
