/*
 * Shows a paged grid of lost-animal reports related to one animal passed in the launching intent.
 * onCreate reads the animal and derives the search fields from its notice number, breed text and
 * registration date. It then builds the grid and requests the first page. Later pages are
 * requested from the scroll listener, which is gated by the static isLoading and isLastpage flags
 * that the Retrofit callback clears or sets.
 */
package lost.animal.abandoned.detail.lost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.lost.LostAnimalInfoGridAdapter;
import lost.animal.lost.detail.LostAnimalDetailActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RelatedLostAnimalActivity extends Activity {

    private Animal animal;

    private String breeds;
    private String notifyNumber;
    private String species;
    private String country;
    private String city;
    private String startDate;
    private String endDate;


    private LinearLayout loadingLayout;

    private ArrayList<LostAnimalInfo> lost_ArrayList; //실종 동물 담을 array list
    private GridView gridView;
    private LostAnimalInfoGridAdapter adapter;

    private int pageNum=1;

    private RequestManager mGlideRequestManager;

    //페이징처리
    private void getRelatedLostAnimalInfo() {

        // The offset is (pageNum - 1) * 10, read before the increment. The first call asks for
        // offset 0 and leaves pageNum at 2; the second asks for offset 10; each asks for 10 rows.
        Call<List<LostAnimalInfo>> call = ServiceGenerator.createRestService(PawInHandInterface.class, RelatedLostAnimalActivity.this).getLostList(city, country, species, breeds, startDate, endDate, "실종", (pageNum++-1) * 10, 10);

        call.enqueue(new Callback<List<LostAnimalInfo>>() {
            @Override
            public void onResponse(Call<List<LostAnimalInfo>> call, Response<List<LostAnimalInfo>> response) {
                if(response.isSuccessful()) {
                    List<LostAnimalInfo> temp = response.body();

                    // A page shorter than the 10 rows requested means there are no more results,
                    // so scroll-triggered requests stop.
                    if(temp.size() < 10) {
                        isLastpage = true;
                        //마지막 페이지에 loading 안보이도록
                        loadingLayout.setVisibility(View.GONE);
                    }

                    lost_ArrayList.addAll( response.body() );
                    adapter.notifyDataSetChanged();

                    // Cleared only on a successful response, which lets the scroll listener ask
                    // for the next page.
                    isLoading = false;
                }
            }
            @Override
            public void onFailure(Call<List<LostAnimalInfo>> call, Throwable t) {
                // A failed request ends paging rather than retrying.
                loadingLayout.setVisibility(View.GONE);
                isLastpage = true;
            }
        });
    }

    /**
     * Static, so all instances of this activity share the flags; onCreate resets both before its
     * first request.
     */
    public static boolean isLoading=false;
    public static boolean isLastpage=false;

    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {
        @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {

            // Loads the next page only when the last row is visible, the grid already holds items,
            // no request is in flight and the last page has not been reached. isLoading is set
            // before the call so repeated scroll events do not send duplicate requests.
            if( (firstVisibleItem + visibleItemCount >= totalItemCount) && (totalItemCount != 0) && (!isLoading) && (!isLastpage)) {

                isLoading = true;

                getRelatedLostAnimalInfo();
            }
        }
    };

    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            final LostAnimalInfo lostAnimal = (LostAnimalInfo) adapter.getItem(position);

            Intent intent = new Intent(RelatedLostAnimalActivity.this, LostAnimalDetailActivity.class);
            intent.putExtra("sel", 0);
            intent.putExtra("lostanimal", lostAnimal);
            startActivityForResult(intent, 2);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_related_lostanimal);

        this.mGlideRequestManager = Glide.with(this);

        isLastpage = false;
        isLoading = false;

        pageNum=1;

        Intent i = getIntent();
        animal = (Animal) i.getSerializableExtra("animal");

        notifyNumber = animal.getNotify_number();
        breeds = animal.getBreeds();

        // Must run after notifyNumber and breeds are read, since it parses both, and before the
        // first request, which uses the fields it sets.
        setCityCountrySpeciesBreedsDate(); //조회 조건을 필드에 설정

        loadingLayout = (LinearLayout) View.inflate(this,R.layout.loading, null);
        loadingLayout.setOnClickListener(null);

        lost_ArrayList = new ArrayList<LostAnimalInfo>();

        //gridView
        gridView = (GridView) findViewById(R.id.related_lostanimal_gridview);
        adapter = new LostAnimalInfoGridAdapter(RelatedLostAnimalActivity.this, lost_ArrayList, mGlideRequestManager);

        //gridview에 adapter설정.
        gridView.setAdapter(adapter);

        gridView.setOnScrollListener(listViewOnScrollListener); //리스너 연결.
        gridView.setOnItemClickListener(listViewOnItemClickListener);

        getRelatedLostAnimalInfo();
    }

    //property setting
    public void setCityCountrySpeciesBreedsDate() {
        String [] notify;

        // The first hyphen-separated part of the notice number is matched against province-level
        // city names, and the second against that city's district names.
        notify = notifyNumber.split("-");

        //notify[0] = 광역시도, notify[1] = 시군구

        String[] interest_city_code_array_short = getResources().getStringArray(R.array.city_short);

        //loop: 광역시도
        for(int i=0; i<interest_city_code_array_short.length; i++) {

            // This is a substring test and the loop does not stop on a match, so when several
            // short names contain the first part, the last matching index sets city and country.
            if(interest_city_code_array_short[i].contains(notify[0])) { //광역시도가 같은 경우에만 구/군 찾음

                city = getResources().getStringArray(R.array.city)[i]; //성공! ex. 서울

                //광역시도에 해당하는 구/군 찾기
                int temp = ArrayPicker.pickCountryArrayByPosition(i);
                // The city's index picks its district array through ArrayPicker.
                String[] civil_array = getResources().getStringArray(temp);

                // For these district names an exact match replaces the substring test of the last
                // branch, so an entry that merely contains the text is not chosen.
                if(notify[1].equals("동구")) {
                    for (int k=0; k<civil_array.length; k++) {
                        if(civil_array[k].equals(notify[1])) {
                            country = civil_array[k];
                            break;
                        }
                    }
                }
                else if(notify[1].equals("양주")) { //양주 -> 양주시
                    for (int k=0; k<civil_array.length; k++) {
                        if(civil_array[k].equals("양주시")) {
                            country = civil_array[k];
                            break;
                        }
                    }
                }
                else if(notify[1].equals("서구")) {
                    for (int k=0; k<civil_array.length; k++) {
                        if (civil_array[k].equals("서구")) {
                            country = civil_array[k];
                            break;
                        }
                    }
                }
                else {
                    for (int k=0; k<civil_array.length; k++) {
                        if(civil_array[k].contains(notify[1])) {
                            country = civil_array[k];
                            break;
                        }
                    }
                }
            }

        }

        // The species and breed query values come from the breed text: the other-livestock and cat
        // cases use fixed values, and dogs keep the text after the last closing bracket.
        if(breeds.contains("기타축종")) {
            species = "기타";
            breeds = "기타축종";
        }
        else if(breeds.contains("고양이")) {
            species = "고양이";
            breeds = "고양이";
        }
        else {
            species = "개";
            // The +2 skips the bracket and the one character after it, so text shaped "[X] Y"
            // yields "Y".
            breeds = breeds.substring(breeds.lastIndexOf("]")+2, breeds.length());
        }

        Calendar calendar = Calendar.getInstance();

        // The search window starts one year before today.
        calendar.add(Calendar.YEAR, -1);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);


        String tmp_endDate = animal.getRegistration_date();
        // The registration date is expected as eight digits (year, month, day) and is rewritten
        // with hyphens to match startDate's format.
        endDate = tmp_endDate.substring(0, 4) + "-" + tmp_endDate.substring(4,6) + "-" + tmp_endDate.substring(6,8);
        // MONTH is zero-based, hence month+1, and both month and day are zero-padded to two
        // digits.
        startDate = String.valueOf(year) + "-" +  String.format("%02d", month+1)+ "-" + String.format("%02d", date);

    }

}
