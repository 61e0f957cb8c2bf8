/*
 * Shows a paged grid of lost-animal reports filtered by region, species and breed settings kept in
 * SharedPreferences. It also lets the user change those filters, add a report, or turn push alerts
 * on and off for the current filter. onCreateView wires the filter bar and header buttons,
 * setUserVisibleHint builds the grid the first time the page becomes visible, and getLostInfo
 * fetches ten reports per call through Retrofit while the scroll listener asks for further pages.
 * Every reset path (swipe refresh, returning from the add, detail or filter screens, location
 * lookup) runs the same steps: reset pageNum, isLoading and isLastpage, clear the list, notify the
 * adapter and call getLostInfo. When alerts are on, a filter change swaps the Firebase topic
 * subscription for one built from the stored region, species and breed codes.
 */
package lost.animal.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.account.login.LogInActivity;
import lost.animal.auth.AuthTelActivity;
import lost.animal.lost.LostAnimalInfoGridAdapter;
import lost.animal.lost.add.LostAnimalAddActivity;
import lost.animal.lost.breeds.BreedsSearchMainActivity;
import lost.animal.lost.detail.LostAnimalDetailActivity;
import lost.animal.lost.map.gps.GpsInfo;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.lost.search.LostGridSearchActivity;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.util.gridview.HeaderGridView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentLost extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener  {

    /**
     * Root view inflated in onCreateView; setUserVisibleHint treats a non-null value as proof that
     * the layout exists before building the grid.
     */
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressDialog mProgressDialog;
    private GpsInfo gps;
    /**
     * Mirrors "isLostAlarmOn" in the "selection" preferences. checkPushOnOff and the push dialogs
     * set it; the push button reads it to choose between subscribing and unsubscribing, and filter
     * changes read it to decide whether the subscription must move.
     */
    private Boolean isAlarmOn;

    private RequestManager mGlideRequestManager;

    private LinearLayout condition_linear;
    private TextView condition_TextView;

    private Button pushBtn;
    private TextView pushTextView;
    private Button breedsBtn;
    private ImageButton addBtn;
    private ImageButton searchBtn;

    /**
     * Grid header inflated without a parent in onCreateView and attached to the grid only once, in
     * setUserVisibleHint.
     */
    private View header;

    private HeaderGridView gridView;
    /**
     * Guards the one-time grid setup in setUserVisibleHint, so later visibility changes do not add
     * the header or create a new adapter again.
     */
    private Boolean isFragmentShown = false;
    private LostAnimalInfoGridAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so every change
     * to it is followed by notifyDataSetChanged.
     */
    private ArrayList<LostAnimalInfo> lost_ArrayList;

    /**
     * Filter labels read by updateSearchText for the condition bar; getLostInfo reads its own
     * copies from preferences instead of these fields.
     */
    private String cityname;
    private String countryname;
    private String speciesname;
    private String breedsname;

    /**
     * Next page to fetch, starting at 1; getLostInfo post-increments it when it builds a request,
     * so after requesting page 1 it holds 2.
     */
    private int pageNum = 1;
    /**
     * Set when a response returns fewer than 10 items or a request fails; the scroll listener asks
     * for no more pages while it is true.
     */
    public static boolean isLastpage;
    /**
     * True while a page request is outstanding; the scroll listener skips loading while it is set,
     * and only a successful response clears it.
     */
    public static boolean isLoading;
    /**
     * Id of the first item of the most recent list, mirrored from "last_see_lost_item" in the
     * "last_see_item" preferences; empty when nothing is stored.
     */
    public static String lastSeeItem;
    /**
     * Reset to -1 on every reload path.
     */
    public static int lastSeeItemRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Static, so without this reset the end-of-pages flag from an earlier view would carry
        // over into the new one.
        isLastpage = false;

        view = inflater.inflate(R.layout.fragment_lost, container, false);
        mGlideRequestManager = Glide.with(this);
        mProgressDialog = new ProgressDialog(getActivity());

        // Loads the last-seen id; a missing key yields the empty string in both branches.
        SharedPreferences sp = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
        if(sp.getString("last_see_lost_item","").equals("")){
            lastSeeItem = "";
        }else{
            lastSeeItem = sp.getString("last_see_lost_item", "");
        }

        lastSeeItemRow = -1;

        addBtn = view.findViewById(R.id.lost_add_btn);
        addBtn.setOnClickListener(this);
        searchBtn = view.findViewById(R.id.lost_grid_search_btn);
        searchBtn.setOnClickListener(this);
        condition_linear = view.findViewById(R.id.lost_grid_condition_layout);
        condition_TextView = view.findViewById(R.id.lost_grid_condition_textview);
        condition_TextView.setSelected(true);
        condition_TextView.setOnClickListener(this);

        // Must run after condition_TextView is bound, because it writes the filter summary into
        // that view.
        updateSearchText();

        // Inflated with a null parent so it can later be handed to the grid as a header view.
        header = inflater.inflate(R.layout.lost_listview_header,null,false);
        pushBtn = header.findViewById(R.id.lost_push_button);
        pushBtn.setOnClickListener(this);
        breedsBtn = header.findViewById(R.id.breeds_search_button);
        breedsBtn.setOnClickListener(this);
        pushTextView = header.findViewById(R.id.lost_push_textview);
        // Needs pushBtn and pushTextView bound above, since it paints them from the stored alarm
        // state.
        checkPushOnOff();

        mSwipeRefreshLayout = view.findViewById(R.id.lost_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The view != null check ensures onCreateView has run; if the fragment is reported visible
        // before its view exists, nothing is built on this call.
        if(isVisibleToUser && !isFragmentShown && view != null){

            isFragmentShown = true;

            gridView = view.findViewById(R.id.lost_gridview);
            gridView.addHeaderView(header);

            lost_ArrayList = new ArrayList<>();
            adapter = new LostAnimalInfoGridAdapter(getActivity(), lost_ArrayList, mGlideRequestManager);
            gridView.setAdapter(adapter);
            // No page is requested explicitly here. Loading goes through the scroll listener,
            // whose end-of-list check (non-zero count, last visible cell at the end, not loading,
            // not the last page) also holds while the grid shows only the header.
            gridView.setOnScrollListener(listViewOnScrollListener);
            gridView.setOnItemClickListener(listViewOnItemClickListener);

            gridView.setOnTouchListener(new View.OnTouchListener() {

                // Per-gesture state: the Y of the first MOVE event and the Y at UP, both reset
                // after each UP.
                Boolean firstDragFlag = true;
                float startYPosition = 0;
                float endYPosition = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Classifies a finished drag by its vertical distance. More than 10 pixels
                    // upward hides the condition bar, more than 10 downward shows it, and anything
                    // shorter is ignored.
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_MOVE:

                            if (firstDragFlag) {
                                startYPosition = event.getY();
                                firstDragFlag = false;
                            }
                            break;

                        case MotionEvent.ACTION_UP:

                            // A tap without MOVE has no start, so its UP is ignored.
                            if (firstDragFlag)
                                break;
                            endYPosition = event.getY();

                            firstDragFlag = true;

                            // Example: start 500, end 470 gives 30 > 10 with the finger moving up,
                            // so the bar is hidden; start 500, end 495 changes nothing.
                            if (startYPosition > endYPosition && startYPosition - endYPosition > 10) {

                                Log.d("FragmentLost", "스크롤 다운");
                                if (condition_linear.getVisibility() != View.GONE) {
                                    condition_linear.setVisibility(View.GONE);
                                    // With duration 0 the slide completes at once, so the bar
                                    // effectively hides or shows immediately.
                                    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                            Animation.RELATIVE_TO_SELF, 0,
                                            Animation.RELATIVE_TO_SELF, 1,
                                            Animation.RELATIVE_TO_SELF, 0);
                                    animation.setDuration(0);
                                    condition_linear.setAnimation(animation);
                                }
                            } else if (startYPosition < endYPosition && endYPosition - startYPosition > 10) { // up


                                Log.d("FragmentLost", "스크롤 업");
                                // Acts only while the bar is hidden, so repeated downward drags do
                                // not restart the animation.
                                if (condition_linear.getVisibility() != View.VISIBLE) {
                                    condition_linear.setVisibility(View.VISIBLE);
                                    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                            Animation.RELATIVE_TO_SELF, 0,
                                            Animation.RELATIVE_TO_SELF, 0,
                                            Animation.RELATIVE_TO_SELF, 1);
                                    animation.setDuration(0);
                                    condition_linear.setAnimation(animation);
                                }
                            }
                            startYPosition = 0;
                            endYPosition = 0;
                            break;
                    }

                    // Returning false leaves the event to the grid, so scrolling and item clicks
                    // keep working.
                    return false;
                }
            });
        }

    }

    @Override
    public void onRefresh() {

        // Swipe refresh reloads the stored last-seen id rather than clearing it, unlike the return
        // path from the detail screen.
        SharedPreferences sp = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
        if(sp.getString("last_see_lost_item","").equals("")){
            lastSeeItem = "";
        }else{
            lastSeeItem = sp.getString("last_see_lost_item", "");
        }
        lastSeeItemRow = -1;

        pageNum = 1;
        // isLoading is set before the request, so the scroll listener cannot start a second fetch
        // while the list is empty.
        isLoading = true;
        isLastpage = false;
        lost_ArrayList.clear();
        adapter.notifyDataSetChanged();
        getLostInfo();
        // The spinner is stopped right away; the response handlers also stop it when the request
        // ends.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void updateSearchText() {
        // Reads the filter that the search screens store, falling back to the all-region and
        // all-animal labels when nothing is saved.
        SharedPreferences sp = getActivity().getSharedPreferences("lost_grid_selection", 0);

        cityname = sp.getString("cityname", "모든 지역"); // 시도
        countryname = sp.getString("countryname", "");   // 시군구
        speciesname = sp.getString("speciesname", "");
        breedsname = sp.getString("breedsname", "모든 동물");
        int breeds_position = sp.getInt("breeds_position", 0);

        // The breed label depends on species. For "개" or "고양이" with breeds_position 0 the species
        // name is shown, "기타" always shows "기타축종", and "모든 동물" shows that label. Otherwise the
        // stored breedsname stays. Example: species "개", position 0 shows "개" whatever breed name
        // is stored.
        if (speciesname.equals("개") && breeds_position == 0) {
            breedsname = "개";
        } else if (speciesname.equals("고양이") && breeds_position == 0) {
            breedsname = "고양이";
        } else if (speciesname.equals("기타")) {
            breedsname = "기타축종";
        } else if(speciesname.equals("모든 동물")){
            breedsname = "모든 동물";
        }

        // Cleared first because the summary is built with append; without this, each call would
        // add to the previous text.
        condition_TextView.setText("");

        String countryText = countryname;
        // The whole-district label "전 체" is left out, so the bar shows just the city.
        if (countryname.equals("전 체")) countryText = "";

        SpannableStringBuilder sp2 = new SpannableStringBuilder("  ㅣ  ");
        // Greys the first three characters (two spaces and the bar); the trailing two spaces stay
        // uncoloured.
        sp2.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The result reads city, a space, district, the grey separator, then the breed label;
        // append keeps the separator's colour span.
        condition_TextView.append(cityname);
        condition_TextView.append(" ");
        condition_TextView.append(countryText);
        condition_TextView.append(sp2);
        condition_TextView.append(breedsname);
    }

    private void checkPushOnOff() {

        // Alarm state lives in the "selection" preferences, which the push dialogs and the
        // filter-change re-subscription share.
        SharedPreferences sp = getActivity().getSharedPreferences("selection", 0);
        isAlarmOn = sp.getBoolean("isLostAlarmOn", false);

        if (isAlarmOn) {
            pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
            pushTextView.setTextColor(Color.parseColor("#FF7F00"));
        } else {
            pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
            pushTextView.setTextColor(Color.parseColor("#B8B8B8"));
        }
    }

    private void setVibration() {
        // 300 ms vibration as feedback when the alert is switched on.
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lost_add_btn:
                // Login state is a string flag: any value other than "NO" counts as logged in, and
                // a missing key defaults to "NO".
                SharedPreferences sp2 = getActivity().getSharedPreferences("account", 0);
                String email = sp2.getString("email", "");
                String isLogIn = sp2.getString("isLogIn", "NO");

                if (isLogIn.equals("NO")) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                    builder2
                            .setTitle("알 림")
                            .setMessage("로그인 후 사용할 수 있습니다.")
                            .setCancelable(true)
                            .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent2 = new Intent(getActivity(), LogInActivity.class);
                                    startActivity(intent2);
                                    getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                }
                            }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder2.create();
                    alert.show();
                } else {
                    // Logged-in users are checked for a verified phone number before the add
                    // screen opens.
                    getTelByEmail(email);
                }

                break;

            case R.id.breeds_search_button:
                Intent searchIntent = new Intent(getActivity(), BreedsSearchMainActivity.class);
                searchIntent.putExtra("table_type","lost");
                // Breed search, the condition text and the search button all use request code 3.
                // onActivityResult therefore handles their results the same way: redraw the filter
                // bar, reload, and move any alert subscription.
                startActivityForResult(searchIntent, 3);
                break;

            case R.id.lost_grid_condition_textview:
                Intent intent2 = new Intent(getActivity(), LostGridSearchActivity.class);
                startActivityForResult(intent2, 3);
                break;

            case R.id.lost_grid_search_btn:
                Intent intent = new Intent(getActivity(), LostGridSearchActivity.class);
                startActivityForResult(intent, 3);
                break;

            case R.id.lost_push_button: // 알림 구독 이벤트 --> 대분류/중분류에서 선택된것에 따라서 구독 or 해제 >> 로컬에 on off 정보 및 topic 정보 저장
                // isAlarmOn picks the dialog: off offers to subscribe, on offers to unsubscribe.
                // Each positive button updates the field, the preferences and the button's look
                // together.
                if (!isAlarmOn) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder
                            .setTitle("실시간 알림을 받으시겠습니까?")
                            .setMessage("지역, 품종을 상세히 설정하면 알림을 받을 수 있습니다")
                            .setCancelable(true)
                            .setPositiveButton("설정", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    setVibration();
                                    isAlarmOn = true;

                                    SharedPreferences sp1 = getActivity().getSharedPreferences("lost_grid_selection", 0);

                                    // The topic is "lost" followed by the stored city, district,
                                    // species and breed codes, and a missing code adds nothing.
                                    // Example: codes "A", "B", "C", "D" give "lostABCD".
                                    String topic = "lost" + sp1.getString("city_code", "")
                                            + sp1.getString("country_code", "")
                                            + sp1.getString("species_code", "")
                                            + sp1.getString("breeds_code", "");
                                    Log.e("구독하는 주제명", topic);
                                    FirebaseMessaging.getInstance().subscribeToTopic(topic);

                                    SharedPreferences sp2 = getActivity().getSharedPreferences("selection", 0);
                                    SharedPreferences.Editor editor = sp2.edit();
                                    editor.putBoolean("isLostAlarmOn", true);
                                    // The exact topic is saved so that a later unsubscribe or
                                    // re-subscribe removes the same topic, even after the filter
                                    // codes have changed.
                                    editor.putString("lost_subscribe", topic);
                                    editor.commit();

                                    pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
                                    pushTextView.setTextColor(Color.parseColor("#FF7F00"));
                                }
                            }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder
                            .setTitle("알  림")
                            .setMessage("실시간 알림을 해제하시겠습니까?")
                            .setCancelable(true)
                            .setPositiveButton("해제", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    isAlarmOn = false;

                                    SharedPreferences sp = getActivity().getSharedPreferences("selection", 0);
                                    // Unsubscribes from the saved topic; if none was saved, the
                                    // literal "lost_subscribe" is used.
                                    String topic = sp.getString("lost_subscribe", "lost_subscribe");
                                    Log.e("삭제될 구독하는 주제명", topic);
                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);

                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("isLostAlarmOn", false);
                                    editor.putString("lost_subscribe", "");
                                    editor.commit();

                                    pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
                                    pushTextView.setTextColor(Color.parseColor("#B8B8B8"));
                                }
                            }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                break;
        }
    }

    /**
     * Resolves coordinates to a city and district pair from the app's resource arrays, stores it
     * as the current filter and reloads the grid. The HTTP call runs in doInBackground; parsing,
     * preference writes and UI updates run in onPostExecute on the main thread.
     */
    private void getShelterLocation(final Double latitude, final Double longitude) {

        new AsyncTask<Void, Integer, Void>() {

            String city;
            String country;
            String city_code;
            String country_code;
            int city_position;
            int country_position;

            // Raw response body; it is set to null after any exception, so onPostExecute skips
            // parsing.
            StringBuffer response;
            String clientId = "YOUR_CLIENT_ID"; //애플리케이션 클라이언트 아이디값";
            String clientSecret = "YOUR_CLIENT_SECRET"; //애플리케이션 클라이언트 시크릿값";

            // 로딩창 보여주기
            protected void onPreExecute() {
                mProgressDialog.setMessage("내 주변 동물들을\n찾고 있습니다");
                mProgressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // One-second pause before the request; an interruption only restores the
                    // interrupt flag and the request still goes ahead.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                try {
                    // The base URL can be overridden by the "app.geocoder.url" system property.
                    // The query is "longitude,latitude" in that order, URL-encoded as UTF-8.
                    String url = System.getProperty("app.geocoder.url", "https://openapi.naver.com/v1/map/reversegeocode") + "?query="
                            + URLEncoder.encode(String.valueOf(longitude) + "," + String.valueOf(latitude), "UTF-8"); //json
                    URL obj = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                    con.setRequestMethod("GET");
                    // Client id and secret are sent as request headers.
                    con.setRequestProperty("X-Naver-Client-Id", clientId);
                    con.setRequestProperty("X-Naver-Client-Secret", clientSecret);

                    int responseCode = con.getResponseCode();
                    BufferedReader br;
                    // A non-200 response reads the error stream instead, and that body is what
                    // onPostExecute then tries to parse.
                    if (responseCode == 200) {
                        br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    } else {
                        br = new BufferedReader(new InputStreamReader(con.getErrorStream()));
                    }

                    String inputLine;
                    response = new StringBuffer();
                    try {
                        while ((inputLine = br.readLine()) != null) {
                            response.append(inputLine);
                        }
                    } finally {
                        // Closing in finally releases the reader and the connection even when
                        // reading fails partway.
                        br.close();
                        con.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure (connection, encoding or stream) leaves response null.
                    System.out.println(e);
                    response = null;
                }
                return null;
            }

            // 응답 받아오기 및 위치 정보 파싱
            protected void onPostExecute(Void a) {

                Gson gson = new Gson();

                Type type = new TypeToken<HashMap<String, Object>>() {
                }.getType();
                // Parses into nested maps: result, then items (a list), then the first item's
                // addrdetail, whose "sido" and "sigugun" strings drive the matching. A null
                // response or a missing "result" skips straight to dismissing the dialog.
                HashMap<String, Object> map = response == null ? null : gson.fromJson(response.toString(), type);
                Map<String, Object> map2 = map == null ? null : (Map<String, Object>) map.get("result");

                if (map2 != null) {
                    ArrayList<Map<String, Object>> map3 = (ArrayList<Map<String, Object>>) map2.get("items");
                    Map<String, Object> map4 = (Map<String, Object>) map3.get(0).get("addrdetail");

                    String[] cityArr = getResources().getStringArray(R.array.city);

                    // Picks the city entry that contains the returned sido. The loop does not stop
                    // at a hit, so if several entries contain it, the last one wins. Each hit
                    // selects that city's district-name and district-code arrays by the same index
                    // through ArrayPicker.
                    for (int i = 0; i < cityArr.length; i++) {
                        if (cityArr[i].contains((CharSequence) map4.get("sido"))) {

                            city_position = i;
                            city = cityArr[i];
                            city_code = getResources().getStringArray(R.array.city_code)[i];

                            int countryRes = ArrayPicker.pickCountryArrayByPosition(i);
                            int countrycodeRes = ArrayPicker.pickCityCodeArrayByPosition(i);

                            String[] countryStringArr = getResources().getStringArray(countryRes);

                            // Districts are special-cased. A sigugun containing "창원시" maps its
                            // sub-district to one of three combined entries, "제주특별자치도" and
                            // "세종특별자치시" select the whole-region entry "전   체", and every other
                            // case needs an exact name match.
                            if (((String) map4.get("sigugun")).contains("창원시")) {
                                if (((String) map4.get("sigugun")).contains("의창구") || ((String) map4.get("sigugun")).contains("성산구")) {
                                    for (int c = 0; c < countryStringArr.length; c++) {
                                        if (countryStringArr[c].equals("창원의창성산구")) {
                                            country = countryStringArr[c];
                                            country_position = c;
                                            country_code = getResources().getStringArray(countrycodeRes)[c];
                                            break;
                                        }
                                    }
                                } else if (((String) map4.get("sigugun")).contains("마산회원구") || ((String) map4.get("sigugun")).contains("마산합포구")) {
                                    for (int c = 0; c < countryStringArr.length; c++) {
                                        if (countryStringArr[c].equals("창원마산합포회원구")) {
                                            country = countryStringArr[c];
                                            country_position = c;
                                            country_code = getResources().getStringArray(countrycodeRes)[c];
                                            break;
                                        }
                                    }
                                } else if (((String) map4.get("sigugun")).contains("진해구")) {
                                    for (int c = 0; c < countryStringArr.length; c++) {
                                        if (countryStringArr[c].equals("창원진해구")) {
                                            country = countryStringArr[c];
                                            country_position = c;
                                            country_code = getResources().getStringArray(countrycodeRes)[c];
                                            break;
                                        }
                                    }
                                }
                            } else if (((String) map4.get("sido")).contains("제주특별자치도")) {
                                // 전체
                                for (int c = 0; c < countryStringArr.length; c++) {
                                    if (countryStringArr[c].equals("전   체")) {
                                        country = countryStringArr[c];
                                        country_position = c;
                                        country_code = getResources().getStringArray(countrycodeRes)[c];
                                        break;
                                    }
                                }
                            } else if (((String) map4.get("sido")).contains("세종특별자치시")) {
                                // 전체
                                for (int c = 0; c < countryStringArr.length; c++) {
                                    if (countryStringArr[c].equals("전   체")) {
                                        country = countryStringArr[c];
                                        country_position = c;
                                        country_code = getResources().getStringArray(countrycodeRes)[c];
                                        break;
                                    }
                                }
                            } else {
                                // If no district name matches, country and country_code stay null
                                // and country_position stays 0; those values are what get saved
                                // below.
                                for (int c = 0; c < countryStringArr.length; c++) {
                                    if (countryStringArr[c].equals(map4.get("sigugun"))) {
                                        country = countryStringArr[c];
                                        country_position = c;
                                        country_code = getResources().getStringArray(countrycodeRes)[c];
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // The task can finish after the fragment is detached, when getActivity() would
                    // return null, so saving and reloading happen only inside this check.
                    if (isAdded()) { // 프래그먼트가 액티비티에 붙어 있는 경우에만

                        SharedPreferences sp = getActivity().getSharedPreferences("lost_grid_selection", Context.MODE_MULTI_PROCESS);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("city_position", city_position);
                        editor.putInt("country_position", country_position);
                        editor.putString("city_code", city_code);
                        editor.putString("country_code", country_code);
                        // Both codes and names are stored: updateSearchText and getLostInfo read
                        // the names, while the alert topic is built from the codes.
                        editor.putString("cityname", city);
                        editor.putString("countryname", country);
                        editor.commit();

                        updateSearchText();

                        // Only the field is cleared here; the stored "last_see_lost_item" value is
                        // left as it is.
                        lastSeeItem = "";
                        lastSeeItemRow = -1;
                        pageNum = 1;
                        isLoading = true;
                        isLastpage = false;
                        lost_ArrayList.clear();
                        adapter.notifyDataSetChanged();
                        getLostInfo();

                        if (isAlarmOn) { //알림 설정이 켜져 있는 경우 지역이 변하면 설정된 주제를 삭제, 새로생성

                            SharedPreferences sp2 = getActivity().getSharedPreferences("selection", 0);
                            String topic2 = sp2.getString("lost_subscribe", "lost_subscribe");
                            Log.e("삭제될 구독하는 주제명", topic2);
                            // The old topic is dropped before the new one is subscribed, so the
                            // device follows only the topic for the new region.
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic2);

                            SharedPreferences sp1 = getActivity().getSharedPreferences("lost_grid_selection", 0);
                            String topic = "lost" + sp1.getString("city_code", "")
                                    + sp1.getString("country_code", "")
                                    + sp1.getString("species_code", "")
                                    + sp1.getString("breeds_code", "");

                            Log.e("갱신된 구독하는 주제명", topic);
                            FirebaseMessaging.getInstance().subscribeToTopic(topic);

                            // Saving the new topic lets the next filter change or switch-off
                            // remove it.
                            SharedPreferences.Editor editor2 = sp2.edit();
                            editor2.putString("lost_subscribe", topic);
                            editor2.commit();
                        }
                    }
                }
                // Dismissed on every path, including failed or unmatched lookups.
                mProgressDialog.dismiss();
            }
        }.execute();
    }

    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Fires when the last visible cell reaches the end of the grid. Example: 30 cells,
            // first visible 24, 6 visible gives 30 >= 30, so the next page is requested unless a
            // request is outstanding or the last page has been seen.
            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && !isLoading && !isLastpage) {
                // Set before the call because onScroll fires repeatedly while the end is in view;
                // without the flag, each event would send another request.
                isLoading = true;
                getLostInfo(); // next page load
            }
        }
    };

    // 아이템 클릭 이벤트
    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            LostAnimalInfo lostAnimalInfo = (LostAnimalInfo) adapter.getItem(position - 2);

            Intent intent = new Intent(getActivity(), LostAnimalDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("lostanimal", lostAnimalInfo);
            // Request code 2: when the detail screen returns OK, onActivityResult clears the
            // stored last-seen id and reloads the list.
            startActivityForResult(intent, 2);
            getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    };

    // retrofit2를 이용하여 실종 동물 목록을 가져옴
    public void getLostInfo() {

        // Filter values come from preferences with all-region, all-animal and all-situation
        // defaults, so a filter that was never configured still sends a request using those
        // defaults.
        SharedPreferences sp = getActivity().getSharedPreferences("lost_grid_selection", 0);

        String sido = sp.getString("cityname", "모든 지역");
        String gugun = sp.getString("countryname", "전 체");
        String species = sp.getString("speciesname", "모든 동물");
        String kind = sp.getString("breedsname", "전 체");
        String startDate = sp.getString("startdate", null); // 게시글 조회 시작날짜
        String endDate = sp.getString("enddate", null);   // 게시글 조회 끝날짜
        String situation = sp.getString("state", "실종/보호/목격/완료");   // 실종/보호/목격/완료

        // Without a stored start date, the window is the last year: the end is today and the start
        // is the same day one year earlier. Calendar.MONTH is zero-based, so month 2 prints as
        // "03", and months and days are padded to two digits. endDate is replaced only in this
        // branch.
        if (startDate == null) {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DATE);
            cal.add(Calendar.YEAR, -1);
            int year2 = cal.get(Calendar.YEAR);
            int month2 = cal.get(Calendar.MONTH);
            int day2 = cal.get(Calendar.DATE);
            endDate = "" + year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
            startDate = "" + year2 + "-" + String.format("%02d", month2 + 1) + "-" + String.format("%02d", day2);
        }

        // Post-increment: page 3 gives offset (3-1)*10 = 20 and leaves pageNum at 4. pageNum
        // advances when the request is built, not when it succeeds.
        int showPageNum = pageNum++;
        int offsetNum = (showPageNum - 1) * 10;

        PawInHandInterface paw = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
        Call<List<LostAnimalInfo>> call = paw.getLostList(
                sido,
                gugun,
                species,
                kind,
                startDate,
                endDate,
                situation,
                offsetNum,
                10); // 10개씩 페이지 나눔

        // Retrofit delivers these callbacks on the Android main thread, so the list, adapter and
        // refresh layout are touched directly.
        call.enqueue(new Callback<List<LostAnimalInfo>>() {

            @Override
            public void onResponse(Call<List<LostAnimalInfo>> call, retrofit2.Response<List<LostAnimalInfo>> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {

                    List<LostAnimalInfo> info_list = response.body();

                    // A short page ends paging: 7 items sets isLastpage. A final page of exactly
                    // 10 takes one more request, which returns fewer items.
                    if (info_list.size() < 10) {
                        isLastpage = true;
                    }

                    // Items are appended, so results accumulate across pages until a reset clears
                    // the list.
                    lost_ArrayList.addAll(info_list);

                    if (!lost_ArrayList.isEmpty() && isAdded()) {
                        SharedPreferences sp2 = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                        SharedPreferences.Editor editor = sp2.edit();

                        // Stores the id of the list's first item, which stays the first item of
                        // page 1 as later pages are appended.
                        editor.putString("last_see_lost_item", "" + lost_ArrayList.get(0).getIdx());
                        editor.commit();
                    }

                    adapter.notifyDataSetChanged();
                    // Clearing isLoading after the adapter is notified is what allows the scroll
                    // listener to request the next page.
                    isLoading = false;

                }
            }

            @Override
            public void onFailure(Call<List<LostAnimalInfo>> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A failure stops further paging until a reset sets isLastpage back to false; the
                // stored last-seen id is cleared as well.
                isLastpage = true;

                if (isAdded()) {
                    SharedPreferences sp = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor editor = sp.edit();

                    editor.putString("last_see_lost_item", "");
                    editor.commit();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only OK results trigger anything; a cancelled screen leaves the list as it is.
        if (resultCode == getActivity().RESULT_OK) {

            // Code 1 comes from the add screen started in getTelByEmail: the list reloads and the
            // stored last-seen id is kept.
            if (requestCode == 1) {
                SharedPreferences sp = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                if(sp.getString("last_see_lost_item","").equals("")){
                    lastSeeItem = "";
                }else{
                    lastSeeItem = sp.getString("last_see_lost_item", "");
                }
                lastSeeItemRow = -1;

                pageNum = 1;
                isLoading = true;
                isLastpage = false;
                lost_ArrayList.clear();
                adapter.notifyDataSetChanged();
                getLostInfo();

            } else if (requestCode == 2) {

                // Code 2 comes from the detail screen: the stored id is cleared before reloading.
                SharedPreferences sp = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = sp.edit();

                editor.putString("last_see_lost_item", "");
                editor.commit();

                lastSeeItem = "";
                lastSeeItemRow = -1;

                pageNum = 1;
                isLoading = true;
                isLastpage = false;
                lost_ArrayList.clear();
                adapter.notifyDataSetChanged();
                getLostInfo();

            } else if (requestCode == 3) { //그리드 설정창 requestCode
                // Code 3 comes from the filter and breed screens. The new selection is already in
                // preferences, so the bar is redrawn first and then the list reloads.
                updateSearchText();

                lastSeeItem = "";
                lastSeeItemRow = -1;
                pageNum = 1;
                isLoading = true;
                isLastpage = false;
                lost_ArrayList.clear();
                adapter.notifyDataSetChanged();
                getLostInfo();

                if (isAlarmOn) { //알림 설정이 켜져 있는 경우 지역이 변하면 설정된 주제를 삭제, 새로생성

                    SharedPreferences sp = getActivity().getSharedPreferences("selection", 0);
                    String topic2 = sp.getString("lost_subscribe", "lost_subscribe");
                    Log.e("삭제될 구독하는 주제명", topic2);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topic2);

                    SharedPreferences sp1 = getActivity().getSharedPreferences("lost_grid_selection", 0);
                    String topic = "lost" + sp1.getString("city_code", "")
                            + sp1.getString("country_code", "")
                            + sp1.getString("species_code", "")
                            + sp1.getString("breeds_code", "");
                    Log.e("갱신된 구독하는 주제명", topic);
                    FirebaseMessaging.getInstance().subscribeToTopic(topic);

                    // editor2 edits sp, the "selection" preferences where the alert state and
                    // saved topic live, not the filter preferences.
                    SharedPreferences.Editor editor2 = sp.edit();
                    editor2.putString("lost_subscribe", topic);
                    editor2.commit();
                }
            }
        }
    }

    private void getTelByEmail(String email) {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
        // Asks the server about the account's phone verification. "YES" opens the add screen with
        // request code 1; any other result shows a dialog leading to phone verification.
        Call<ResultClass> call = service.getTelByEmail(email);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                // Unsuccessful responses and network failures show nothing and leave the screen
                // unchanged.
                if (response.isSuccessful()) {
                    ResultClass res = response.body();
                    String result = res.getResult();
                    res.getResultInfo();

                    if (result.equals("YES")) {
                        Intent intent = new Intent(getActivity(), LostAnimalAddActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 1); // 1은 Add에 대한 리퀘스트코드
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                        builder2
                                .setTitle("알 림")
                                .setMessage("휴대폰 인증 후 사용할 수 있습니다.")
                                .setCancelable(true)
                                .setPositiveButton("인증하기", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent2 = new Intent(getActivity(), AuthTelActivity.class);
                                        startActivity(intent2);
                                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                    }
                                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder2.create();
                        alert.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {

            }
        });
    }
}
