/*
 * Shows a search-filter screen that restores the last filter from the "selection" shared
 * preferences into four linked spinners, three checkboxes and two date buttons. When the user
 * searches, it turns each spinner position into a code string from a parallel string-array
 * resource, writes names, codes, positions and dates back to the preferences, returns RESULT_OK
 * and finishes after a 200 ms fade-out. The region and species spinners refill their dependent
 * spinners through ArrayPicker lookups. The date fields sYear through eDay are shared by the
 * pickers, the recent-range checkbox and updateDisplay, and the button labels it writes are what
 * gets saved. The alarm checkbox asks for confirmation, then either schedules a repeating
 * 30-minute broadcast to RestartReceiver and posts a persistent notification, or cancels both and
 * stops PersistentService.
 */
package lost.animal.abandoned.search;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import lost.animal.alarm.PersistentService;
import lost.animal.alarm.RestartReceiver;
import lost.animal.main.R;
import lost.animal.tabmain.MainTabActivity;

/*검색창 관련 구현클래스*/
public class SearchActivity extends Activity {
    /**
     * Fade_Out is reloaded on every exit path before it is started.
     */
    private Animation ani_Fade_In, ani_Fade_Out;
    /**
     * Dates in "yyyy-MM-dd" form. They are read from the preferences in onCreate and parsed by
     * setDate, and at search time they are overwritten with the button labels.
     */
    private String startDate, endDate;            // 시작날짜, 종료날짜 스트링값 변수
    private Button startdate_Button, enddate_Button, searchOkBtn;
    private CheckBox isProtectionCheckBox, isRecentCheckBox, alarmCheckBox;        // 보호상태, 기간, 알림 체크박스
    private Spinner citySpinner, countrySpinner, speciesSpinner, breedsSpinner;    //광역시/도, 시/군/구, 축종, 품종 스피너
    private ArrayAdapter<CharSequence> cityArrayAdapter, countryArrayAdapter, speciesArrayAdapter, breedsArrayAdapter;    //스피너를 위한 문자배열 어댑터
    /**
     * Saved spinner indexes; they are used only to restore the selections in onCreate.
     */
    private int city_position, country_position, species_position, breeds_position;
    /**
     * Filled at search time by indexing the code arrays with the selected spinner positions.
     */
    private String city_code, country_code, species_code, breeds_code;

    private LinearLayout searchLayout;        //검색화면 레이아웃
    //main으로 돌아갈때 각각 해당 포지션 값 표시하기 위한 변수와 보호상태,
    private String state = "";
    /**
     * Defaults to true when nothing is saved, so a first launch uses the recent three-month range.
     */
    private Boolean isRecent;
    private Boolean isAlarmOn;

    /**
     * Months are zero-based, as Calendar and DatePicker use them; updateDisplay adds 1 before
     * showing a month.
     */
    private int sYear;        // 날짜선택 위한 시작, 끝 연, 월, 일
    private int sMonth;
    private int sDay;
    private int eYear;
    private int eMonth;
    private int eDay;
    private final int START_DATE_DIALOG_ID = 0;
    private final int END_DATE_DIALOG_ID = 1;
    /**
     * Points at PersistentService so the alarm-off path can stop that service.
     */
    private Intent sIntent;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes. It is used both as the first delay and as the
     * repeat interval of the restart alarm.
     */
    private static final int REBOOT_DELAY_TIMER = 30 * 60 * 1000;

    //defining a DatePickerDialog.OnDateSetListener for startDate
    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // The picker delivers a zero-based month, which is stored as is; both button labels are
        // then redrawn from the fields.
        public void onDateSet(DatePicker view, int year, int month, int day) {
            sYear = year;
            sMonth = month;
            sDay = day;
            updateDisplay();
        }
    };
    //defining a DatePickerDialog.OnDateSetListener for endDate
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Same as the start listener but for the end fields; the two dates are set independently
        // of each other.
        public void onDateSet(DatePicker view, int year, int month, int day) {
            eYear = year;
            eMonth = month;
            eDay = day;
            updateDisplay();
        }
    };
    //날짜선택 버튼 클릭시 해당 날짜를 셋할 수 있는 DatePickerDialog 표시
    private View.OnClickListener dateOnClickListener = new View.OnClickListener() {
        // Each picker is seeded with the current field values, so it opens on the date the button
        // shows.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.startdate_button:
                    new DatePickerDialog(SearchActivity.this, mStartDateSetListener, sYear, sMonth, sDay).show();
                    break;
                case R.id.enddate_button:
                    new DatePickerDialog(SearchActivity.this, mEndDateSetListener, eYear, eMonth, eDay).show();
                    break;
            }
        }
    };


    /**
     * Linked spinners: a city selection refills the country list and a species selection refills
     * the breeds list.
     */
    private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            switch (adapterView.getId()) {
                case R.id.city_spinner:
                    // Maps the city position to the string-array resource that holds that region's
                    // sub-areas.
                    int cityArray = ArrayPicker.pickCityArrayByPosition(position);    //city_array로 시/군/구일때
                    // Position 0 still loads its array, so that country position 0 stays a valid
                    // index for the code lookup at search time. The selection is then reset to 0
                    // and the dependent spinner is hidden.
                    if (position == 0) {    //전국일때
                        addSpinnerItems(countryArrayAdapter, cityArray);
                        countrySpinner.setSelection(0);
                        countrySpinner.setVisibility(View.GONE);
                        break;
                    } else {
                        countrySpinner.setVisibility(View.VISIBLE);
                        addSpinnerItems(countryArrayAdapter, cityArray);
                        break;
                    }
                case R.id.species_spinner:
                    // Same pattern as the city case: position 0 loads its array, resets breeds to
                    // item 0 and hides the breeds spinner.
                    int spcsArray = ArrayPicker.pickSpeciesArrayByPosition(position);    //축종에 따른 품종 배열
                    if (position == 0) {    //전체일때
                        addSpinnerItems(breedsArrayAdapter, spcsArray);
                        breedsSpinner.setSelection(0);
                        breedsSpinner.setVisibility(View.GONE);
                        break;
                    } else {
                        breedsSpinner.setVisibility(View.VISIBLE);
                        addSpinnerItems(breedsArrayAdapter, spcsArray);
                        break;
                    }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    //검색하기 버튼
    private View.OnClickListener searchBtnOnClickListener = new View.OnClickListener() {
        // Every code is found by using a spinner position as an index into a code array that runs
        // parallel to that spinner's name array.
        public void onClick(View v) {       // 클릭할 시 SharedPreferences에 검색 조건 저장
            Intent intent = getIntent();

            String cityName = citySpinner.getSelectedItem().toString();
            String countryName = countrySpinner.getSelectedItem().toString();
            String speciesName = speciesSpinner.getSelectedItem().toString();
            String breedsName = breedsSpinner.getSelectedItem().toString();

            int citySpinnerPosition = citySpinner.getSelectedItemPosition();
            Log.e("citySpinnerPosition", citySpinnerPosition + "");
            // R.array.city_code must match R.array.city in length and order. For example, position
            // 3 picks the fourth code.
            String[] city_code_arr = getResources().getStringArray(R.array.city_code);
            city_code = city_code_arr[citySpinnerPosition];

            int countrySpinnerPosition = countrySpinner.getSelectedItemPosition();
            Log.e("countrySpinnerPosition", countrySpinnerPosition + "");
            // The country code array depends on the city position and is indexed by the country
            // position. It must line up with the name array that pickCityArrayByPosition gives for
            // the same city.
            int countryArray = ArrayPicker.pickCityCodeArrayByPosition(citySpinnerPosition);
            String[] country_code_arr = getResources().getStringArray(countryArray);
            country_code = country_code_arr[countrySpinnerPosition];

            int speciesSpinnerPosition = speciesSpinner.getSelectedItemPosition();
            String[] species_code_arr = getResources().getStringArray(R.array.species_code);
            species_code = species_code_arr[speciesSpinnerPosition];

            int breedsSpinnerPosition = breedsSpinner.getSelectedItemPosition();
            // The breeds code array is chosen by the species position and indexed by the breeds
            // position, in the same way as the country lookup.
            int breedsArray = ArrayPicker.pickSpeciesCodeArrayByPosition(speciesSpinnerPosition);
            String[] breeds_code_arr = getResources().getStringArray(breedsArray);
            breeds_code = breeds_code_arr[breedsSpinnerPosition];

            // Dates come from the button labels, so they hold whatever updateDisplay last wrote,
            // with zero-padded month and day.
            startDate = startdate_Button.getText().toString();
            endDate = enddate_Button.getText().toString();

            SharedPreferences pref = getSharedPreferences("selection", Activity.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("city_position", citySpinnerPosition);
            editor.putInt("country_position", countrySpinnerPosition);
            editor.putInt("species_position", speciesSpinnerPosition);
            editor.putInt("breeds_position", breedsSpinnerPosition);
            editor.putString("city_code", city_code);
            editor.putString("country_code", country_code);
            editor.putString("species_code", species_code);
            editor.putString("breeds_code", breeds_code);
            editor.putString("startdate", startDate);
            editor.putString("enddate", endDate);
            editor.putString("cityname", cityName);
            editor.putString("countryname", countryName);
            editor.putString("speciesname", speciesName);
            editor.putString("breedsname", breedsName);
            // "protect" when checked and an empty string otherwise; the else-if condition is just
            // the complement.
            if (isProtectionCheckBox.isChecked()) {
                editor.putString("state", "protect");
            } else if (!isProtectionCheckBox.isChecked()) editor.putString("state", "");
            if (isRecentCheckBox.isChecked()) {
                editor.putBoolean("isRecent", true);
            } else if (!isRecentCheckBox.isChecked()) {
                editor.putBoolean("isRecent", false);
            }

            // commit writes synchronously, so the values are stored before the result is set and
            // the activity finishes.
            editor.commit();

            ani_Fade_Out = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.fade_out);
            searchLayout.startAnimation(ani_Fade_Out);
            searchLayout.setVisibility(View.GONE);

            // Returns the launching intent unchanged; the filter values travel only through the
            // preferences, not as extras.
            setResult(RESULT_OK, intent);


            // finish is delayed 200 ms so the fade-out can play first.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 200);
        }
    };


    //check btn click listener버튼
    private View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
        // 보호상태, 기간, 실시간 알림 체크박스가 클릭될 때 처리
        public void onClick(View v) {
            // The click listener runs after the box has toggled, so isChecked() reports the new
            // state.
            switch (v.getId()) {
                case R.id.protection_checkbox: {
                    // Checking the box only shows an informational dialog; unchecking it shows
                    // nothing.
                    if (isProtectionCheckBox.isChecked()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                        TextView myMsg = new TextView(SearchActivity.this);
                        myMsg.setText("알  림");
                        myMsg.setPadding(10, 15, 10, 10);
                        myMsg.setGravity(Gravity.CENTER);
                        myMsg.setTextSize(20);
                        builder.setCustomTitle(myMsg)
                                .setMessage("공고중인 동물을 제외한 보호중인 동물만 검색합니다.")
                                .setCancelable(true)
                                .setNegativeButton("확인", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
                break;
                case R.id.recent_checkbox: {
                    // Checking replaces the dates with the last three months and locks both
                    // buttons. Unchecking only unlocks them and leaves the dates as they are.
                    if (isRecentCheckBox.isChecked()) {
                        setRecentDate();
                        updateDisplay();
                        disableDateButtons();
                    } else {
                        enableDateButtons();
                    }
                }
                break;
                case R.id.alarm_checkbox: {
                    // Newly checked: ask for confirmation. Cancelling, pressing back or choosing
                    // the negative button unchecks the box again, so it matches the unchanged
                    // alarm state.
                    if (alarmCheckBox.isChecked()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                        TextView myMsg = new TextView(SearchActivity.this);
                        myMsg.setText("알  림");
                        myMsg.setPadding(10, 15, 10, 10);
                        myMsg.setGravity(Gravity.CENTER);
                        myMsg.setTextSize(20);
                        builder.setCustomTitle(myMsg)
                                .setMessage("실시간 알림을 설정하시겠습니까?")
                                .setCancelable(true)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        alarmCheckBox.setChecked(false);
                                    }
                                })
                                .setPositiveButton("설정", new DialogInterface.OnClickListener() {
                                    // On confirm: vibrate, schedule the restart alarm, post the
                                    // notification and store isAlarmOn=true. PersistentService
                                    // itself is not started here.
                                    public void onClick(DialogInterface dialog, int id) {
                                        setVibration();
                                        registerRestartAlarm();
                                        registerNotification();
                                        SharedPreferences pref = getSharedPreferences("selection", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putBoolean("isAlarmOn", true);
                                        editor.commit();
                                    }
                                })
                                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        alarmCheckBox.setChecked(false);
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                        TextView myMsg = new TextView(SearchActivity.this);
                        myMsg.setText("알  림");
                        myMsg.setPadding(10, 15, 10, 10);
                        myMsg.setGravity(Gravity.CENTER);
                        myMsg.setTextSize(20);
                        builder.setCustomTitle(myMsg)
                                .setMessage("실시간 알림을 해제하시겠습니까?")
                                .setCancelable(true)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        alarmCheckBox.setChecked(true);
                                    }
                                })
                                .setPositiveButton("해제", new DialogInterface.OnClickListener() {
                                    // Stops the service, cancels the repeating alarm, removes the
                                    // notification and stores isAlarmOn=false.
                                    public void onClick(DialogInterface dialog, int id) {
                                        stopService(sIntent);
                                        unregisterRestartAlarm();
                                        unregisterNotification();
                                        SharedPreferences pref = getSharedPreferences("selection", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putBoolean("isAlarmOn", false);
                                        editor.commit();
                                    }
                                })
                                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        alarmCheckBox.setChecked(true);
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
                break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Built once here so stopService can target PersistentService later.
        sIntent = new Intent(SearchActivity.this, PersistentService.class);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        //애니메이션 설정
        searchLayout.setVisibility(View.GONE);
        ani_Fade_In = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.fade_in);
        searchLayout.startAnimation(ani_Fade_In);
        searchLayout.setVisibility(View.VISIBLE);


        startdate_Button = (Button) findViewById(R.id.startdate_button);
        startdate_Button.setOnClickListener(dateOnClickListener);

        enddate_Button = (Button) findViewById(R.id.enddate_button);
        enddate_Button.setOnClickListener(dateOnClickListener);

        //프리퍼 선언
        SharedPreferences pref = getSharedPreferences("selection", Activity.MODE_PRIVATE);
        //선택된 스피너와 상태값 불러오기
        city_position = pref.getInt("city_position", 0);
        country_position = pref.getInt("country_position", 0);
        species_position = pref.getInt("species_position", 0);
        breeds_position = pref.getInt("breeds_position", 0);
        // Both values are null if no search has been saved yet.
        startDate = pref.getString("startdate", null);
        endDate = pref.getString("enddate", null);
        state = pref.getString("state", "");
        isRecent = pref.getBoolean("isRecent", true);
        isAlarmOn = pref.getBoolean("isAlarmOn", false);


        //스피너 객체생성
        citySpinner = (Spinner) findViewById(R.id.city_spinner);
        countrySpinner = (Spinner) findViewById(R.id.country_spinner);
        speciesSpinner = (Spinner) findViewById(R.id.species_spinner);
        breedsSpinner = (Spinner) findViewById(R.id.breeds_spinner);
        searchOkBtn = (Button) findViewById(R.id.search_ok);
        // spinner 어댑터 정의
        cityArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityArrayAdapter);
        citySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        // The adapter is filled after setAdapter, and setSelection then restores the saved index.
        addSpinnerItems(cityArrayAdapter, R.array.city);
        citySpinner.setSelection(city_position);

        countryArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);

        // The country list is built straight from the saved city position, so
        // setSelection(country_position) has items to select.
        int countryArray = ArrayPicker.pickCityArrayByPosition(city_position);
        addSpinnerItems(countryArrayAdapter, countryArray);
        countrySpinner.setSelection(country_position);


        speciesArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        speciesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speciesSpinner.setAdapter(speciesArrayAdapter);
        speciesSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        addSpinnerItems(speciesArrayAdapter, R.array.species);
        speciesSpinner.setSelection(species_position);

        breedsArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        breedsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        breedsSpinner.setAdapter(breedsArrayAdapter);
        // Same as the country list: breeds are built from the saved species position before the
        // saved breeds index is applied.
        int breedsArray = ArrayPicker.pickSpeciesArrayByPosition(species_position);
        addSpinnerItems(breedsArrayAdapter, breedsArray);
        breedsSpinner.setSelection(breeds_position);

        //check box 설정
        isProtectionCheckBox = (CheckBox) findViewById(R.id.protection_checkbox);
        // state cannot be null here because its preference default is "".
        if (state.equals("protect")) {
            isProtectionCheckBox.setChecked(true);
        }
        isProtectionCheckBox.setOnClickListener(checkBoxClickListener);

        isRecentCheckBox = (CheckBox) findViewById(R.id.recent_checkbox);
        isRecentCheckBox.setOnClickListener(checkBoxClickListener);

        // Recent mode computes the range from today and locks the buttons. Otherwise the saved
        // date strings are parsed and the buttons stay editable.
        if (isRecent) {
            isRecentCheckBox.setChecked(true);
            setRecentDate();
            updateDisplay();
            disableDateButtons();
        } else {
            setDate();
            updateDisplay();
            enableDateButtons();
        }

        alarmCheckBox = (CheckBox) findViewById(R.id.alarm_checkbox);
        alarmCheckBox.setOnClickListener(checkBoxClickListener);
        // setChecked called from code does not fire the OnClickListener, so no confirmation dialog
        // appears when the saved state is restored.
        if (isAlarmOn) {
            alarmCheckBox.setChecked(true);
        }

        searchOkBtn.setOnClickListener(searchBtnOnClickListener);
    }

    /**
     * Splits the "yyyy-MM-dd" strings on "-" and subtracts 1 from each month, so a month part "07"
     * becomes 6 to match Calendar.
     */
    private void setDate() {
        String[] startArray = startDate.split("-");
        String[] endArray = endDate.split("-");

        sYear = Integer.parseInt(startArray[0]);
        sMonth = Integer.parseInt(startArray[1]) - 1;
        sDay = Integer.parseInt(startArray[2]);

        eYear = Integer.parseInt(endArray[0]);
        eMonth = Integer.parseInt(endArray[1]) - 1;
        eDay = Integer.parseInt(endArray[2]);

    }

    /**
     * The end date is today. The start date is today minus three calendar months; Calendar.add
     * clamps the day, so day 31 becomes 30 when the target month has 30 days.
     */
    private void setRecentDate() {
        Calendar cal = Calendar.getInstance();
        eYear = cal.get(Calendar.YEAR);
        eMonth = cal.get(Calendar.MONTH);
        eDay = cal.get(Calendar.DAY_OF_MONTH);
        cal.add(Calendar.MONTH, -3);
        sYear = cal.get(Calendar.YEAR);
        sMonth = cal.get(Calendar.MONTH);
        sDay = cal.get(Calendar.DAY_OF_MONTH);

    }

    //날짜 버튼 표시 갱신
    private void updateDisplay() {

        // Adds 1 to the zero-based month and pads month and day to two digits. For example, eMonth
        // 0 and eDay 5 give "...-01-05".
        enddate_Button.setText(new StringBuilder()
                .append(eYear).append("-")
                .append(String.format("%02d",(eMonth + 1))).append("-")    //month는 zero-based
                .append(String.format("%02d",eDay)));
        startdate_Button.setText(new StringBuilder()
                .append(sYear).append("-")
                .append(String.format("%02d",(sMonth + 1))).append("-")
                .append(String.format("%02d",sDay)));
    }

    // Activity 에서 Spinner 아이템들
    private void addSpinnerItems(ArrayAdapter<CharSequence> adapter, int id) {

        // Clears the adapter and then adds every string from the resource array in order, which
        // replaces the spinner's items.
        Resources res = getResources();
        String[] strCompanyImportResult = res.getStringArray(id);

        // clear old items
        adapter.clear();

        // put new items to spinner
        for (int i = 0; i < strCompanyImportResult.length; i++) {
            adapter.add(strCompanyImportResult[i]);
        }
    }

    //check box clicked -> recent date setting
    private void disableDateButtons() {

        // Used in recent mode, so the computed three-month range cannot be edited.
        startdate_Button.setEnabled(false);
        enddate_Button.setEnabled(false);
    }

    private void enableDateButtons() {

        startdate_Button.setEnabled(true);
        enddate_Button.setEnabled(true);
    }

    private void setVibration() {

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Vibrates for 300 ms as feedback when the alarm is turned on.
        vibrator.vibrate(300);
    }

    private void registerRestartAlarm() {

        Log.d("AlarmActivity", "registerRestartAlarm()");
        // Explicit broadcast to RestartReceiver with a fixed action.
        Intent intent = new Intent(SearchActivity.this, RestartReceiver.class);
        intent.setAction("ACTION.Restart.PersistentService");

        // Request code 0 and flags 0, with the same component and action as in
        // unregisterRestartAlarm, so both methods refer to the same PendingIntent.
        PendingIntent sender = PendingIntent.getBroadcast(SearchActivity.this, 0, intent, 0);

        // elapsedRealtime counts time since boot, including sleep. With the WAKEUP type, the alarm
        // fires first at now + 30 min and then every 30 min, even while the device sleeps.
        long firstTime = SystemClock.elapsedRealtime();
        firstTime += REBOOT_DELAY_TIMER; // 30분 후에 알람이벤트 발생

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, REBOOT_DELAY_TIMER, sender);

    }

    // 알람 해지
    private void unregisterRestartAlarm() {

        Log.d("AlarmActivity", "unregisterRestartAlarm()");

        Intent intent = new Intent(SearchActivity.this, RestartReceiver.class);
        intent.setAction("ACTION.Restart.PersistentService");

        // Builds a PendingIntent equal to the registered one (same component, action and request
        // code) so that cancel removes that alarm.
        PendingIntent sender = PendingIntent.getBroadcast(SearchActivity.this, 0, intent, 0);

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(sender);

    }

    // 상단바 실시간 알림 등록
    private void registerNotification() {

        Log.d("AlarmActivity", "registerNotification()");

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Tapping the notification opens MainTabActivity with the extra selection=1. CLEAR_TOP
        // clears activities above an existing instance of it.
        Intent intent = new Intent(SearchActivity.this, MainTabActivity.class);
        intent.putExtra("selection", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this request with this new
        // one.
        PendingIntent pendingIntent = PendingIntent.getActivity(SearchActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);


        // Builds the notification on a fixed channel id with an icon, ticker, title, text and the
        // tap intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this , "pawinhand1");
        builder.setSmallIcon(R.drawable.notification_icon).setTicker("포인핸드 실시간 알림이 등록되었습니다")
               .setContentTitle("포인핸드").setContentText("새로운 동물을 감시중입니다")
               .setContentIntent(pendingIntent);

        Notification notification = builder.build();

        // 알림창에서 지워지지 않게 설정
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // The id 1234 is the same one unregisterNotification cancels.
        notificationManager.notify(1234, notification);

    }

    // 알림 삭제
    private void unregisterNotification() {

        Log.d("AlarmActivity", "unregisterNotification()");

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Removes the notification posted under id 1234.
        notificationManager.cancel(1234);
    }

    // 뒤로가기 시 페이드 아웃 후 종료
    public void onBackPressed() {
        // Back plays the same fade-out and 200 ms delayed finish as search. setResult is not
        // called, so the caller gets the default RESULT_CANCELED.
        ani_Fade_Out = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.fade_out);
        searchLayout.startAnimation(ani_Fade_Out);
        searchLayout.setVisibility(View.GONE);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 200);
    }
}
