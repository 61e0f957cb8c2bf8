/*
 * Builds an animal posting from a form and sends it to the server, either as a new post or as an
 * update of a LostAnimalInfo passed in the launching intent. onCreate reads account values from
 * shared preferences, binds views in setLayout, fills the region spinners in setSpinnerItems,
 * pre-fills the form from the extra when there is one, and then fetches the user's animals into a
 * horizontal list. A click on submit or modify runs checkBlank, then getLostAnimalInfo turns the
 * form into one object for the matching server call. The map picker and the add-animal screen
 * report back through onActivityResult. On success the activity returns RESULT_OK and finishes.
 */
package lost.animal.pawinhand;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.services.s3.AmazonS3;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.account.profile.animal.ProfileAnimalAddActivity;
import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.lost.map.MapFindActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.UserInfoContents;
import lost.animal.story.add.StoryAddAnimalAdapter;
import lost.animal.util.aws.AwsConnector;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The form has two radio groups, which the two listeners treat as one set of choices, plus a main
 * and an optional date, and a main and an optional pair of region spinners. Only the main date,
 * the main region pair, the text fields and the first selected animal go into the object sent to
 * the server.
 */
public class PawinhandAddActivity extends Activity implements View.OnClickListener {
    /**
     * Request code for ProfileAnimalAddActivity; a RESULT_OK under this code reloads the user's
     * animals.
     */
    private static final int ADD_USER_ANIMAL = 3;
    /**
     * Request code for MapFindActivity; its result carries "city" and "country" extras that select
     * the region spinners.
     */
    private static final int MAP_FIND_LOCATION = 4;
    AmazonS3 amazonS3;
    Button my_animal_Button;
    StoryAddAnimalAdapter recycler_adapter;
    RecyclerView my_recycler_view;
    /**
     * The adapter is built with this same list object, so getUserInfo must change its contents in
     * place rather than assign a new list.
     */
    ArrayList<UserAnimal> userAnimal_Array = new ArrayList();
    /**
     * Shared with the adapter, which fills it with animal idx values as strings; checkBlank
     * requires at least one entry and getLostAnimalInfo uses only the first.
     */
    ArrayList<String> selected_userAnimal_Array = new ArrayList();
    private BackAndHomeClickListenerSetter backAndHome;
    private ImageView back_Btn;
    private ArrayAdapter<CharSequence> cityArrayAdapter;
    private ArrayAdapter<CharSequence> cityOptionArrayAdapter;
    private Spinner cityOptionSpinner;
    private Spinner citySpinner;
    private ArrayAdapter<CharSequence> countryArrayAdapter;
    private ArrayAdapter<CharSequence> countryOptionArrayAdapter;
    private Spinner countryOptionSpinner;
    private Spinner countrySpinner;
    private Button dateButton;
    private Button dateOptionButton;
    private TextView date_TextView;
    private LinearLayout date_option_linear;
    private int day;
    private String email;
    private ImageView home_Btn;
    private String isLogIn;
    private LostAnimalInfo lostanimal;
    private RequestManager mGlideRequestManager;
    private ProgressDialog mProgressDialog;
    private Button mapButton;
    private Button modifyButton;
    private int month;
    private String nickname;
    private int option_day;
    private int option_month;
    private int option_year;
    private EditText placeEditText;
    private TextView region_TextView;
    private LinearLayout region_option_linear;
    private Button submitButton;
    private EditText telEditText;
    private RadioGroup type_group1;
    private RadioGroup type_group2;
    private int year;

    /**
     * Stays 0 for a new post; loadInformation sets it from the passed object so that the update
     * call carries the existing idx.
     */
    private int lostinfo_idx = 0;

    /**
     * Time of the last accepted click, in SystemClock.elapsedRealtime milliseconds, used by
     * onClick to drop repeated taps.
     */
    private long mLastClickTime = 0;

    /**
     * Handles the first group: it sets region and date prompts for the checked button, hides both
     * optional rows, and then clears the second group so that at most one button is checked across
     * the two groups.
     */
    private RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck in the other listener reports -1 here, so the -1 guard keeps a cleared
            // group from changing prompts or clearing back.
            if (checkedId != -1) {
                if (checkedId == R.id.pawinhand_add_lost_radiobutton) {
                    region_TextView.setText("# 실종 지역을 선택해주세요");
                    date_TextView.setText("# 실종 날짜을 선택해주세요");
                } else if (checkedId == R.id.pawinhand_add_find_radiobutton) {
                    region_TextView.setText("# 발견 지역을 선택해주세요");
                    date_TextView.setText("# 발견 날짜을 선택해주세요");
                } else if (checkedId == R.id.pawinhand_add_care_radiobutton) {
                    region_TextView.setText("# 지역을 선택해주세요");
                    date_TextView.setText("# 치료 날짜를 선택해주세요");
                } else {
                    region_TextView.setText("# 지역을 선택해주세요");
                    date_TextView.setText("# 날짜를 선택해주세요");
                }
                region_option_linear.setVisibility(View.GONE);
                date_option_linear.setVisibility(View.GONE);
                // The second group's listener is detached while it is cleared, so that clearing it
                // runs no callback, and then it is attached again.
                type_group2.setOnCheckedChangeListener(null);
                type_group2.clearCheck();
                type_group2.setOnCheckedChangeListener(listener2);
            }
        }
    };
    /**
     * Handles the second group in the same way as listener1 handles the first: only the move
     * choice shows the second region row, only the temporary choice shows the second date row, and
     * the first group is then cleared.
     */
    private RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                // The checks are independent ifs, not an else chain, because each row's visibility
                // has to be set for every checked id, not only for its own button.
                if (checkedId == R.id.pawinhand_add_move_radiobutton) {
                    date_TextView.setText("# 날짜을 선택해주세요");
                    region_TextView.setText("# 출발 지역과 도착 지역을 설정해주세요");
                    region_option_linear.setVisibility(View.VISIBLE);
                } else {
                    region_option_linear.setVisibility(View.GONE);
                }
                if (checkedId == R.id.pawinhand_add_temporary_radiobutton) {
                    region_TextView.setText("# 보호중인 지역을 선택해주세요");
                    date_TextView.setText("# 기간을 설정해주세요");
                    date_option_linear.setVisibility(View.VISIBLE);
                } else {
                    date_option_linear.setVisibility(View.GONE);
                }
                if (checkedId == R.id.pawinhand_add_adoption_radiobutton) {
                    region_TextView.setText("# 보호중인 지역을 선택해주세요");
                    date_TextView.setText("# 날짜를 선택해주세요");
                }
                type_group1.setOnCheckedChangeListener(null);
                type_group1.clearCheck();
                type_group1.setOnCheckedChangeListener(listener1);
            }
        }
    };
    /**
     * Attached only to the two city spinners. It reloads the matching country adapter with the
     * string array that ArrayPicker gives for the chosen city position.
     */
    private Spinner.OnItemSelectedListener spinnerOnItemSelectedListener = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {

                case R.id.pawinhand_add_city_spinner: {
                    int arrayID = ArrayPicker.pickCityArrayByPosition(position);
                    // Position 0 hides the country spinner and resets it to its first item;
                    // checkBlank counts a position of 0 in either spinner as no region chosen.
                    if (position == 0) {
                        addSpinnerItems(countryArrayAdapter, arrayID);
                        countrySpinner.setSelection(0);
                        countrySpinner.setVisibility(View.GONE);
                    } else {
                        countrySpinner.setVisibility(View.VISIBLE);
                        addSpinnerItems(countryArrayAdapter, arrayID);
                    }
                    break;
                }
                case R.id.pawinhand_add_city_option_spinner: {
                    int arrayID = ArrayPicker.pickCityArrayByPosition(position);
                    if (position == 0) {
                        addSpinnerItems(countryOptionArrayAdapter, arrayID);
                        countryOptionSpinner.setSelection(0);
                        countryOptionSpinner.setVisibility(View.GONE);
                    } else {
                        countryOptionSpinner.setVisibility(View.VISIBLE);
                        addSpinnerItems(countryOptionArrayAdapter, arrayID);
                    }
                    break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * Writes only the button text, as year, then month plus one and day padded to two digits; for
     * example, monthOfYear 2 and dayOfMonth 7 end in -03-07. The year, month and day fields are
     * left unchanged.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int IntegerYear, int monthOfYear,
                              int dayOfMonth) {
            dateButton.setText(IntegerYear + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
        }
    };
    /**
     * Also stores the pick in the option fields, so the next option dialog opens at the last
     * chosen date.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener2 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int IntegerYear, int monthOfYear,
                              int dayOfMonth) {
            option_year = IntegerYear;
            option_month = monthOfYear;
            option_day = dayOfMonth;
            dateOptionButton.setText(IntegerYear + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is MODE_PRIVATE. When a key is missing, isLogIn reads "NO" and nickname and email
        // read as empty strings; nickname is the key for getUserInfo and email is sent as the user
        // device number.
        SharedPreferences sp = getSharedPreferences("account", 0);
        isLogIn = sp.getString("isLogIn", "NO");
        nickname = sp.getString("nickname", "");
        email = sp.getString("email", "");

        setContentView(R.layout.activity_pawinhand_add);
        mGlideRequestManager = Glide.with(this);

        amazonS3 = AwsConnector.getS3Client(this);

        // The views and the spinner adapters must exist before loadInformation selects items in
        // them, which is why these two calls come before the intent extra is read.
        setLayout();

        setSpinnerItems();

        // A present extra means editing, so only the modify button is shown; otherwise only submit
        // is shown. onClick tells the two paths apart by which button is pressed.
        lostanimal = ((LostAnimalInfo) getIntent().getSerializableExtra("lostanimal"));
        if (lostanimal != null) {
            loadInformation();
            modifyButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
        }
        // Runs in both modes; the list stays hidden until the server returns at least one animal.
        getUserInfo();
    }

    private void setLayout() {
        mProgressDialog = new ProgressDialog(this);

        back_Btn = ((ImageView) findViewById(R.id.pawinhand_add_back_btn));
        home_Btn = ((ImageView) findViewById(R.id.pawinhand_add_home_btn));
        // BackAndHomeClickListenerSetter is given the back and home image views and installs their
        // click handling.
        backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();

        date_option_linear = ((LinearLayout) findViewById(R.id.pawinhand_add_date_option_linear));
        region_option_linear = ((LinearLayout) findViewById(R.id.pawinhand_add_region_option_linear));

        type_group1 = ((RadioGroup) findViewById(R.id.pawinhand_add_type_radiogroup1));
        type_group2 = ((RadioGroup) findViewById(R.id.pawinhand_add_type_radiogroup2));

        type_group1.setOnCheckedChangeListener(listener1);
        type_group2.setOnCheckedChangeListener(listener2);

        date_TextView = ((TextView) findViewById(R.id.pawinhand_add_date_textview));
        region_TextView = ((TextView) findViewById(R.id.pawinhand_add_region_textview));
        placeEditText = ((EditText) findViewById(R.id.pawinhand_add_place_edit));
        telEditText = ((EditText) findViewById(R.id.pawinhand_add_tel_edit));
        // Both text fields get filterAlpha, so a lone apostrophe typed into the place or the phone
        // field is dropped.
        placeEditText.setFilters(new InputFilter[]{filterAlpha});
        telEditText.setFilters(new InputFilter[]{filterAlpha});

        submitButton = ((Button) findViewById(R.id.pawinhand_add_submit_button));
        submitButton.setOnClickListener(this);
        modifyButton = ((Button) findViewById(R.id.pawinhand_add_modify_button));
        modifyButton.setOnClickListener(this);

        mapButton = ((Button) findViewById(R.id.pawinhand_add_map_button));
        mapButton.setOnClickListener(this);

        dateButton = ((Button) findViewById(R.id.pawinhand_add_date_button));
        dateButton.setOnClickListener(this);
        dateOptionButton = ((Button) findViewById(R.id.pawinhand_add_date_option_button));
        dateOptionButton.setOnClickListener(this);
        // Must run after both date buttons are bound, because it writes today's date into their
        // texts.
        updateDate();


        my_animal_Button = ((Button) findViewById(R.id.pawinhand_add_my_animal_button));
        my_animal_Button.setOnClickListener(this);

        my_recycler_view = ((RecyclerView) findViewById(R.id.pawinhand_add_my_animal_recyclerview));
        my_recycler_view.setHasFixedSize(true);

        // The adapter shares userAnimal_Array and selected_userAnimal_Array with this activity, so
        // changes made on either side are seen by the other without copying.
        recycler_adapter = new StoryAddAnimalAdapter(this, userAnimal_Array, selected_userAnimal_Array, mGlideRequestManager);

        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        my_recycler_view.setLayoutManager(recyclerViewLayoutManager);
        my_recycler_view.setAdapter(recycler_adapter);

    }

    /**
     * Fills the date, place and phone fields straight from the passed object. It then finds the
     * stored city name in the city array and fills the country adapter for that position right
     * away, so that the country lookup below runs against the matching list.
     */
    private void loadInformation() {
        lostinfo_idx = lostanimal.getIdx();

        String lostDate = lostanimal.getLostDate();
        String location1 = lostanimal.getLocation1();
        String location2 = lostanimal.getLocation2();
        String location3 = lostanimal.getLocation3();
        String tel = lostanimal.getTel();

        dateButton.setText(lostDate);
        placeEditText.setText(location3);
        telEditText.setText(tel);

        String[] cities = getResources().getStringArray(R.array.city);
        int selectedCountry = 0;
        // Compares with equals on each entry, so the city name has to match an array item exactly
        // for a selection to happen.
        for (int i = 0; i < cities.length; i++) {
            if (cities[i].equals(location1)) {
                citySpinner.setSelection(i);
                selectedCountry = ArrayPicker.pickCityArrayByPosition(i);
                addSpinnerItems(countryArrayAdapter, selectedCountry);
            }
        }

        // selectedCountry holds the array resource id found in the loop above, and the same array
        // is then searched for the stored country name.
        String[] countries = getResources().getStringArray(selectedCountry);
        for (int i = 0; i < countries.length; i++) {
            if (countries[i].equals(location2)) {
                countrySpinner.setSelection(i);
            }
        }
    }

    /**
     * Binds the four spinners and gives each one an empty adapter. Only the two city adapters are
     * filled here; the country adapters stay empty until a city is selected.
     */
    private void setSpinnerItems() {
        citySpinner = ((Spinner) findViewById(R.id.pawinhand_add_city_spinner));
        countrySpinner = ((Spinner) findViewById(R.id.pawinhand_add_country_spinner));
        cityOptionSpinner = ((Spinner) findViewById(R.id.pawinhand_add_city_option_spinner));
        countryOptionSpinner = ((Spinner) findViewById(R.id.pawinhand_add_country_option_spinner));

        cityArrayAdapter = new ArrayAdapter<CharSequence>
                (this, android.R.layout.simple_spinner_item);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityArrayAdapter);
        // Both city spinners share one listener, which tells them apart by view id.
        citySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        addSpinnerItems(cityArrayAdapter, R.array.city);

        cityOptionArrayAdapter = new ArrayAdapter<CharSequence>
                (this, android.R.layout.simple_spinner_item);
        cityOptionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cityOptionSpinner.setAdapter(cityOptionArrayAdapter);
        cityOptionSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        addSpinnerItems(cityOptionArrayAdapter, R.array.city);

        countryArrayAdapter = new ArrayAdapter<CharSequence>
                (this, android.R.layout.simple_spinner_item);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);

        countryOptionArrayAdapter = new ArrayAdapter<CharSequence>
                (this, android.R.layout.simple_spinner_item);
        countryOptionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryOptionSpinner.setAdapter(countryOptionArrayAdapter);
    }

    /**
     * Replaces the adapter's whole contents with the items of one string array resource. Clearing
     * first keeps the items of a previous city from staying in the list.
     */
    private void addSpinnerItems(ArrayAdapter<CharSequence> adapter, int arrayID) {
        String[] items = getResources().getStringArray(arrayID);
        adapter.clear();
        for (int i = 0; i < items.length; i++) {
            adapter.add(items[i]);
        }
    }

    /**
     * Returns the first unmet requirement, checked in order: region 2, place 3, phone 4, animal 5,
     * and 6 when all are met. For example, a chosen region with both text fields empty returns 3,
     * so only the place message is shown. Neither radio group is checked here.
     */
    private int checkBlank() {
        int selected_city = this.citySpinner.getSelectedItemPosition();
        int selected_country = this.countrySpinner.getSelectedItemPosition();
        // Prefixing "" turns the editable text into a plain String for the empty-string
        // comparisons below.
        String place = "" + this.placeEditText.getText();
        String tel = "" + this.telEditText.getText();
        if ((selected_city == 0) || (selected_country == 0)) {
            return 2;
        }
        if (place.equals("")) {
            return 3;
        }
        if (tel.equals("")) {
            return 4;
        }
        if (this.selected_userAnimal_Array.size() == 0) {
            return 5;
        }
        return 6;
    }

    /**
     * Sets both date pairs to today and writes them to the two buttons. Calendar fields 1, 2 and 5
     * are YEAR, MONTH and DAY_OF_MONTH; MONTH counts from zero, which is why one is added for
     * display.
     */
    private void updateDate() {
        Calendar c = Calendar.getInstance();
        this.year = c.get(1);
        this.month = c.get(2);
        this.day = c.get(5);

        this.option_year = c.get(1);
        this.option_month = c.get(2);
        this.option_day = c.get(5);

        this.dateButton.setText(this.year + "-" + String.format("%02d", new Object[]{Integer.valueOf(this.month + 1)}) + "-" + String.format("%02d", new Object[]{Integer.valueOf(this.day)}));
        this.dateOptionButton.setText(this.option_year + "-" + String.format("%02d", new Object[]{Integer.valueOf(this.option_month + 1)}) + "-" + String.format("%02d", new Object[]{Integer.valueOf(this.option_day)}));
    }

    /**
     * Handles every button bound in setLayout; a single shared debounce covers them all.
     */
    public void onClick(View v) {
        // Taps less than 1000 ms after the last accepted tap are ignored without updating the
        // timestamp. For example, with taps at 5000, 5600 and 6100 ms, the second is dropped and
        // the third is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            // Each nonzero code from checkBlank shows its message and stops; toast duration 0 is
            // LENGTH_SHORT.
            case R.id.pawinhand_add_submit_button:
                int ret_value = checkBlank();
                if (ret_value == 2) {
                    Toast.makeText(this, "지역을 선택해주세요.", 0).show();
                    return;
                }
                if (ret_value == 3) {
                    Toast.makeText(this, "상제 장소를 입력해주세요.", 0).show();
                    return;
                }
                if (ret_value == 4) {
                    Toast.makeText(this, "연락처를 입력해주세요.", 0).show();
                    return;
                }
                if (ret_value == 5) {
                    Toast.makeText(this, "동물을 선택해주세요", 0).show();
                    return;
                }
                addLostInfoToServer();


                return;
            // Same validation as submit; only the server call differs, and the form object carries
            // lostinfo_idx from loadInformation.
            case R.id.pawinhand_add_modify_button:
                int ret_value_modify = checkBlank();
                if (ret_value_modify == 2) {
                    Toast.makeText(this, "지역을 선택해주세요.", 0).show();
                    return;
                }
                if (ret_value_modify == 3) {
                    Toast.makeText(this, "상제 장소를 입력해주세요.", 0).show();
                    return;
                }
                if (ret_value_modify == 4) {
                    Toast.makeText(this, "연락처를 입력해주세요.", 0).show();
                    return;
                }
                if (ret_value_modify == 5) {
                    Toast.makeText(this, "동물을 선택해주세요", 0).show();
                    return;
                }
                modifyLostInfoToServer();


                return;
            // The chosen location comes back through onActivityResult under MAP_FIND_LOCATION.
            case R.id.pawinhand_add_map_button:
                Intent map_find_intent = new Intent(this, MapFindActivity.class);
                startActivityForResult(map_find_intent, MAP_FIND_LOCATION);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

                return;
            case R.id.pawinhand_add_date_button:
                // The main dialog opens at year, month and day, which only updateDate sets, so it
                // opens at today's date each time.
                new DatePickerDialog(this, this.dateSetListener, this.year, this.month, this.day).show();
                return;
            case R.id.pawinhand_add_date_option_button:
                // The period-end dialog opens at the option_ fields, which dateSetListener2 updates
                // after each pick.
                new DatePickerDialog(this, this.dateSetListener2, this.option_year, this.option_month, this.option_day).show();
                return;
            // A RESULT_OK from the add-animal screen makes onActivityResult call getUserInfo again
            // to reload the list.
            case R.id.pawinhand_add_my_animal_button:
                Intent profile_animal_intent = new Intent(this, ProfileAnimalAddActivity.class);
                startActivityForResult(profile_animal_intent, ADD_USER_ANIMAL);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                return;
        }
    }

    /**
     * Builds the server object from the form. checkBlank has already ensured that a selection
     * exists before this is called from onClick.
     */
    private LostAnimalInfo getLostAnimalInfo() {
        LostAnimalInfo lostanimal = new LostAnimalInfo();

        UserAnimal selected_animal = new UserAnimal();
        // Finds the animal whose idx, as a string, equals the first selected id; if no animal
        // matches, the fresh empty UserAnimal above is used.
        for (UserAnimal animal : this.userAnimal_Array) {
            if (("" + animal.getIdx()).equals(this.selected_userAnimal_Array.get(0))) {
                selected_animal = animal;
            }
        }
        lostanimal.setIdx(lostinfo_idx);

        // Joins eight animal fields with "/" in a fixed order, the last two both from
        // getIntroduce, into one string; the same values are also set one field at a time below.
        lostanimal.setAnimal(selected_animal.getSpecies() + "/" + selected_animal.getBreeds() + "/" + selected_animal.getSex() + "/" + selected_animal.getBirth_date() + "/" + selected_animal.getColor() + "/" + selected_animal.getWeight() + "/" + selected_animal.getIntroduce() + "/" + selected_animal.getIntroduce());

        lostanimal.setSpecies(selected_animal.getSpecies());
        lostanimal.setBreeds(selected_animal.getBreeds());
        lostanimal.setSex(selected_animal.getSex());
        lostanimal.setAge(selected_animal.getBirth_date());
        lostanimal.setColor(selected_animal.getColor());
        lostanimal.setWeight(selected_animal.getWeight());
        lostanimal.setFeature(selected_animal.getIntroduce());
        lostanimal.setStory(selected_animal.getIntroduce());

        // Since the listeners keep at most one button checked across the two groups, the first
        // group's id is used unless it is -1.
        int id = this.type_group1.getCheckedRadioButtonId();
        if (id == -1) {
            id = this.type_group2.getCheckedRadioButtonId();
        }
        // Maps the checked button to a state text and shows it as a short toast. With no button
        // checked, no case matches and the state is left as the new object holds it.
        switch (id) {
            case R.id.pawinhand_add_adoption_radiobutton:
                lostanimal.setState("입양처찾아요");
                Toast.makeText(this, "입양처찾아요", 0).show();
                break;
            case R.id.pawinhand_add_care_radiobutton:
                lostanimal.setState("치료필요");
                Toast.makeText(this, "치료필요", 0).show();
                break;
            case R.id.pawinhand_add_find_radiobutton:
                lostanimal.setState("주인찾아요");
                Toast.makeText(this, "주인찾아요", 0).show();
                break;
            case R.id.pawinhand_add_lost_radiobutton:
                lostanimal.setState("실종신고");
                Toast.makeText(this, "실종신고", 0).show();
                break;
            case R.id.pawinhand_add_move_radiobutton:
                lostanimal.setState("이동봉사필요");
                Toast.makeText(this, "이동봉사필요", 0).show();
                break;
            case R.id.pawinhand_add_temporary_radiobutton:
                lostanimal.setState("임시보호필요");
                Toast.makeText(this, "임시보호필요", 0).show();
                break;
        }
        // The account email from shared preferences is stored as the user device number.
        lostanimal.setUserDeviceNumber(this.email);
        // The date is taken from the button text in yyyy-MM-dd form, not from the date fields.
        lostanimal.setLostDate(this.dateButton.getText().toString());
        lostanimal.setLocation1(this.citySpinner.getSelectedItem().toString());
        lostanimal.setLocation2(this.countrySpinner.getSelectedItem().toString());
        lostanimal.setLocation3(this.placeEditText.getText().toString() + "");
        lostanimal.setTel(this.telEditText.getText().toString() + "");
        lostanimal.setComment_count(0);
        lostanimal.setLostinfo_share_count(0);
        return lostanimal;
    }

    /**
     * Shows the progress dialog and sends the form object to updateLostInfo. Retrofit delivers the
     * callbacks on the main thread, where the dialog is dismissed on every outcome.
     */
    public void modifyLostInfoToServer() {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        pawInHandService.updateLostInfo(getLostAnimalInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(PawinhandAddActivity.this, "작업이 완료되었습니다", Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();

                    // The launching intent is passed back unchanged with RESULT_OK so that the
                    // caller can refresh.
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                    // The 200 ms delay before finish leaves the success toast time to appear
                    // before the screen closes.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                } else {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as modifyLostInfoToServer, but uses insertLostInfo with an extra multipart string
     * part from getFCMSubjectCode and shows a failure toast when the response is unsuccessful.
     */
    public void addLostInfoToServer() {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        pawInHandService.insertLostInfo(getLostAnimalInfo(), MultiPartGenerator.createPartFromString(getFCMSubjectCode())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(PawinhandAddActivity.this, "작업이 완료되었습니다", Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();

                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                } else {
                    mProgressDialog.dismiss();
                    Toast.makeText(PawinhandAddActivity.this, "작업에 실패했습니다", Toast.LENGTH_SHORT).show();
                }
            }

            // A network failure only dismisses the dialog, leaving the form filled so it can be
            // sent again.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * A new animal of the user reloads the list; a place picked on the map selects its province
     * and county in the region spinners.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ADD_USER_ANIMAL) {
            getUserInfo();
        } else if (requestCode == MAP_FIND_LOCATION) {
            // The city extra is matched against the city array. The country adapter is then filled
            // for that city before the country position is looked up in it.
            String[] cities = getResources().getStringArray(R.array.city);
            for (int i = 0; i < cities.length; i++) {
                if (cities[i].equals(data.getStringExtra("city"))) {
                    citySpinner.setSelection(i);
                    addSpinnerItems(countryArrayAdapter, ArrayPicker.pickCityArrayByPosition(i));
                    // getPosition returns -1 when the country name is not in the list, and
                    // Math.max turns that into 0, the first item.
                    countrySpinner.setSelection(Math.max(0, countryArrayAdapter.getPosition(data.getStringExtra("country"))));
                }
            }
        }
    }

    /**
     * Leaving asks for confirmation first. The positive button finishes the activity, and the
     * negative button only closes the dialog, so the form is kept.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("작성을 종료하시겠습니까?");
        builder.setPositiveButton("예",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setNegativeButton("아니오",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * Pattern.matches needs the whole inserted text to be exactly one apostrophe. Only then is the
     * insertion replaced by an empty string; returning null keeps any other input as typed.
     */
    protected InputFilter filterAlpha = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String ps = "'";
            Pattern pattern = Pattern.compile(ps);
            Matcher match = pattern.matcher(source);
            if (match.matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Fetches the user's profile by nickname and shows their animals in the horizontal list.
     */
    private void getUserInfo() {
        PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        pawInHandService.getUserInfo(this.nickname).enqueue(new Callback<UserInfoContents>() {
            @Override
            public void onResponse(Call<UserInfoContents> call, Response<UserInfoContents> response) {
                if (response.isSuccessful()) {
                    UserInfoContents userinfo_contents = response.body();
                    // An empty animal list leaves the current list contents and visibility as they
                    // are.
                    if (userinfo_contents.getAnimal_list().size() != 0) {
                        // The list is cleared and refilled in place because the adapter holds this
                        // same list object; notifyDataSetChanged then redraws it.
                        PawinhandAddActivity.this.userAnimal_Array.clear();
                        PawinhandAddActivity.this.userAnimal_Array.addAll(userinfo_contents.getAnimal_list());
                        PawinhandAddActivity.this.recycler_adapter.notifyDataSetChanged();
                        my_recycler_view.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoContents> call, Throwable t) {

            }
        });
    }

    /**
     * Returns a fixed string that addLostInfoToServer wraps as a multipart part for the insert
     * request.
     */
    private String getFCMSubjectCode() {
        return "lost101";

    }


}
