/*
 * Shows one shelter's details in two tabs: the first holds the address, phone, adoption info
 * fields and a map, and the second embeds ShelterAnimalActivity for the same shelter. The Shelter
 * arrives as the serializable "shelter" extra. onCreate binds the views, builds the tabs, starts a
 * Retrofit request that fills the five adoption text views, and asks the map fragment for its map.
 * Once the map is ready, the address is geocoded in the background and a marker is placed. The
 * edit button passes the currently shown texts to ShelterInfoEditActivity, and a successful return
 * reloads the info from the server.
 */
package lost.animal.shelter.detail;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

import lost.animal.abandoned.detail.AlertDialogAdapter;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.shelter.animal.ShelterAnimalActivity;
import lost.animal.shelter.edit.ShelterInfoEditActivity;
import lost.animal.shelter.object.Shelter;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends ActivityGroup because the second tab's content is a whole activity, which TabHost can
 * host only through the group's LocalActivityManager.
 */
public class ShelterDetailActivity extends ActivityGroup implements  OnMapReadyCallback {

    // 보호소 이름
    private TextView title_Tv;

    // 보호소 주소
    private TextView address_Tv;

    // 보호소 전화번호
    private TextView tel_Tv;

    // 보호소 입양 절차
    private TextView process;

    // 보호소 입양 조건
    private TextView condition;

    // 보호소 분양 비용
    private TextView charge;

    // 보호소 임시 보호
    private TextView temporary;

    // 보호소 자원 봉사
    private TextView voluntary;

    private ImageView back_Btn;

    private ImageView home_Btn;
    private BackAndHomeClickListenerSetter backAndHome;

    /**
     * Read from the launching intent. It is also changed in place before the edit screen opens, so
     * that screen receives the texts currently displayed.
     */
    private Shelter shelter;

    // 보호소 전화 걸기
    private Button call_Button;

    // 보호소 정보 수정
    private Button edit_Button;

    public TabHost tabHost = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shelter_detail);

        this.shelter = (Shelter) getIntent().getSerializableExtra("shelter");

        this.back_Btn = (ImageView) findViewById(R.id.shelter_detail_back_btn);
        this.home_Btn = (ImageView) findViewById(R.id.shelter_detail_home_btn);
        this.backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
        this.backAndHome.setBackAndHomeClickListener();

        this.address_Tv = (TextView) findViewById(R.id.shelter_address);
        this.tel_Tv = (TextView) findViewById(R.id.shelter_tel);

        this.address_Tv.setText(shelter.getShelter_address());
        this.tel_Tv.setText(shelter.getShelter_tell());

        this.title_Tv = (TextView) findViewById(R.id.shelter_detail_condition_textview);
        this.title_Tv.setText(shelter.getShelter_name());

        this.process = (TextView) findViewById(R.id.shelter_adoption_process);
        this.condition = (TextView) findViewById(R.id.shelter_adoption_condition);
        this.charge = (TextView) findViewById(R.id.shelter_adoption_charge);
        this.temporary = (TextView) findViewById(R.id.shelter_temporary_protection);
        this.voluntary = (TextView) findViewById(R.id.shelter_voluntary_service);

        this.call_Button = (Button) findViewById(R.id.shelter_call_button);
        this.edit_Button = (Button) findViewById(R.id.shelter_edit_button);

        this.call_Button.setOnClickListener(onClickListener);
        this.edit_Button.setOnClickListener(onClickListener);

        // 탭 화면
        this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup with the local activity manager must come before addTab; the second tab's content
        // is an Intent and needs that manager to start it.
        this.tabHost.setup(this.getLocalActivityManager());

        View TabLeft = createTabView(this.tabHost.getContext(), "기본정보");
        View TabRight = createTabView(this.tabHost.getContext(), "보호동물");

        TabHost.TabSpec spec;
        TabHost.TabSpec spec_second;

        // The first tab reuses a layout already inside activity_shelter_detail, so the views bound
        // above stay live within it.
        spec = tabHost.newTabSpec("FirstTab").setIndicator(TabLeft).setContent(R.id.shelter_detail_layout);
        Intent intent = new Intent(this, ShelterAnimalActivity.class);
        intent.putExtra("shelter", shelter);
        spec_second = tabHost.newTabSpec("SecondTab").setIndicator(TabRight).setContent(intent);

        tabHost.addTab(spec);
        tabHost.addTab(spec_second);

        // Runs asynchronously, so the five adoption text views keep their layout defaults until a
        // response arrives. They stay that way on failure, because onFailure does nothing.
        getShelterInfo();

        // 보호소 위치지도
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.shelter_map);
        // onMapReady is called later, once the map is available, and geocoding starts from there.
        mapFragment.getMapAsync(this);

    }

    /**
     * Builds a tab indicator from tabs_bg_detail, with the given label put into its tabsText view.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg_detail, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // 보호소 장소
        getShelterLocation(googleMap);

    }

    private void getShelterLocation(GoogleMap googleMap) {

        // Assigned exactly once in either branch, which keeps it effectively final so the
        // anonymous task below can read it.
        String address;

        // Text from the first '(' onward is dropped before geocoding; for example, "1 Main St
        // (Annex)" becomes "1 Main St " with its trailing space kept.
        if(shelter.getShelter_address().contains("(")) {
            address = shelter.getShelter_address().substring(0, shelter.getShelter_address().indexOf("("));
        } else {
            address = shelter.getShelter_address();
        }
        // The geocoder goes to the network, so it runs in the background and the marker is set
        // afterwards.
        new AsyncTask<Void, Void, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Void... voids) {
                // Stays null when the geocoder throws, and onPostExecute then does nothing.
                List<Address> addressList = null;

                try {
                    // 보호소 주소를 지오 코딩을 이용해 좌표로 변환
                    addressList = new Geocoder(ShelterDetailActivity.this).getFromLocationName(address, 10);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("test","입출력 오류 - 서버에서 주소변환시 에러발생");
                }
                return addressList;
            }

            @Override
            protected void onPostExecute(List<Address> addressList) {
                // A null list (I/O error) shows nothing, while an empty list means the address was
                // not recognized and gets a toast.
                if (addressList != null) {
                    if (addressList.size() == 0) {
                        Toast.makeText(ShelterDetailActivity.this, "해당 보호소 위치를 찾을 수 없습니다.", Toast.LENGTH_LONG).show();

                    } else {

                        // Only the first of up to ten candidates is used.
                        LatLng point = new LatLng(addressList.get(0).getLatitude(), addressList.get(0).getLongitude());
                        // 마커 생성
                        MarkerOptions mOptions = new MarkerOptions();
                        mOptions.position(point);
                        mOptions.title(shelter.getShelter_name());
                        mOptions.snippet(shelter.getShelter_address());

                        // 마커 추가
                        googleMap.addMarker(mOptions);

                        // 해당 좌표로 화면 줌
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(point));
                        // moveCamera centers on the point at once, then animateCamera zooms to
                        // level 15 around it.
                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

                    }
                }
            }
        }.execute();

    }

    // 보호소 정보 (입양절차...) 얻기
    private void getShelterInfo() {

        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, this );
        // The info is looked up by shelter name, not by code.
        service.getShelterInfo(shelter.getShelter_name()).enqueue(new Callback<Shelter>() {

            @Override
            public void onResponse(Call<Shelter> call, Response<Shelter> response) {

                // Unsuccessful HTTP responses are ignored, leaving the current texts in place.
                if (response.isSuccessful()) {
                    Shelter tempShelter = response.body();
                    process.setText(tempShelter.getShelter_process());
                    condition.setText(tempShelter.getShelter_condition());
                    charge.setText(tempShelter.getShelter_charge());
                    temporary.setText(tempShelter.getShelter_temporary());
                    voluntary.setText(tempShelter.getShelter_voluntary());
                }
            }
            @Override
            public void onFailure(Call<Shelter> call, Throwable t) {
            }
        });
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.shelter_call_button:
                    AlertDialogAdapter dialogAdapter = new AlertDialogAdapter(ShelterDetailActivity.this);
                    dialogAdapter.setCallAlertDialog(shelter.getShelter_tell());
                    dialogAdapter.show();
                    break;
                case R.id.shelter_edit_button:
                    Intent intent = new Intent(ShelterDetailActivity.this, ShelterInfoEditActivity.class);
                    // Prefixing "" turns each CharSequence into a String. The edit screen
                    // therefore starts from the displayed values, which are still the layout
                    // defaults if the info request has not completed.
                    shelter.setShelter_process(""+process.getText());
                    shelter.setShelter_condition(""+condition.getText());
                    shelter.setShelter_charge(""+charge.getText());
                    shelter.setShelter_temporary(""+temporary.getText());
                    shelter.setShelter_voluntary(""+voluntary.getText());

                    intent.putExtra("shelter", shelter);
                    // Request code 1 is what onActivityResult checks for.
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the edit screen triggers a refetch; a cancel leaves the screen
        // unchanged.
        if(resultCode == RESULT_OK && requestCode == 1) {
            getShelterInfo();
        }
    }
}
