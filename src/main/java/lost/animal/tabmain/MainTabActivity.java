/*
 * Runs the app's main screen: a toolbar and five tabs kept in step with a ViewPager whose pages
 * come from PagerAdapter. A nonzero "selection" extra in the launching intent switches to that tab
 * one second after creation. Building the options menu adds a bell item and then calls
 * getAlarmList, which for a logged-in account fetches the latest alarms and swaps in the new-alarm
 * icon when the newest one differs from the last seen one stored in preferences. Tapping the bell
 * opens the alarm list or, without a login, a dialog leading to the login screen, and the
 * navigation icon opens the personal menu.
 */
package lost.animal.tabmain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import lost.animal.account.login.LogInActivity;
import lost.animal.alarmlist.Alarm;
import lost.animal.alarmlist.AlarmListActivity;
import lost.animal.main.R;
import lost.animal.mymenu.MyMenuActivity;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.backpresshandler.BackPressCloseHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 메인 액티비티
 */

public class MainTabActivity extends AppCompatActivity {

    private BackPressCloseHandler backPressCloseHandler;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    // ToolBar 알림 아이콘 아이템
    private MenuItem alarm_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        backPressCloseHandler = new BackPressCloseHandler(this);

        // ToolBar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        // Empty title, so only the navigation icon and the menu items show.
        myToolbar.setTitle("");
        myToolbar.setNavigationIcon(R.drawable.main_list);
        // Once it is the action bar, a tap on the navigation icon reaches onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(myToolbar);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("홈"));
        tabLayout.addTab(tabLayout.newTab().setText("보호소"));
        tabLayout.addTab(tabLayout.newTab().setText("신고/제보"));
        tabLayout.addTab(tabLayout.newTab().setText("스토리"));
        tabLayout.addTab(tabLayout.newTab().setText("지원/혜택"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Scrollable mode lets the five labels keep their width instead of squeezing them to fit.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        viewPager = (ViewPager) findViewById(R.id.main_pager);
        // Page count is the tab count, five here, matching the five positions PagerAdapter.getItem
        // handles.
        PagerAdapter adapter = new PagerAdapter (getSupportFragmentManager(),
                tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // With five pages, a limit of 4 on each side keeps every page alive whichever one is
        // current.
        viewPager.setOffscreenPageLimit(4); //캐시를 위하여 4개까지 페이지를 저장해놓음.
        // Two listeners keep the pair in sync: swipes move the tab indicator and tab taps move the
        // pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // selection 값이 넘어온 경우 해당 탭으로 이동
        Intent intent = getIntent();
        if (intent != null) {
            int page = intent.getIntExtra("selection",0);
            // 0 is both the default and the first tab, so only a nonzero selection needs a jump;
            // it has to be a valid tab index, 1 to 4.
            if (page != 0) {
                final int selection = page;
                // The Handler is created on the main thread, so the select runs there 1000 ms
                // later, after the pager and tabs are set up.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        tabLayout.getTabAt(selection).select();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    // 메뉴바 관련 메소드
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 알림 아이콘 추가
        alarm_menu = menu.add(Menu.NONE, 1, Menu.NONE, "알림");
        // 아이콘 설정
        alarm_menu.setIcon(R.drawable.main_bell);
        // Always shown as an icon, so alarm_menu is what getAlarmList later switches to the
        // new-alarm icon.
        alarm_menu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // 먼저 해당 계정이 최근에 봤던 알람을 이전 알람과 비교하여 새로운 알람이 있는지 확인.
        // Asked once the bell exists, so an answer never arrives before there is an icon to change.
        getAlarmList();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ToolBar 아이템 클릭에 대한 event를 처리한다
        switch (item.getItemId()) {
            // The navigation icon opens the personal menu, sliding in from the left.
            case android.R.id.home:
                // 내메뉴 선택
                Intent intent = new Intent(MainTabActivity.this, MyMenuActivity.class);
                // If that screen is already in the back stack, the activities above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                return true;
            // 1 is the item id given to the bell in onCreateOptionsMenu.
            case 1:
                // 알리미 선택
                SharedPreferences sharedPreferences = getSharedPreferences("account", MODE_PRIVATE);
                String isLogIn = sharedPreferences.getString("isLogIn", "NO");
                // Only "NO", which is also the default, counts as logged out here, while
                // getAlarmList fetches only when the value is exactly "YES".
                if (isLogIn.equals("NO")) {
                    // 로그인 안되있음.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainTabActivity.this);
                    alertDialogBuilder.setTitle("알 림")
                            .setMessage("로그인 후 사용할 수 있습니다.").setCancelable(true).setPositiveButton("로그인",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(MainTabActivity.this, LogInActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                }
                            }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                else {
                    Intent alarm_intent = new Intent(MainTabActivity.this, AlarmListActivity.class);
                    alarm_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(alarm_intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        backPressCloseHandler.onBackPressed();
    }

    // 알람 확인.
    private void getAlarmList() {
        SharedPreferences accountPreferences = getSharedPreferences("account", MODE_PRIVATE);
        String isLogIn = accountPreferences.getString("isLogIn", "NO");
        String email = accountPreferences.getString("email","");
        SharedPreferences lastSeeItemPreferences = getSharedPreferences("last_see_item", MODE_PRIVATE);
        // Empty when no alarm has been seen yet, in which case the new-alarm icon is never set.
        final String lastSeeItem = lastSeeItemPreferences.getString("last_see_alarm_item","");
        // 만약 로그인되어 있으면 알람을 가져와 확인함.
        if(isLogIn.equals("YES"))  {
            // Asks for the account's alarms with arguments 0 and 10; Retrofit runs the request in
            // the background and delivers the callbacks on the main thread.
            Call<List<Alarm>> call = ServiceGenerator.createRestService(PawInHandInterface.class,MainTabActivity.this).getAlarmList(email,0,10);
            call.enqueue(new Callback<List<Alarm>>() {
                @Override
                public void onResponse(Call<List<Alarm>> call, Response<List<Alarm>> response) {
                    if (response.isSuccessful()) {
                        // 체크한다. 받아온 첫번째 글이 보았던 글과 다르면 new 아이콘을 달아준다.
                        List<Alarm> alarmList = response.body();
                        ArrayList<Alarm> check = new ArrayList<>();
                        // The copy is used only for the emptiness test.
                        check.addAll(alarmList);
                        if (!check.isEmpty()) {
                            if (!lastSeeItem.equals("")) {
                                // The newest alarm's idx is turned into a string to compare with
                                // the stored value, e.g. idx 42 against a stored "40" switches the
                                // bell to the new-alarm icon.
                                if (!(alarmList.get(0).getIdx()+"").equals(lastSeeItem)) {
                                    // 새 알림 아이콘으로 바꿈
                                    if (alarm_menu != null) {
                                        alarm_menu.setIcon(R.drawable.main_bell_new);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<Alarm>> call, Throwable t) {

                }
            });
        }
    }
}
