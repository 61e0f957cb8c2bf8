/*
 * Shows a paged list of abandoned animals fetched from an open API through Retrofit, filtered by
 * search conditions stored in the "selection" SharedPreferences. onCreateView builds the list with
 * a header (push toggle and image search button) and a loading footer. The scroll listener calls
 * getAnimalList near the end of the list; getAnimalList refreshes the query fields through
 * getSearchCondition, requests page pageNum of 10 rows and appends the result. Pull-to-refresh and
 * a RESULT_OK from the search screen both reset paging and clear the list before fetching again.
 * The push toggle schedules or cancels a repeating restart alarm and an ongoing notification, and
 * persists isAlarmOn. The static isLoading and isLastpage flags are shared by the scroll listener
 * and the network callbacks.
 */
package lost.animal.fragment.shelter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.abandoned.search.AnimalListAdapter;
import lost.animal.abandoned.search.SearchActivity;
import lost.animal.account.profile.animallike.ProfileAnimalLikeActivity;
import lost.animal.alarm.PersistentService;
import lost.animal.alarm.RestartReceiver;
import lost.animal.help.HelpActivity;
import lost.animal.lost.breeds.BreedsSearchMainActivity;
import lost.animal.lost.map.gps.GpsInfo;
import lost.animal.main.R;
import lost.animal.mylist.MyListActivity;
import lost.animal.object.Animal;
import lost.animal.retrofit.OpenApiInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.animalresponse.AnimalResponse;
import lost.animal.shelter.ShelterActivity;
import lost.animal.tabmain.MainTabActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ClickableViewAccessibility")
public class FragmentShelterAnimal extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    // const
    private final static int REBOOT_DELAY_TIMER = 30*60*1000; // 30분

    // variable - view
    private FloatingActionMenu mFAB_menu;
    /**
     * All three menu buttons share btnOnClickListener, which dispatches on the view id.
     */
    private FloatingActionButton alarm_FAB;
    private FloatingActionButton interest_FAB;
    private FloatingActionButton shelter_FAB;
    private ImageButton searchBtn;
    private TextView condition_TextView;
    private LinearLayout condition_linear;
    private LinearLayout loadingLayout;
    private View view;
    /**
     * Added to the ListView as a header, so every adapter position is one less than the ListView
     * position passed to onItemClick.
     */
    private View header;
    private Button pushBtn;
    private TextView pushTextView;
    private ListView animal_ListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Button image_search_btn;

    // variable - push
    private Intent sIntent;
    /**
     * Boxed and null until checkPushOnOff loads it. The push button click unboxes it, so
     * checkPushOnOff must run before that button can be tapped.
     */
    private Boolean isAlarmOn;

    // variable - listview
    private AnimalListAdapter animal_ListAdapter;
    /**
     * Backing list of animal_ListAdapter. It is changed in place (clear, addAll) and then
     * notifyDataSetChanged is called, so the adapter must keep this same instance.
     */
    private ArrayList<Animal> animal_ArrayList;
    /**
     * Set when a page returns fewer than 10 rows, no item list, or an error. Once set, the scroll
     * listener stops requesting pages until a refresh or a new search clears it.
     */
    public static boolean isLastpage = false;
    /**
     * Prevents overlapping requests. It is set to true before each getAnimalList call and cleared
     * in both network callbacks.
     */
    public static boolean isLoading = false;
    /**
     * Static, so other classes can read it without this instance. It is reloaded from the
     * "last_see_item" preferences on create and refresh, and cleared after a new search.
     */
    public static String lastSeeItem;
    /**
     * -1 means no row is marked. It is reset whenever the list is reloaded.
     */
    public static int lastSeeItemRow;
    /**
     * Becomes true the first time the fragment is reported visible after its view exists.
     */
    private Boolean isFragmentShown = false;

    // variable
    private String state = "";
    private String s_date = "";
    private String e_date = "";
    private String city = "";
    private String country = "";
    private String species = "";
    private String breeds = "";
    private String shelter = "";
    private Boolean isRecent = false;
    private GpsInfo gps;
    /**
     * 1-based page index, post-incremented in getAnimalList. The first request sends "1" and
     * leaves the field at 2.
     */
    private int pageNum = 1;

    /**
     * Display names read by updateSearchText for the condition bar, separate from the code values
     * used in the query.
     */
    private String cityname;
    private String countryname;
    private String speciesname;
    private String breedsname;

    /**
     * Date parts filled by setRecentDate. The month values are Calendar's 0-based months.
     */
    private int eYear, eMonth, eDay, sYear, sMonth, sDay;
    private ProgressDialog mProgressDialog;
    /**
     * Glide manager bound to this fragment's lifecycle and handed to the adapter for loading row
     * images.
     */
    private RequestManager mGlideRequestManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // isLastpage and isLoading are static and may still be set from an earlier view, so they
        // are reset before the list can scroll.
        isLastpage = false;
        isLoading = false;
        // attachToRoot is false because the Fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_shelter_animal,container,false);
        sIntent = new Intent(getActivity(), PersistentService.class);
        mGlideRequestManager = Glide.with(this);
        mProgressDialog = new ProgressDialog(getActivity());
        mFAB_menu = (FloatingActionMenu) view.findViewById(R.id.main_fab_menu);
        // On versions before API 21 the menu gets an 8 dp right margin, converted to pixels by
        // dpToPx.
        if (Build.VERSION.SDK_INT < 21) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mFAB_menu.getLayoutParams();
            marginParams.setMargins(0, 0, dpToPx(getActivity(),8), 0);
            mFAB_menu.setLayoutParams(marginParams);
        }
        alarm_FAB = (FloatingActionButton) view.findViewById(R.id.main_fab1);
        alarm_FAB.setOnClickListener(btnOnClickListener);
        interest_FAB = (FloatingActionButton) view.findViewById(R.id.main_fab2);
        interest_FAB.setOnClickListener(btnOnClickListener);
        shelter_FAB = (FloatingActionButton) view.findViewById(R.id.main_fab3);
        shelter_FAB.setOnClickListener(btnOnClickListener);

        // "last_see_animal_item" holds the notify number of the first row of the last successful
        // fetch. The branch below leaves lastSeeItem equal to the stored value, or "" when nothing
        // is stored.
        SharedPreferences sf = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
        if(sf.getString("last_see_animal_item","").equals(""))
            lastSeeItem = "";
        else
            lastSeeItem = sf.getString("last_see_animal_item", "");
        lastSeeItemRow = -1;

        searchBtn = (ImageButton) view.findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(btnOnClickListener);
        condition_linear = (LinearLayout) view.findViewById(R.id.condition_layout);
        condition_TextView = (TextView) view.findViewById(R.id.condition_textview);
        // A TextView must be selected for marquee ellipsizing to scroll, if its layout uses that
        // mode.
        condition_TextView.setSelected(true);
        condition_TextView.setOnClickListener(btnOnClickListener);

        // Needs condition_TextView, which is assigned just above.
        updateSearchText();
        // Inflated without a parent so it can be passed to addHeaderView.
        header = inflater.inflate(R.layout.main_listview_header, null, false);
        pushBtn = (Button) header.findViewById(R.id.main_push_button);
        pushBtn.setOnClickListener(btnOnClickListener);
        pushTextView = (TextView) header.findViewById(R.id.main_push_textview);
        image_search_btn = (Button) header.findViewById(R.id.shelter_image_search_button);
        image_search_btn.setOnClickListener(btnOnClickListener);
        // Must follow the header lookups, because it writes to pushBtn and pushTextView.
        checkPushOnOff();

        // ListView
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.main_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        animal_ListView = (ListView) view.findViewById(R.id.animal_listview);
        // Header and footer are added before setAdapter, which older platform versions require.
        animal_ListView.addHeaderView(header);
        animal_ArrayList = new ArrayList<>();
        animal_ListAdapter = new AnimalListAdapter(getActivity(),R.layout.animal_listrow, animal_ArrayList, "main", mGlideRequestManager);
        loadingLayout = (LinearLayout) View.inflate(getActivity(), R.layout.loading, null);
        loadingLayout.setOnClickListener(null);
        animal_ListView.addFooterView(loadingLayout);
        animal_ListView.setAdapter(animal_ListAdapter);
        // The scroll listener is the only caller of getAnimalList in this method. Because the
        // header and footer make totalItemCount 2 even with no animals, its end-of-list check can
        // also fire for an empty list.
        animal_ListView.setOnScrollListener(listViewOnScrollListener);
        animal_ListView.setOnItemClickListener(listViewOnItemClickListener);
        // Measures each drag from its first ACTION_MOVE to its ACTION_UP and hides or shows the
        // condition bar by direction. It returns false, so the ListView still scrolls normally.
        animal_ListView.setOnTouchListener(new AbsListView.OnTouchListener() {
            Boolean firstDragFlag = true;
            float startYPosition = 0;
            float endYPosition = 0;
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_MOVE:
                    {
                        if(firstDragFlag)
                        {
                            startYPosition = event.getY();
                            firstDragFlag = false;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        // A tap with no ACTION_MOVE leaves startYPosition unset, so it is ignored
                        // here and does not count as a scroll.
                        if(firstDragFlag)
                            break;
                        endYPosition = event.getY();
                        firstDragFlag = true;

                        // 스크롤 다운
                        if(startYPosition > endYPosition && startYPosition - endYPosition > 10)
                        {
                            Log.d("FragmentShelterAnimal","스크롤 다운");
                            if(condition_linear.getVisibility() != View.GONE)
                            {
                                condition_linear.setVisibility(View.GONE);
                                Animation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                                        Animation.RELATIVE_TO_SELF, 0);
                                // A duration of 0 makes the visibility change take effect at once.
                                // The translate values only set the offsets of that single frame.
                                ani.setDuration(0);
                                condition_linear.setAnimation(ani);
                            }
                        }
                        // 스크롤 업
                        else if(startYPosition < endYPosition && endYPosition - startYPosition > 10)
                        {
                            Log.d("FragmentShelterAnimal","스크롤 업");
                            if(condition_linear.getVisibility() != View.VISIBLE)
                            {
                                condition_linear.setVisibility(View.VISIBLE);
                                Animation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_SELF, 1);
                                ani.setDuration(0);
                                condition_linear.setAnimation(ani);
                            }
                        }
                        // Cleared so the next gesture is measured from its own first move.
                        startYPosition = 0;
                        endYPosition = 0;
                        break;
                    }
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible report after the view exists sets the flag. Reports before
        // onCreateView, when view is still null, are ignored.
        if (isVisibleToUser && !isFragmentShown && view != null)
            isFragmentShown = true;
    }


    public static int dpToPx(Context context, float dp)
    {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 5 dp at density
        // 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reloads from page 1 with the stored last-seen item. isLoading is set before the list is
     * cleared, so the scroll listener cannot start a second request. The spinner is hidden right
     * away because enqueue returns immediately; the footer shows progress until the response
     * arrives.
     */
    @Override
    public void onRefresh()
    {
        SharedPreferences sf = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
        if(sf.getString("last_see_animal_item","").equals(""))
            lastSeeItem = "";
        else
            lastSeeItem = sf.getString("last_see_animal_item", "");
        lastSeeItemRow = -1;

        pageNum = 1;
        isLoading = true;
        isLastpage = false;
        loadingLayout.setVisibility(View.VISIBLE);
        animal_ArrayList.clear();
        animal_ListAdapter.notifyDataSetChanged();
        getAnimalList();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    // Activity For Result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();

        switch (requestCode) {
            case 1:
                // RESULT_OK is a static Activity constant reached through the instance, so
                // activity must be non-null only because of the dereference.
                if (resultCode == activity.RESULT_OK) {
                    updateSearchText();
                    checkPushOnOff();
                    lastSeeItem = "";
                    lastSeeItemRow = -1;

                    pageNum = 1;
                    isLoading = true;
                    isLastpage = false;
                    loadingLayout.setVisibility(View.VISIBLE);
                    animal_ArrayList.clear();
                    animal_ListAdapter.notifyDataSetChanged();
                    getAnimalList();
                }
                break;
        }
    }

    /**
     * Builds the condition bar text as the city, a space, the country, a grey separator, then the
     * breed label. Every part comes from the "selection" preferences.
     */
    public void updateSearchText()
    {
        SharedPreferences pref = getActivity().getSharedPreferences("selection", 0);
        cityname = pref.getString("cityname","모든 지역");
        countryname = pref.getString("countryname", "");
        speciesname = pref.getString("speciesname", "");

        breedsname = pref.getString("breedsname", "모든 동물");
        // With breeds_position 0 and either of the first two species values, the label falls back
        // to the species name. The other two species values replace the breed label whatever the
        // position is.
        int position = pref.getInt("breeds_position", 0);

        if(speciesname.equals("개") && position == 0)
            breedsname = "개";
        else if(speciesname.equals("고양이") && position == 0)
            breedsname = "고양이";
        else if(speciesname.equals("기타"))
            breedsname = "기타축종";
        else if(speciesname.equals("모든 동물"))
            breedsname = "모든 동물";

        // append accumulates text, so the view is cleared before the text is rebuilt.
        condition_TextView.setText("");
        String countryText = countryname;
        // One stored country value is shown as a blank instead of its own text.
        if(countryText.equals("전 체"))
            countryText = "";

        // The separator is two spaces, one character and two spaces. The span greys characters 0
        // to 2, which are the two spaces and the character.
        SpannableStringBuilder builder = new SpannableStringBuilder("  \u3163  ");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        condition_TextView.append(cityname);
        condition_TextView.append(" ");
        condition_TextView.append(countryText);
        condition_TextView.append(builder);
        condition_TextView.append(breedsname);
    }

    // 푸쉬 설정 상태 확인
    private void checkPushOnOff()
    {
        SharedPreferences pref = getActivity().getSharedPreferences("selection", 0);
        isAlarmOn = pref.getBoolean("isAlarmOn", false);

        // On으로 설정
        if(isAlarmOn)
        {
            pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
            pushTextView.setTextColor(Color.parseColor("#FF7F00"));
        }
        else
        {
            pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
            pushTextView.setTextColor(Color.parseColor("#B8B8B8"));
        }
    }

    // 진동 & 엘람 설정 메소드
    private void setVibration()
    {
        Vibrator mVibe;
        mVibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Short 300 ms buzz given when the push toggle is turned on.
        mVibe.vibrate(300);
    }
    /**
     * Schedules a broadcast to RestartReceiver with a fixed action, request code 0 and no flags.
     * ELAPSED_REALTIME_WAKEUP fires even while the device sleeps. The first alarm comes at now
     * plus 30 minutes and then repeats every 30 minutes.
     */
    private void registerRestartAlarm()
    {
        Log.d("AlarmActivity", "registerRestartAlarm()");

        Intent intent = new Intent(getActivity(), RestartReceiver.class);
        intent.setAction("ACTION.Restart.PersistentService");
        PendingIntent sender = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
        long firstTime = SystemClock.elapsedRealtime();
        firstTime += REBOOT_DELAY_TIMER; //  30분 후에 알람이벤트 발생
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // 설정한 시간 후에 알람핸들러로 알람이벤트를 발생하도록함. 예약시킴.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, REBOOT_DELAY_TIMER, sender);
    }
    /**
     * AlarmManager.cancel matches PendingIntents by component, action and request code. The intent
     * built here must therefore stay identical to the one in registerRestartAlarm, or the alarm
     * keeps firing.
     */
    private void unregisterRestartAlarm() {

        Log.d("AlarmActivity", "unregisterRestartAlarm()");

        Intent intent = new Intent(getActivity(), RestartReceiver.class);
        intent.setAction("ACTION.Restart.PersistentService");
        PendingIntent sender = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);

        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }
    /**
     * Posts a notification with id 1234, the same id unregisterNotification cancels. Tapping it
     * opens MainTabActivity with extra "selection" = 1 and CLEAR_TOP. FLAG_CANCEL_CURRENT replaces
     * any earlier PendingIntent with request code 0.
     */
    private void registerNotification()
    {
        Log.d("AlarmActivity", "registerNotification()");

        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(getActivity(), MainTabActivity.class);
        intent.putExtra("selection", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingI = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity(), "pawinhand1");

        builder.setSmallIcon(R.drawable.notification_icon).setTicker("포인핸드 실시간 알림이 등록되었습니다")
                .setContentTitle("포인핸드")
                .setContentText("새로운 동물을 감시중입니다")
                .setContentIntent(pendingI);

        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all action.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        manager.notify(1234, notification);
    }
    private void unregisterNotification()
    {
        Log.d("AlarmActivity", "unregisterNotification()");

        NotificationManager manager = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1234);
    }

    // 버튼 리스너
    private Button.OnClickListener btnOnClickListener = new Button.OnClickListener() {

        // Login state and nickname are read from the "account" preferences on every click, so they
        // reflect the latest login.
        public void onClick(View v) {
            SharedPreferences sf = getActivity().getSharedPreferences("account", 0);
            String isLogIn = sf.getString("isLogIn", "NO");
            String nickname = sf.getString("nickname","");

            switch (v.getId())
            {
                case R.id.main_fab1:
                {
                    mFAB_menu.close(false);
                    Intent intent = new Intent(getActivity(), HelpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, 0);
                    break;
                }
                // A logged-in user sees the liked-animals profile for their nickname. Everyone
                // else gets MyListActivity.
                case R.id.main_fab2:
                {
                    if (isLogIn.equals("YES"))
                    {
                        Intent intent = new Intent(getActivity(), ProfileAnimalLikeActivity.class);
                        intent.putExtra("nickname", nickname);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        Intent intent = new Intent(getActivity(), MyListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                    break;
                }
                case R.id.main_fab3:
                {
                    mFAB_menu.close(false);
                    Intent intent = new Intent(getActivity(),ShelterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, 0);
                    break;
                }
                // Both controls open the search screen with request code 1, so onActivityResult
                // reloads the list when it returns RESULT_OK.
                case R.id.search_btn:
                case R.id.condition_textview:
                {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivityForResult(intent,1);
                    break;
                }
                // State changes only when the positive button is pressed. Enabling vibrates,
                // schedules the restart alarm and posts the notification. Disabling stops
                // PersistentService, cancels the alarm and removes the notification. Either way
                // the new value is committed synchronously to "selection", where checkPushOnOff
                // reads it.
                case R.id.main_push_button:
                {
                    if (!isAlarmOn)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("알 림")
                                .setMessage("실시간 알림을 받으시겠습니까?").setCancelable(true)
                                .setPositiveButton("설정", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        setVibration();
                                        registerRestartAlarm();
                                        registerNotification();

                                        isAlarmOn = true;

                                        // 현재 상태 저장
                                        SharedPreferences sp = getActivity().getSharedPreferences("selection", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putBoolean("isAlarmOn", isAlarmOn);
                                        editor.commit();

                                        pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
                                        pushTextView.setTextColor(Color.parseColor("#FF7F00"));
                                    }
                                }).setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("알 림")
                                .setMessage("실시간 알림을 해제하시겠습니까?").setCancelable(true)
                                .setPositiveButton("해제", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        getActivity().stopService(sIntent);
                                        unregisterRestartAlarm();
                                        unregisterNotification();

                                        isAlarmOn = false;

                                        // 현재 상태 저장
                                        SharedPreferences sp = getActivity().getSharedPreferences("selection", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putBoolean("isAlarmOn", isAlarmOn);
                                        editor.commit();

                                        pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
                                        pushTextView.setTextColor(Color.parseColor("#B8B8B8"));
                                    }
                                }).setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    break;
                }
                case R.id.shelter_image_search_button:
                {
                    Intent intent = new Intent(getActivity(), BreedsSearchMainActivity.class);
                    intent.putExtra("table_type", "aband");
                    // Request code 3 is not handled in onActivityResult.
                    startActivityForResult(intent, 3);
                    break;
                }
            }
        }
    };

    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public synchronized void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && isLoading == false && isLastpage == false)
            {
                isLoading = true;
                getAnimalList();
            }
        }
    };

    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // While the menu is open, a tap only closes it and does not open details.
            if(mFAB_menu.isOpened())
                mFAB_menu.close(true);
            else if (position > 0) {
                // Position 0 is the header, so the adapter index is position - 1.
                Animal animal = animal_ListAdapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(), DetailInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("animal", animal);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        }
    };


    // 상태 저장 시 화면에 보이는 것으로 처리
    @Override
    public void onSaveInstanceState(Bundle state)
    {
        // Treating the save as visible sets isFragmentShown through setUserVisibleHint when the
        // view exists.
        super.onSaveInstanceState(state);
        setUserVisibleHint(true);
    }

    /**
     * Refreshes the query fields, then asynchronously requests 10 rows for the current page. The
     * callbacks append rows, update the paging flags and record the first row's notify number as
     * the last-seen item. Retrofit on Android runs these callbacks on the main thread, so they can
     * touch views directly.
     */
    private void getAnimalList()
    {
        // 검색 조건을 가져온다.
        getSearchCondition();

        String key = "YOUR_SERVICE_KEY";
        OpenApiInterface test = ServiceGenerator.createOpenApiService(OpenApiInterface.class, getActivity());
        // The row count "10" must match the size check in onResponse. pageNum++ sends the current
        // page and advances the field, so a request sent for page 2 leaves pageNum at 3.
        Call<AnimalResponse> search = test.getAnimalList(state,s_date,e_date,city,country, species, breeds, shelter,"10", pageNum++ + "",key);
        // 실제 네트웍을 통해서 데이터를 불러오는 곳
        search.enqueue(new Callback<AnimalResponse>() {

            // 서버 응답을 받았을 때 수행하는 메소드
            @Override
            public void onResponse(Call<AnimalResponse> call, Response<AnimalResponse> response)
            {
                // The fragment may have been detached while the request was in flight; without
                // this return, the getActivity calls below would get null.
                if (getActivity() == null)
                    return;
                isLoading = false;
                AnimalResponse animalResponse = response.body();
                if (response.isSuccessful())
                {
                    mProgressDialog.dismiss(); // 프로그래스 다이얼로그 멈춤.

                    List<Animal> temp = animalResponse.getBody().getItems().getItemList();

                    if(temp != null)
                    {
                        // A page shorter than 10, such as 7 rows, ends paging. A full page of
                        // exactly 10 allows one more request, which may return no list and then
                        // sets the flag below.
                        if(temp.size()<10)
                            isLastpage = true;

                        animal_ArrayList.addAll(temp);

                        if(!animal_ArrayList.isEmpty())
                        {
                            SharedPreferences sf = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                            SharedPreferences.Editor sfEdit = sf.edit();
                            // Index 0 is the first row of the whole list, so after the first page
                            // this keeps storing the same item.
                            sfEdit.putString("last_see_animal_item", animal_ArrayList.get(0).getNotify_number());
                            sfEdit.commit();
                        }
                    }
                    else
                        isLastpage = true;

                    animal_ListAdapter.notifyDataSetChanged();
                    isLoading = false;

                    if (isLastpage) {
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "마지막 페이지 입니다.", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    mProgressDialog.dismiss(); // 프로그래스 다이얼로그 멈춤.
                    isLastpage = true;
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "잠시 후에 다시 시도해주세요", Toast.LENGTH_LONG).show();
                    SharedPreferences sf = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor sfEdit = sf.edit();
                    sfEdit.putString("last_see_animal_item", "");
                    sfEdit.commit();
                }
            }

            // 데이터를 받아오지 못했을 때 수행하는 메소드
            @Override
            public void onFailure(Call<AnimalResponse> call, Throwable t)
            {
                if (getActivity() == null)
                    return;
                isLoading = false;
                mProgressDialog.dismiss(); // 프로그래스 다이얼로그 멈춤.
                isLastpage = true;
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "잠시 후에 다시 시도해주세요", Toast.LENGTH_LONG).show();
                SharedPreferences sf = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor sfEdit = sf.edit();
                sfEdit.putString("last_see_animal_item", "");
                sfEdit.commit();
            }
        });
    }


    /**
     * Copies the code values for the query from "selection". When "isRecent" is absent it counts
     * as true, and the date range becomes the last three months.
     */
    public void getSearchCondition()
    {
        SharedPreferences sf = getActivity().getSharedPreferences("selection", Context.MODE_MULTI_PROCESS);
        state = sf.getString("state","");
        city = sf.getString("city_code","");
        country = sf.getString("country_code","");
        species = sf.getString("species_code","");
        breeds = sf.getString("breeds_code","");
        isRecent = sf.getBoolean("isRecent",true);

        if(isRecent)
        {
            setRecentDate();
        }
        else
        {
            // Stored dates have their dashes removed, so a value in yyyy-MM-dd form becomes
            // yyyyMMdd.
            s_date = sf.getString("startdate","");
            s_date = s_date.replace("-", "");
            Log.e("s_date 최근검색 아닐때", s_date);
            e_date = sf.getString("enddate","");
            e_date = e_date.replace("-","");
            Log.e("e_date 최근검색 아닐때", e_date);
        }
    }

    /**
     * The end date is today and the start date is three months earlier. Calendar.add clamps the
     * day when the target month is shorter; for example, the 31st moves to the 30th of a 30-day
     * month.
     */
    private void setRecentDate()
    {
        Calendar cal = Calendar.getInstance();

        eYear = cal.get(Calendar.YEAR);
        eMonth = cal.get(Calendar.MONTH);
        eDay = cal.get(Calendar.DAY_OF_MONTH);

        cal.add(Calendar.MONTH, -3);
        sYear = cal.get(Calendar.YEAR);
        sMonth = cal.get(Calendar.MONTH);
        sDay = cal.get(Calendar.DAY_OF_MONTH);


        // Calendar months are 0-based, hence the +1. %02d pads to two digits, so month index 2
        // with day 5 gives "03" and "05" after the four-digit year.
        s_date = sYear + String.format("%02d", (sMonth + 1)) + String.format("%02d", sDay);
        Log.e("s_date in setRecentDate()", s_date);
        e_date = eYear +String.format("%02d", (eMonth + 1)) + String.format("%02d", eDay);
        Log.e("e_date in setRecentDate()", e_date);
    }
}
