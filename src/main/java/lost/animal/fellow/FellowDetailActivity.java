/*
 * Shows the detail screen for one Fellow object, which arrives as the "fellow" extra of the
 * launching Intent. onCreate reads it first and fills the header text views, up to three benefit
 * labels, a photo slider and three lists from it. It then starts three Retrofit calls, for the
 * owner's animals, the owner's first stories and the ad banners, whose callbacks refill lists that
 * their adapters share and then notify those adapters. The map loads asynchronously; once it is
 * ready, the Fellow's address is geocoded off the main thread and pinned. Clicks open a call
 * dialog, a web view for the action link, or the full story list, and a RESULT_OK return under
 * request code 2 reloads the stories.
 */
package lost.animal.fellow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.LostDetailSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import lost.animal.abandoned.detail.ExpandedImageActivity;
import lost.animal.account.profile.animal.ProfileStoryAnimalAdapter;
import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.main.R;
import lost.animal.object.Banner;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.UserInfoContents;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;
import lost.animal.util.map.WorkaroundMapFragment;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;
import lost.animal.webview.MyWebViewActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the call, action, like and story-more views and as the map-ready
 * callback, so onClick and onMapReady below receive those events.
 */
public class FellowDetailActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {

    private ScrollView scrollView;
    /**
     * Gap handed to VerticalSpaceItemDecoration for the story and review lists; the horizontal
     * animal list gets no decoration.
     */
    private static final int VERTICAL_ITEM_SPACE = 25;

    private ImageView back_Btn;
    private ImageView home_Btn;
    private BackAndHomeClickListenerSetter backAndHome;

    private SliderLayout mSlider;
    /**
     * Set once in onCreate from the Intent extra and read by nearly every method, including
     * background and network callbacks, so it must be present before anything else runs.
     */
    private Fellow fellow;

    private TextView title_tv, type_tv, name_tv, region_tv;
    private Button action_button;
    private ImageButton like_button;
    private Button call_button;

    private TextView story_more;
    private RecyclerView story_recycler_view;
    private FellowReviewListAdapter story_recycler_adapter;
    /**
     * The same list object is handed to story_recycler_adapter, so callbacks change it in place
     * with clear and addAll and then notify the adapter rather than replacing the reference.
     */
    List<Story> story_ArrayList;

    private ArrayList<UserAnimal> animal_ArrayList;
    private ProfileStoryAnimalAdapter animal_recycler_adapter;
    private RecyclerView animal_recycler_view;

    private TextView benefit_tv1, benefit_tv2, benefit_tv3;
    /**
     * Holds the three benefit labels in screen order, so benefit index i from the split string
     * goes to label i.
     */
    public ArrayList<TextView> benefit_ArrayList;

    private TextView introduce_tv, address_tv, tel_tv, page_tv;

    private RequestManager mGlideRequestManager;
    /**
     * Reused for two lists: each RecyclerView gets its own new instance, and the field keeps only
     * the last one.
     */
    private RecyclerView.LayoutManager layoutManager;

    private SliderLayout bannerSlider;
    private RecyclerView review_recycler_view;
    private FellowReviewListAdapter review_recycler_adapter;
    /**
     * Backs review_recycler_adapter, and that adapter's click handler indexes it by position.
     */
    List<Story> review_ArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fellow_detail);

        // One Glide request manager tied to this activity's lifecycle, shared by all three
        // adapters so their image loads stop with the activity.
        mGlideRequestManager = Glide.with(FellowDetailActivity.this);

        // 이전 액티비티로부터 넘어온 값 분석
        fellow = (Fellow) getIntent().getSerializableExtra("fellow");

        // 뒤로 가기와 홈 버튼 눌렀을 때 이벤트 설정
        back_Btn = (ImageView) findViewById(R.id.fellow_detail_back_btn);
        home_Btn = (ImageView) findViewById(R.id.fellow_detail_home_btn);
        backAndHome = new BackAndHomeClickListenerSetter(FellowDetailActivity.this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();

        // 이미지 슬라이더 설정
        mSlider = (SliderLayout) findViewById(R.id.fellow_detail_slider);
        // 광고 배너 슬라이더
        bannerSlider = (SliderLayout) findViewById(R.id.fellow_detail_banner_slider);
        // The banner slider is configured now, but its slides are only added later by
        // getADBannerList.
        bannerSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // Seven seconds between automatic slide changes, the same as the photo slider below.
        bannerSlider.setDuration(7000);

        // 기본 사항 설정
        title_tv = (TextView) findViewById(R.id.fellow_detail_condition_textview);
        // onCreate assumes the "fellow" extra was supplied; without it this first getter call
        // throws before the screen is built.
        title_tv.setText(fellow.getName());
        type_tv = (TextView) findViewById(R.id.fellow_detail_type_textview);
        type_tv.setText(fellow.getType());
        name_tv = (TextView) findViewById(R.id.fellow_detail_name_textview);
        name_tv.setText(fellow.getName());
        region_tv = (TextView) findViewById(R.id.fellow_detail_region_textview);
        // Joins the two region parts with one space, so "A" and "B" display as "A B".
        region_tv.setText(fellow.getRegion1() + " " + fellow.getRegion2());
        like_button = (ImageButton) findViewById(R.id.fellow_detail_like_btn);
        like_button.setOnClickListener(this);
        call_button = (Button) findViewById(R.id.fellow_detail_call_btn);
        call_button.setOnClickListener(this);
        action_button = (Button) findViewById(R.id.fellow_detail_action_button);
        action_button.setText(fellow.getAction_text());
        action_button.setOnClickListener(this);

        // 게시글
        story_more = (TextView) findViewById(R.id.fellow_detail_story_more);
        story_more.setOnClickListener(this);

        // 혜택
        benefit_tv1 = (TextView) findViewById(R.id.fellow_detail_benefit_textview1);
        benefit_tv2 = (TextView) findViewById(R.id.fellow_detail_benefit_textview2);
        benefit_tv3 = (TextView) findViewById(R.id.fellow_detail_benefit_textview3);
        benefit_ArrayList = new ArrayList<>();
        benefit_ArrayList.add(benefit_tv1);
        benefit_ArrayList.add(benefit_tv2);
        benefit_ArrayList.add(benefit_tv3);
        // Benefits come as one slash-separated string, for example "a/b" gives two entries, so the
        // first two labels are shown and the third keeps its layout visibility. Java's split keeps
        // a lone empty string, so an empty value yields one empty entry and shows the first label
        // blank.
        String[] benefit_array = fellow.getBenefits().split("/");
        if (benefit_array != null) {
            // Bounded by both lengths, so a string with four or more parts fills only the three
            // labels and ignores the rest.
            for (int i = 0; i < benefit_array.length && i < benefit_ArrayList.size(); i++) {
                benefit_ArrayList.get(i).setVisibility(View.VISIBLE);
                benefit_ArrayList.get(i).setText(benefit_array[i]);
            }
        }

        // 상세 설명
        introduce_tv = (TextView) findViewById(R.id.fellow_detail_introduce_textview);
        introduce_tv.setText(fellow.getIntroduce());
        address_tv = (TextView) findViewById(R.id.fellow_detail_address_textview);
        address_tv.setText(fellow.getAddress());
        tel_tv = (TextView) findViewById(R.id.fellow_detail_tel_textview);
        tel_tv.setText(fellow.getTel());
        page_tv = (TextView) findViewById(R.id.fellow_detail_page_textview);
        page_tv.setText(fellow.getPage());

        HashMap<String, String> file_maps = new HashMap<>();
        ArrayList<String> imgs = new ArrayList<>();
        // Image 1 is added unconditionally, while images 2 to 5 are added only when non-null. With
        // only image 1 and image 4 present, the list has two entries and the keys below are
        // numbered 1 and 2, not 1 and 4.
        imgs.add(fellow.getImage1());
        if (fellow.getImage2() != null)
            imgs.add(fellow.getImage2());
        if (fellow.getImage3() != null)
            imgs.add(fellow.getImage3());
        if (fellow.getImage4() != null)
            imgs.add(fellow.getImage4());
        if (fellow.getImage5() != null)
            imgs.add(fellow.getImage5());
        for (int i = 0; i < imgs.size(); i++) {
            Log.e("이미지 이름", imgs.get(i));
            // Each key is a fixed label plus a one-based index, and each value is the CDN image
            // path for that file name.
            file_maps.put("사진" + (i + 1), "http://images-cdn.example/images/" + imgs.get(i));
        }
        // HashMap iteration order is not insertion order, so the slides need not appear in the
        // numbered order of their keys.
        for (String name : file_maps.keySet()) {
            LostDetailSliderView textSliderView = new LostDetailSliderView(this);
            textSliderView
                    .description(name)
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // Reads back the URL that was stored under "image" in this slide's
                            // bundle, so the expanded view shows the same picture.
                            String imageUrl = slider.getBundle().getString("image");
                            Intent intent = new Intent(FellowDetailActivity.this, ExpandedImageActivity.class);
                            intent.putExtra("imageUrl", imageUrl);
                            startActivity(intent);
                        }
                    });
            //add your extra information
            textSliderView.getBundle()
                    .putString("image", file_maps.get(name));
            // The "image" bundle entry set just above must exist before the click handler runs,
            // since that handler reads it.
            mSlider.addSlider(textSliderView);
        }
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // DescriptionAnimation animates each slide's description, which here is the numbered key
        // from file_maps.
        mSlider.setCustomAnimation(new DescriptionAnimation());
        mSlider.setDuration(7000);

        story_recycler_view = (RecyclerView) findViewById(R.id.fellow_detail_story_recycler_view);
        //reviewsList 의 사이즈가 변하지 않는다면 .setHasFixedSize(true) 로 설정하십시오.
        story_recycler_view.setHasFixedSize(true);
        // Each list needs its own layout manager, because a LinearLayoutManager cannot be attached
        // to two RecyclerViews at once.
        layoutManager = new LinearLayoutManager(this);
        story_recycler_view.setLayoutManager(layoutManager);
        story_ArrayList = new ArrayList<>();
        story_recycler_adapter = new FellowReviewListAdapter(this, story_ArrayList, mGlideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                // callback performed on click
                Intent intent = new Intent(FellowDetailActivity.this, StoryDetailActivity.class);
                // The position indexes story_ArrayList, the same list the adapter draws, so the
                // opened story matches the tapped row.
                intent.putExtra("story", story_ArrayList.get(position));
                // Request code 2 is what onActivityResult checks before it reloads the stories.
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }

            @Override
            public void onLongClicked(int position) {
                // callback performed on long click
            }
        });
        story_recycler_view.setAdapter(story_recycler_adapter);

        // 아이템 간 간격 지정
        story_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        // Nothing is fetched at the bottom: the list keeps only the first stories from
        // getUserStory, and the "more" link opens the full list.
        story_recycler_adapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
            }
        });

        // 리뷰 어댑터 처리
        review_recycler_view = (RecyclerView) findViewById(R.id.fellow_detail_review_recycler_view);
        //reviewsList 의 사이즈가 변하지 않는다면 .setHasFixedSize(true) 로 설정하십시오.
        review_recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        review_recycler_view.setLayoutManager(layoutManager);
        review_ArrayList = new ArrayList<>();
        // Same adapter type as the story list, but it is bound to its own review_ArrayList.
        review_recycler_adapter = new FellowReviewListAdapter(this, review_ArrayList, mGlideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                // callback performed on click
                Intent intent = new Intent(FellowDetailActivity.this, StoryDetailActivity.class);
                // Indexes review_ArrayList, not story_ArrayList, so a tap opens the review shown
                // in that row.
                intent.putExtra("story", review_ArrayList.get(position));
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }

            @Override
            public void onLongClicked(int position) {
                // callback performed on long click
            }
        });
        review_recycler_view.setAdapter(review_recycler_adapter);

        // 아이템 간 간격 지정
        review_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        review_recycler_adapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
            }
        });

        animal_ArrayList = new ArrayList<>();
        animal_recycler_view = (RecyclerView) findViewById(R.id.fellow_detail_adoption_recycler_view);
        //reviewsList 의 사이즈가 변하지 않는다면 .setHasFixedSize(true) 로 설정하십시오.
        animal_recycler_view.setHasFixedSize(true);
        animal_recycler_adapter = new ProfileStoryAnimalAdapter(this, animal_ArrayList, mGlideRequestManager);
        // Horizontal and not reversed, so the owner's animals scroll sideways.
        animal_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        animal_recycler_view.setAdapter(animal_recycler_adapter);

        // All three requests are enqueued at once and may finish in any order; each touches only
        // its own list or slider. Retrofit on Android delivers these callbacks on the main thread,
        // so they can update views directly.
        getUserInfo();
        getUserStory();
        getADBannerList();

        scrollView = (ScrollView) findViewById(R.id.fellow_detail_scrollview);
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fellow_detail_map);
        // The map is not ready yet; onMapReady runs later, and only then does geocoding start.
        mapFragment.getMapAsync(this);

        mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // Stops the enclosing ScrollView from taking over touch gestures on the map, so
                // dragging pans the map instead of scrolling the page.
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });
    }

    /**
     * Opens the expanded image view for a slide using the "image" URL kept in its bundle, the same
     * steps as the photo slider's inline listener.
     */
    public void onSliderClick(BaseSliderView slider) {
        String imageUrl = slider.getBundle().getString("image");
        Intent intent = new Intent(FellowDetailActivity.this, ExpandedImageActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        startActivity(intent);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs once the GoogleMap exists; the pin and camera moves need that instance, so
        // getFellowLocation is called from here and not from onCreate.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        //  지도에 핀 설정 및 카메라 움직이기
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);

        getFellowLocation(googleMap);
    }

    @Override
    public void onClick(View view) {
        // Branches on the clicked view's id; ids with no case here do nothing.
        switch (view.getId()) {
            case R.id.fellow_detail_call_btn:
                // Asks for confirmation first; the phone call starts only from the positive
                // button.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FellowDetailActivity.this);
                // set title
                alertDialogBuilder.setTitle("알 림");
                // set dialog message
                alertDialogBuilder
                        .setMessage("전화문의 하시겠습니까?")
                        .setCancelable(true)
                        .setPositiveButton("네", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Dials the Fellow's phone number with the CALL action. Any
                                // exception from startActivity, such as a SecurityException when
                                // the call permission is missing, is caught and only printed, so
                                // no call happens and the screen stays open.
                                Intent intent = new Intent("android.intent.action.CALL");
                                intent.setData(Uri.parse("tel:" + fellow.getTel()));
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling only closes the dialog, and no call is placed.
                                dialog.cancel();
                            }
                        });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
                break;
            case R.id.fellow_detail_action_button:
                Intent intent = new Intent(FellowDetailActivity.this, MyWebViewActivity.class);
                // Opens the Fellow's action link in the in-app web view, whose label was set on
                // this button in onCreate.
                intent.putExtra("url", fellow.getAction_link());
                // CLEAR_TOP: if a MyWebViewActivity is already in the task, the activities above
                // it are finished and that instance is brought forward instead of stacking a new
                // one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.fellow_detail_story_more:
                Intent intent1 = new Intent(FellowDetailActivity.this, FellowStoryListActivity.class);
                // Passes the same Fellow on. Request code 2 means a RESULT_OK return reloads this
                // screen's story preview.
                intent1.putExtra("fellow", fellow);
                startActivityForResult(intent1, 2);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
        }
    }

    /**
     * Looks up the fellow's address text and pins the first of up to 10 matches. An IOException
     * leaves the list null, and then nothing is shown. An empty result shows a toast instead. The
     * lookup goes to the network, so it runs in the background and the pin is set afterwards.
     */
    private void getFellowLocation(GoogleMap googleMap) {
        // 주소 Geocoding (주소 -> 위도,경도)
        new AsyncTask<Void, Void, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Void... voids) {
                Geocoder geocoder = new Geocoder(FellowDetailActivity.this);
                // Stays null when the lookup throws, which is how onPostExecute tells a failed
                // lookup apart from an empty result.
                List<Address> geo_addresses = null;
                try {
                    // Asks for up to 10 matches of the address text; this call blocks, which is
                    // why it runs in doInBackground.
                    geo_addresses = geocoder.getFromLocationName(fellow.getAddress(), 10);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("test", "입출력 오류 - 서버에서 주소변환시 에러발생");
                }
                return geo_addresses;
            }

            @Override
            protected void onPostExecute(List<Address> geo_addresses) {
                if (geo_addresses != null) {
                    if (geo_addresses.size() == 0) {
                        Toast.makeText(FellowDetailActivity.this, "펠로우 위치를 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
                    } else {
                        // 검색 결과가 있는 경우
                        LatLng poiPoint = new LatLng(geo_addresses.get(0).getLatitude(), geo_addresses.get(0).getLongitude());
                        //  핀 설정
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(poiPoint);
                        // 펠로우 이름, 주소 설정
                        markerOptions.title(fellow.getName());
                        // Tapping the pin shows the Fellow's name as its title and the address as
                        // its snippet.
                        markerOptions.snippet(fellow.getAddress());
                        googleMap.addMarker(markerOptions); // 핀 생성
                        // Centers on the pin at once, then animates to zoom level 15, so the
                        // animated zoom starts from the right place.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(poiPoint));
                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                    }
                }
            }
        }.execute();
    }

    private void getUserInfo() {
        // Builds a REST service for this one call and looks up the owner's user info by the
        // Fellow's user_email.
        Call<UserInfoContents> call = ServiceGenerator.createRestService(PawInHandInterface.class, FellowDetailActivity.this)
                .getUserInfoByEmail(fellow.getUser_email());
        call.enqueue(new Callback<UserInfoContents>() {
            @Override
            public void onResponse(@NonNull Call<UserInfoContents> call, @NonNull Response<UserInfoContents> response) {
                if (response.isSuccessful()) {
                    UserInfoContents userInfoContents = response.body();
                    // Clearing before addAll makes a repeated call replace the list instead of
                    // appending duplicates.
                    animal_ArrayList.clear();
                    animal_ArrayList.addAll(userInfoContents.getAnimal_list());
                    // Shuffled after copying, so the animals appear in a new random order on each
                    // load.
                    Collections.shuffle(animal_ArrayList);
                    animal_recycler_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserInfoContents> call, @NonNull Throwable t) {
                //애러 발생
            }
        });
    }

    private void getUserStory() {
        Call<List<Story>> call = ServiceGenerator.createRestService(PawInHandInterface.class, FellowDetailActivity.this)
                .getUserStoryListByEmail(fellow.getUser_email(), 0, 5);
        call.enqueue(new Callback<List<Story>>() {
            @Override
            public void onResponse(@NonNull Call<List<Story>> call, @NonNull Response<List<Story>> response) {
                if (response.isSuccessful()) {
                    List<Story> result_list = response.body();
                    // Replaces the list contents in place, because the adapter holds this same
                    // list object.
                    story_ArrayList.clear();
                    story_ArrayList.addAll(result_list);
                    story_recycler_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Story>> call, @NonNull Throwable t) {
                //애러 발생
            }
        });
    }

    public void getADBannerList() {
        Call<List<Banner>> call = ServiceGenerator.createRestService(PawInHandInterface.class, FellowDetailActivity.this)
                .getADBannerList("fellow", 0, 10);
        call.enqueue(new Callback<List<Banner>>() {
            @Override
            public void onResponse(@NonNull Call<List<Banner>> call, @NonNull Response<List<Banner>> response) {
                if (response.isSuccessful()) {
                    // 배너 목록 설정
                    bannerSlider.removeAllSliders();
                    List<Banner> bannerList = response.body();
                    if (bannerList != null) {
                        // Shuffled so the banners rotate in a different order on each load.
                        Collections.shuffle(bannerList);
                        for (Banner banner : bannerList) {
                            TextSliderView textSliderView = new TextSliderView(FellowDetailActivity.this);
                            textSliderView
                                    .image("http://images-cdn.example/images/banners/" + banner.getImage())
                                    .setScaleType(BaseSliderView.ScaleType.Fit)
                                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(BaseSliderView slider) {
                                            // Reads back the idx and url stored in this slide's
                                            // bundle below; each slide carries its own banner's
                                            // values.
                                            int idx = slider.getBundle().getInt("idx");
                                            // 배너 카운트 처리
                                            increaseBannerCount(idx);
                                            // 해당 배너 아이템 링크로 이동
                                            String url = slider.getBundle().getString("url");
                                            // 아래의 intent 로 넘어가는데 액티비티가 이미 열려있으면 새로 만들지않고 열려있는걸 불러오는 코드
                                            Intent intent = new Intent(FellowDetailActivity.this, MyWebViewActivity.class);
                                            intent.putExtra("url", url);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            // Same CLEAR_TOP behavior as the action button: an
                                            // existing web view instance is reused.
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                        }
                                    });
                            // Stored per slide, so the shared click logic knows which banner was
                            // tapped.
                            textSliderView.getBundle()
                                    .putInt("idx", banner.getIdx());
                            textSliderView.getBundle()
                                    .putString("url", banner.getUrl());
                            bannerSlider.addSlider(textSliderView);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Banner>> call, @NonNull Throwable t) {
                //애러 발생
            }
        });
    }

    /**
     * Reports one click on the banner with this idx. The click handler does not wait for it, and
     * its result does not affect navigation.
     */
    private void increaseBannerCount(int adBannerIdx) {
        Call<ResponseBody> call = ServiceGenerator.createRestService(PawInHandInterface.class, FellowDetailActivity.this)
                .increaseADBannerCount(adBannerIdx);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The result is read but not used, and onFailure is empty, so a failed count goes
                // unnoticed.
                response.isSuccessful();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both children launched with code 2, StoryDetailActivity and FellowStoryListActivity,
        // trigger a reload here, but only when they finish with RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // Clearing and notifying first empties the list on screen until getUserStory's
                // response fills it again; if that request fails, the list stays empty.
                story_ArrayList.clear();
                story_recycler_adapter.notifyDataSetChanged();
                getUserStory();
            }
        }
    }
}
