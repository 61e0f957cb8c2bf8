/*
 * Lets the user choose the hospital for a medical check request from a region-filtered list that
 * pages in 10 hospitals at a time from the server. A city spinner and a district spinner start
 * from the positions saved in the "shelter_selection" preferences and are saved again before every
 * load. The initial load, spinner changes, pull-to-refresh and reaching the list bottom all go
 * through getFellowList, which shares pageNum, the latest call and the static isLoading and
 * isLastpage flags. The next button either sends a changed request through requestInfoModify or
 * hands the request and chosen hospital to MembershipMedicalApplyActivity.
 */
package lost.animal.membership.medical;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.fellow.Fellow;
import lost.animal.main.R;
import lost.animal.membership.medical.adapter.MedicalHospitalListAdapter;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipMedicalHospitalActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from the "medicalRequest" extra; a non-zero idx marks an existing request being
     * changed, which decides both the button text and where the next button leads.
     */
    private MedicalCheck medicalCheck;

    private ArrayAdapter<CharSequence> countryArrayAdapter;
    private ArrayAdapter<CharSequence> cityArrayAdapter;
    private Spinner citySpinner;
    private Spinner countrySpinner;
    /**
     * Overwritten from the spinners at the start of every getFellowList call, so the values loaded
     * from preferences are only defaults.
     */
    private String city_name;
    private String country_name;

    private LinearLayout guide_text;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private List<Fellow> fellowList;
    private MedicalHospitalListAdapter mAdapter;
    private View view;
    private RequestManager mGlideRequestManager;

    /**
     * Static, so these flags are shared by every instance of this activity; isLoading guards
     * against overlapping page loads and isLastpage stops bottom-reached loading once a short page
     * arrives.
     */
    public static boolean isLoading = false;
    public static boolean isLastpage = false;
    private static final int VERTICAL_ITEM_SPACE = 25;

    /**
     * The first selection callback of each spinner comes from the restore in onCreate and is
     * skipped, because onCreate already requests the first page itself.
     */
    private boolean isFirstSpinner1 = true;
    private boolean isFirstSpinner2 = true;

    /**
     * Saved spinner positions, defaulting to 1; getFellowList refreshes them from the spinners
     * before saving.
     */
    private int citySpinnerPosition;
    private int countrySpinnerPosition;


    /**
     * One-based number of the next page to request; getFellowList post-increments it, so after
     * page 1 is sent it holds 2, and a failed load decrements it back.
     */
    private int pageNum = 1;
    /**
     * Holds only the most recent list call, so callbacks can tell a current response from a
     * superseded one.
     */
    private Call<List<Fellow>> fellowCall;

    private ImageView back_Btn;
    private Button next_btn;

    /**
     * Shared by both spinners; the parent view id decides whether a city or a district change is
     * handled.
     */
    private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener =
            new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                    int CityArrayResId;

                    switch (parent.getId()) {
                        case R.id.hospital_city_spinner:
                            // Maps the city position to the string array of that city's districts.
                            CityArrayResId = ArrayPicker.pickCityArrayByPosition(position);
                            // Position 0 hides the district spinner. In both branches the district
                            // list is refilled for the new city and reset to its first entry, except
                            // on the first event, which keeps the restored district.
                            if (position == 0) {
                                addSpinnerItems(countryArrayAdapter, CityArrayResId);
                                countrySpinner.setSelection(isFirstSpinner1 ? countrySpinnerPosition : 0);
                                countrySpinner.setVisibility(View.GONE);
                            } else {
                                addSpinnerItems(countryArrayAdapter, CityArrayResId);
                                countrySpinner.setSelection(isFirstSpinner1 ? countrySpinnerPosition : 0);
                                countrySpinner.setVisibility(View.VISIBLE);
                            }

                            if (isFirstSpinner1) {
                                isFirstSpinner1 = false;
                            } else {
                                //도시를 변경하면 무조건 구는 전체를 먼저 포커스
                                //권역에서 변경한거면 어차피 리사이클 뷰가 바껴야하고,
                                //권역 선택은 변동이 없기 때문
                                pageNum = 1;
                                // isLoading is set before the request so the bottom-reached
                                // listener cannot start a second page load while this one runs.
                                // The response or failure callback clears it.
                                isLoading = true;
                                isLastpage = false;

                                // Old rows are cleared before the request so rows from the
                                // previous region never mix with the new page 1 that the response
                                // appends.
                                fellowList.clear();
                                mAdapter.notifyDataSetChanged();
                                getFellowList();
                            }
                            break;
                        case R.id.hospital_country_spinner:
                            // A district change keeps the city and reloads from page 1; it also
                            // fires when the city branch resets the district to its first entry,
                            // and the newer call then replaces the city's call in fellowCall.
                            if (isFirstSpinner2) {
                                isFirstSpinner2 = false;
                            } else {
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
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The paging flag is static: a list that ended on an earlier visit must page again.
        isLastpage = false;
        setContentView(R.layout.activity_membership_medical_hospital);

        back_Btn = (ImageView) findViewById(R.id.membership_medical_back_btn);
        back_Btn.setOnClickListener(this);

        next_btn = (Button) findViewById(R.id.membership_medical_next_btn);
        next_btn.setOnClickListener(this);


        guide_text = (LinearLayout) findViewById(R.id.guide_Linear);

        Intent intent = getIntent();
        // The launching intent must carry this extra; without it the getIdx call below throws a
        // NullPointerException.
        medicalCheck = (MedicalCheck) intent.getSerializableExtra("medicalRequest");

        if (medicalCheck.getIdx() != 0) {
            next_btn.setText("변경하기");
        }

        SharedPreferences pref = getSharedPreferences("shelter_selection", MODE_PRIVATE);

        citySpinnerPosition = pref.getInt("city_position", 1);
        countrySpinnerPosition = pref.getInt("country_position", 1);

        city_name = pref.getString("city_name", "모든 지역");
        country_name = pref.getString("country_name", "");


        mGlideRequestManager = Glide.with(this);


        citySpinner = (Spinner) findViewById(R.id.hospital_city_spinner);
        countrySpinner = (Spinner) findViewById(R.id.hospital_country_spinner);

        cityArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 어댑터에 연결해줍니다.
        citySpinner.setAdapter(cityArrayAdapter);
        citySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        // Items are added before setSelection so the restored position exists in the adapter.
        addSpinnerItems(cityArrayAdapter, R.array.city);
        citySpinner.setSelection(citySpinnerPosition);

        countryArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 어댑터에 연결해줍니다.
        countrySpinner.setAdapter(countryArrayAdapter);
        countrySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        // The district list is filled for the restored city before the restored district position
        // is selected, so that position refers to the right district array.
        int CityArrayResId = ArrayPicker.pickCityArrayByPosition(citySpinnerPosition);
        addSpinnerItems(countryArrayAdapter, CityArrayResId);

        countrySpinner.setSelection(countrySpinnerPosition);


        mSwipeRefreshLayout = findViewById(R.id.hospital_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.hospital_list_recycler_view);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        fellowList = new ArrayList<>();
        // Row clicks are handled inside the adapter, which records the chosen hospital;
        // getHospital_idx returns 0 when none is chosen.
        mAdapter = new MedicalHospitalListAdapter(this, fellowList, mGlideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {

            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        recyclerView.setAdapter(mAdapter);


        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));


        // 바닥생겼을때 리스너
        mAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {

            @Override
            public void onBottomReached(int position) {
                // Only one page load runs at a time, and none once a short page has marked the
                // end; isLoading is set here, before the request, and cleared by its callbacks.
                if (!isLoading && !isLastpage) {
                    isLoading = true;
                    getFellowList();
                }
            }
        });

        // Loads page 1 for the restored selection; the spinner selections were set synchronously
        // above, so getFellowList reads them.
        getFellowList();

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen with a slide to the right; next requires a chosen hospital, then
        // confirms the check prices before continuing.
        switch (v.getId()) {
            case R.id.membership_medical_back_btn:
                MembershipMedicalHospitalActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                finish();
                break;
            case R.id.membership_medical_next_btn:
                // An index of 0 means no row has been chosen yet, including after any page reload,
                // which resets the adapter's choice.
                if (mAdapter.getHospital_idx() == 0) {
                    AlertDialog.Builder next_dialog = new AlertDialog.Builder(MembershipMedicalHospitalActivity.this);
                    next_dialog.setMessage("건강검진 받을 병원을 선택해주세요.")
                            .setCancelable(true)
                            .setNegativeButton("확인", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = next_dialog.create();

                    alert.show();
                } else {
                    AlertDialog.Builder next_dialog = new AlertDialog.Builder(MembershipMedicalHospitalActivity.this);
                    next_dialog.setMessage("건강검진 비용을 확인해주세요.\nA 타입 : 7만원\nB 타입 : 15만원\nC 타입 : 21만원")
                            .setCancelable(true)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // A non-zero idx means an existing request: the hospital is
                                    // changed in place and sent to the server instead of opening
                                    // the apply screen.
                                    if (Integer.valueOf(medicalCheck.getIdx()) != 0) {
                                        medicalCheck.setHospital(mAdapter.getHospital_idx());
                                        requestInfoModify();
                                    } else {
                                        Intent intent = new Intent(MembershipMedicalHospitalActivity.this, MembershipMedicalApplyActivity.class);

                                        medicalCheck.setHospital(mAdapter.getHospital_idx());

                                        // The chosen hospital's details travel with the request so
                                        // the apply screen can show them.
                                        Fellow hospitalInfo = mAdapter.getHospital_info();

                                        intent.putExtra("medicalRequest", medicalCheck);
                                        intent.putExtra("hospital_info", hospitalInfo);

                                        startActivity(intent);
                                        MembershipMedicalHospitalActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                    }

                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = next_dialog.create();

                    alert.show();
                }
                break;
        }

    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 without checking isLoading; any call still running
        // is superseded through fellowCall, and the spinner stops in the new call's callbacks.
        pageNum = 1;
        isLoading = true;
        isLastpage = false;

        fellowList.clear();
        mAdapter.notifyDataSetChanged();
        getFellowList();
    }


    // Add items into spinner dynamically
    private void addSpinnerItems(ArrayAdapter<CharSequence> spinnerAdapter, int staticArryResource) {
        // Replaces the adapter's whole content with the string array, so the previous city's
        // districts never remain.
        String[] itemArry = getResources().getStringArray(staticArryResource);
        spinnerAdapter.clear();
        for (int i = 0; i < itemArry.length; i++) {
            spinnerAdapter.add(itemArry[i]);
        }
    }


    /**
     * Reads the current spinner selection, saves it to preferences and asks the server for one
     * page of 10 hospitals in that region, appending the result to fellowList. Callers reset
     * pageNum and clear the list first when starting over, and set isLoading when it must block
     * bottom loads.
     */
    private void getFellowList() {

        city_name = citySpinner.getSelectedItem().toString();
        country_name = countrySpinner.getSelectedItem().toString();


        citySpinnerPosition = citySpinner.getSelectedItemPosition();
        Log.e("citySpinnerPosition", "" + citySpinnerPosition);
        countrySpinnerPosition = countrySpinner.getSelectedItemPosition();
        Log.e("countrySpinnerPosition", "" + countrySpinnerPosition);

        ArrayPicker.pickCityCodeArrayByPosition(citySpinnerPosition);


        SharedPreferences pref = getSharedPreferences("shelter_selection", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("city_position", citySpinnerPosition); // key, value 를 이용하여 저장한다.
        editor.putInt("country_position", countrySpinnerPosition); // key, value 를 이용하여 저장한다.

        editor.putString("city_name", city_name); // key, value 를 이용하여 저장한다.
        editor.putString("country_name", country_name); // key, value 를 이용하여 저장한다.
        // commit writes synchronously, so the selection restored in onCreate on the next visit
        // matches the region of this request.
        editor.commit(); //완료한다.

        PawInHandInterface fellowInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        // The offset is computed from the value before the increment: with pageNum 3 the call asks
        // for offset 20 and limit 10, and pageNum becomes 4.
        Call<List<Fellow>> call = fellowInterface.getHospitalByRegion(city_name, country_name, (pageNum++ - 1) * 10, 10);
        // A reload started by the district change that follows a city change supersedes this call.
        fellowCall = call;


        call.enqueue(new Callback<List<Fellow>>() {
            @Override
            public void onResponse(Call<List<Fellow>> call, Response<List<Fellow>> response) {
                // A response from a superseded call is dropped entirely, leaving the flags and
                // list to the newer call.
                if (call != fellowCall) return;
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    //성공시 할 일
                    List<Fellow> list = response.body();
                    // Because pageNum was already incremented, 2 means this response is for page
                    // 1; an empty first page shows the guide text instead of the list.
                    if ((list.size() < 1) & (pageNum == 2)) {
                        guide_text.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        guide_text.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    // A page with fewer than 10 rows is the last one; for example 7 rows set
                    // isLastpage, and only a refresh or region change clears it.
                    if (list.size() < 10) {
                        isLastpage = true;
                    }
                    fellowList.addAll(list);
                    // Each loaded page resets the adapter's chosen hospital to 0, so the user must
                    // choose again after more rows appear.
                    mAdapter.setHospital_idx(0);
                    mAdapter.notifyDataSetChanged();
                    isLoading = false;
                } else {
                    // Undoing the increment makes the next attempt request the same page again.
                    pageNum--;
                    isLoading = false;
                    Toast.makeText(MembershipMedicalHospitalActivity.this, "서버연결 실패.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Fellow>> call, Throwable t) {
                if (call != fellowCall) return;
                // A failed call stops the refresh indicator, allows the same page to be requested
                // again and leaves the list as it is.
                mSwipeRefreshLayout.setRefreshing(false);
                pageNum--;
                isLoading = false;
                Toast.makeText(MembershipMedicalHospitalActivity.this, "서버연결 실패.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the whole modified request with insertMedicalCheck and reports the outcome in a
     * dialog; only a successful response leads anywhere, returning to MembershipMedicalTabActivity
     * for the same email.
     */
    public void requestInfoModify() {
        // 서버와 연결
        PawInHandInterface  service = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        AlertDialog.Builder NextDialog = new AlertDialog.Builder(MembershipMedicalHospitalActivity.this);
        String httpUrl = medicalCheck.getEmail();
        System.out.println(httpUrl);
        Call<ResultClass> call = service.insertMedicalCheck(medicalCheck);
        call.enqueue(new Callback<ResultClass>()

        {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()) {

                    NextDialog.setMessage("수정이 완료되었습니다.")
                            .setCancelable(true)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(MembershipMedicalHospitalActivity.this, MembershipMedicalTabActivity.class);
                                    intent.putExtra("email", medicalCheck.getEmail());
                                    // With CLEAR_TOP, if the tab activity is already in the task,
                                    // the activities above it, including this one, are finished.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    startActivity(intent);
                                }
                            });
                    AlertDialog alert = NextDialog.create();

                    alert.show();

                } else {

                    // An unsuccessful response keeps the user on this screen so another hospital
                    // can be chosen and sent again.
                    NextDialog.setMessage("수정이 완료되지 않았습니다.")
                            .setCancelable(true)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = NextDialog.create();

                    alert.show();
                }

            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                // A transport failure builds its own dialog and also leaves the user on this
                // screen.
                AlertDialog.Builder FailDialog = new AlertDialog.Builder(MembershipMedicalHospitalActivity.this);
                FailDialog.setMessage("서버연결 실패.").setCancelable(true).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = FailDialog.create();
                alert.show();
            }
        });

    }

}
