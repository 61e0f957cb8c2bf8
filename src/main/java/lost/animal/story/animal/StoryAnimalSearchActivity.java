/*
 * Lets the user pick search filters for animal stories and remembers them between visits in the
 * shared preferences file "story_animal_selection". The filters are a city and a country that
 * depends on it, a species and a breed that depends on it, a date range, and two check boxes.
 * onCreate restores the saved spinner positions, dates and flags, then builds the four spinners.
 * The city and species spinners repopulate their dependent spinner through ArrayPicker. The search
 * button turns the chosen positions into codes from parallel resource arrays, saves names, codes,
 * positions and dates back to the same file, returns RESULT_OK and finishes after a fade-out.
 */
package lost.animal.story.animal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.main.R;

public class StoryAnimalSearchActivity extends Activity {

	private ArrayAdapter<CharSequence> cityArrayAdapter;
	private Button searchOkBtn;
	private LinearLayout searchLayout;

	/**
	 * Spinner indexes restored from and written back to preferences; each one indexes the string
	 * array currently loaded into its spinner.
	 */
	private int city_position;
	private int country_position;
	private int species_position;
	private int breeds_position;

	/**
	 * Codes are filled only when the search button is pressed, by looking up the same position in
	 * a code array that runs parallel to the name array.
	 */
	private String city_code;
	private String country_code;
	private String species_code;
	private String breeds_code;
	/**
	 * Held as year-month-day text, the same form updateDisplay writes onto the date buttons,
	 * because the saved values are read back from that button text.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Either "protect" or empty; the protection check box is ticked in onCreate only for
	 * "protect".
	 */
	private String state = "";
	private Boolean isRecent;

	private final int START_DATE_DIALOG_ID = 0;
	private final int END_DATE_DIALOG_ID = 1;
	/**
	 * Months are zero-based, as in Calendar and DatePickerDialog; only the displayed text adds
	 * one.
	 */
	private int sYear;
	private int sMonth;
	private int sDay;
	private int eYear;
	private int eMonth;
	private int eDay;

	private Button startdate_Button;
	private Button enddate_Button;

	private CheckBox isProtectionCheckBox;
	private CheckBox isRecentCheckBox;

	private ArrayAdapter<CharSequence> countryArrayAdapter;
	private ArrayAdapter<CharSequence> speciesArrayAdapter;
	private ArrayAdapter<CharSequence> breedsArrayAdapter;

	private Spinner citySpinner;
	private Spinner countrySpinner;
	private Spinner speciesSpinner;
	private Spinner breedsSpinner;

	private Animation ani_Fade_In;
	private Animation ani_Fade_Out;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_animal_search);

		searchLayout = (LinearLayout) findViewById(R.id.story_animal_search_layout);
		// Hiding the layout first and then starting the fade-in makes the form animate in when the
		// screen opens.
		searchLayout.setVisibility(View.GONE);
		ani_Fade_In = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		searchLayout.startAnimation(ani_Fade_In);
		searchLayout.setVisibility(View.VISIBLE);

		startdate_Button = (Button) findViewById(R.id.story_animal_startdate_button);
		startdate_Button.setOnClickListener(dateOnClickListener);

		enddate_Button = (Button) findViewById(R.id.story_animal_enddate_button);
		enddate_Button.setOnClickListener(dateOnClickListener);

		SharedPreferences selection = getSharedPreferences("story_animal_selection", MODE_PRIVATE);

		city_position = selection.getInt("city_position", 0);
		country_position = selection.getInt("country_position", 0);
		species_position = selection.getInt("species_position", 0);
		breeds_position = selection.getInt("breeds_position", 0);
		startDate = selection.getString("startdate", null);
		endDate = selection.getString("enddate", null);
		state = selection.getString("state", "");
		// isRecent defaults to true, so a first visit with no saved dates takes the recent-range
		// branch and never reaches setDate with null strings.
		isRecent = selection.getBoolean("isRecent", true);

		citySpinner = (Spinner) findViewById(R.id.story_animal_city_spinner);
		countrySpinner = (Spinner) findViewById(R.id.story_animal_country_spinner);
		speciesSpinner = (Spinner) findViewById(R.id.story_animal_species_spinner);
		breedsSpinner = (Spinner) findViewById(R.id.story_animal_breeds_spinner);
		searchOkBtn = (Button) findViewById(R.id.story_animal_search_ok);

		cityArrayAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item);
		cityArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityArrayAdapter);
		citySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
		// The listener is attached before the adapter is filled, so the selection change that
		// filling and setSelection cause can reach the listener.
		addSpinnerItems(cityArrayAdapter, R.array.city);
		citySpinner.setSelection(city_position);

		countryArrayAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item);
		countryArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(countryArrayAdapter);
		int city_num = city_position;
		// The country list is chosen from the saved city position before setting country_position,
		// so the restored index points into the same list it was saved from. For example, saved
		// city 2 and country 5 load city 2's country array and then select its entry 5.
		int country_num = ArrayPicker.pickCityArrayByPosition(city_num);
		addSpinnerItems(countryArrayAdapter, country_num);
		countrySpinner.setSelection(country_position);

		speciesArrayAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item);
		speciesArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		speciesSpinner.setAdapter(speciesArrayAdapter);
		speciesSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
		addSpinnerItems(speciesArrayAdapter, R.array.species);
		speciesSpinner.setSelection(species_position);

		breedsArrayAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item);
		breedsArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		breedsSpinner.setAdapter(breedsArrayAdapter);
		int species_num = species_position;
		// Same dependency as city and country: the breeds list must match the restored species
		// before breeds_position is applied.
		int breeds_num = ArrayPicker.pickSpeciesArrayByPosition(species_num);
		addSpinnerItems(breedsArrayAdapter, breeds_num);
		breedsSpinner.setSelection(breeds_position);

		isProtectionCheckBox = (CheckBox) findViewById(R.id.story_animal_protection_checkbox);
		if (state.equals("protect"))
			isProtectionCheckBox.setChecked(true);
		isProtectionCheckBox.setOnClickListener(checkBoxClickListener);

		isRecentCheckBox = (CheckBox) findViewById(R.id.story_animal_recent_checkbox);
		isRecentCheckBox.setOnClickListener(checkBoxClickListener);
		// Recent mode overwrites any saved dates with the three-month window and locks the date
		// buttons; otherwise the saved range is parsed and the buttons stay editable.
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

		searchOkBtn.setOnClickListener(searchBtnOnClickListener);

	}// end of onCreate

	/**
	 * Expects both strings as year-month-day split by "-", as produced by updateDisplay; a month
	 * part of "03" becomes sMonth 2 to match Calendar's zero-based months.
	 */
	private void setDate() {
		String[] array_startdate = startDate.split("-");
		String[] array_enddate = endDate.split("-");

		sYear = Integer.parseInt(array_startdate[0]);
		sMonth = Integer.parseInt(array_startdate[1]) - 1;
		sDay = Integer.parseInt(array_startdate[2]);

		eYear = Integer.parseInt(array_enddate[0]);
		eMonth = Integer.parseInt(array_enddate[1]) - 1;
		eDay = Integer.parseInt(array_enddate[2]);

	}

	/**
	 * 최근 기간으로 Set
	 */
	private void setRecentDate() {
		// One Calendar instance serves both ends: the end date is read first, then the same object
		// is moved back to give the start date.
		Calendar cal = Calendar.getInstance();

		eYear = cal.get(Calendar.YEAR);
		eMonth = cal.get(Calendar.MONTH);
		eDay = cal.get(Calendar.DAY_OF_MONTH);

		/**
		 * 최근 기간 범위 설정(-3month to now)
		 */
		cal.add(Calendar.MONTH, -3);

		// Calendar.add carries across the year boundary, so a current month index of 1 gives start
		// month index 10 of the previous year. A day past the end of the target month is clamped
		// to that month's last day.
		sYear = cal.get(Calendar.YEAR);

		sMonth = cal.get(Calendar.MONTH);
		sDay = cal.get(Calendar.DAY_OF_MONTH);

	}

	/**
	 * Writes both buttons as year-month-day with two-digit month and day; eMonth 2 and eDay 7 show
	 * as "-03-07" after the year. This text is what the search button later saves.
	 */
	private void updateDisplay() {
		enddate_Button.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(eYear).append("-")
				.append(String.format("%02d", (eMonth + 1))).append("-")
				.append(String.format("%02d", eDay)));

		startdate_Button.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(sYear).append("-")
				.append(String.format("%02d", (sMonth + 1))).append("-")
				.append(String.format("%02d", sDay)));

	}

	private View.OnClickListener dateOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each dialog opens on the date currently held in the fields, so repeated edits start
			// from the last choice.
			switch (v.getId()) {
			case R.id.story_animal_startdate_button:
				new DatePickerDialog(StoryAnimalSearchActivity.this,
						mStartDateSetListener, sYear, sMonth, sDay).show();
				break;
			case R.id.story_animal_enddate_button:
				new DatePickerDialog(StoryAnimalSearchActivity.this,
						mEndDateSetListener, eYear, eMonth, eDay).show();
				break;
			}
		}
	};

	/**
	 * Only updates the start fields and button text; nothing is persisted until the search button
	 * is pressed.
	 */
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth) {
			sYear = year;
			sMonth = month;
			sDay = dayOfMonth;
			updateDisplay();
		}
	};
	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth) {
			eYear = year;
			eMonth = month;
			eDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Attached only to the city and species spinners; the country and breeds spinners have no
	 * listener, so choosing in them changes nothing until search.
	 */
	private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			int spinnerId = parent.getId();
			switch (spinnerId) {
			case R.id.story_animal_city_spinner:
				int num = position;
				int whatCity = ArrayPicker.pickCityArrayByPosition(num);
				// The first entry hides the dependent spinner and resets it to index 0, so the
				// saved dependent position is 0 whenever the parent is at its first entry.
				if (position == 0) {
					addSpinnerItems(countryArrayAdapter, whatCity);
					countrySpinner.setSelection(0);
					countrySpinner.setVisibility(View.GONE);
				}

				else {
					// Any other entry shows the dependent spinner and reloads its list for the
					// chosen parent.
					countrySpinner.setVisibility(View.VISIBLE);
					addSpinnerItems(countryArrayAdapter, whatCity);
				}
				break;
			case R.id.story_animal_species_spinner:
				num = position;
				int whatSpecies = ArrayPicker.pickSpeciesArrayByPosition(num);
				if (position == 0) {
					addSpinnerItems(breedsArrayAdapter, whatSpecies);
					breedsSpinner.setSelection(0);
					breedsSpinner.setVisibility(View.GONE);
				} else {
					breedsSpinner.setVisibility(View.VISIBLE);
					addSpinnerItems(breedsArrayAdapter, whatSpecies);
				}
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private View.OnClickListener searchBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = getIntent();

			// Display names are saved alongside the codes so the chosen labels can be read back
			// from preferences.
			String cityName = citySpinner.getSelectedItem().toString();
			String countryName = countrySpinner.getSelectedItem().toString();
			String speciesName = speciesSpinner.getSelectedItem().toString();
			String breedsName = breedsSpinner.getSelectedItem().toString();

			int citySpinnerPosition = citySpinner.getSelectedItemPosition();
			Log.e("citySpinnerPosition", "" + citySpinnerPosition);
			// Relies on R.array.city_code having the same order and length as R.array.city; the
			// position picks the matching code.
			city_code = getResources().getStringArray(R.array.city_code)[citySpinnerPosition];
			
			int countrySpinnerPosition = countrySpinner
					.getSelectedItemPosition();
			Log.e("countrySpinnerPosition", "" + countrySpinnerPosition);
			// The country code array is chosen by city position, mirroring how ArrayPicker chose
			// the country name array, so both stay index-aligned.
			int _idCountry = ArrayPicker.pickCityCodeArrayByPosition(citySpinnerPosition);		
			country_code = getResources().getStringArray(_idCountry)[countrySpinnerPosition];
			
			int speciesSpinnerPosition = speciesSpinner
					.getSelectedItemPosition();
			species_code = getResources().getStringArray(R.array.species_code)[speciesSpinnerPosition];
			
			int breedsSpinnerPosition = breedsSpinner.getSelectedItemPosition();
			// Same parallel lookup for breeds, keyed by the species position.
			int _id = ArrayPicker.pickSpeciesCodeArrayByPosition(speciesSpinnerPosition);			
			breeds_code = getResources().getStringArray(_id)[breedsSpinnerPosition];
			
			startDate = startdate_Button.getText().toString();
			endDate = enddate_Button.getText().toString();

			// Writes to the same preferences file name that onCreate reads, so the next visit
			// restores these values.
			SharedPreferences selection = getSharedPreferences("story_animal_selection", MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = selection.edit();
			edit.putInt("city_position", citySpinnerPosition);
			edit.putInt("country_position", countrySpinnerPosition);
			edit.putInt("species_position", speciesSpinnerPosition);
			edit.putInt("breeds_position", breedsSpinnerPosition);
			edit.putString("city_code", city_code);
			edit.putString("country_code", country_code);
			edit.putString("species_code", species_code);
			edit.putString("breeds_code", breeds_code);			
			edit.putString("startdate", startDate);
			edit.putString("enddate", endDate);

			edit.putString("cityname", cityName);
			edit.putString("countryname", countryName);
			edit.putString("speciesname", speciesName);
			edit.putString("breedsname", breedsName);
			// Stores the exact string onCreate compares against to re-tick the box.
			if (isProtectionCheckBox.isChecked()) {
				edit.putString("state", "protect");
			} else if (!isProtectionCheckBox.isChecked()) {
				edit.putString("state", "");
			}
			if (isRecentCheckBox.isChecked()) {
				edit.putBoolean("isRecent", true);
			} else if (!isRecentCheckBox.isChecked()) {
				edit.putBoolean("isRecent", false);
			}
			// commit writes synchronously, so the values are stored before the activity finishes
			// below.
			edit.commit();

			ani_Fade_Out = AnimationUtils.loadAnimation(
					StoryAnimalSearchActivity.this, R.anim.fade_out);
			searchLayout.startAnimation(ani_Fade_Out);
			searchLayout.setVisibility(View.GONE);

			// Returns the launching intent unchanged with RESULT_OK; the chosen filters travel
			// through preferences rather than intent extras.
			setResult(RESULT_OK, intent);
			Handler hd = new Handler();
			// The 200 ms delay lets the fade-out animation play before finish closes the screen.
			hd.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();

				}
			}, 200);

		}
	};

	private View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.story_animal_protection_checkbox:
				// The notice dialog appears only when the box becomes ticked; unticking shows
				// nothing.
				if (isProtectionCheckBox.isChecked()) {
					AlertDialog.Builder protectionAlert = new AlertDialog.Builder(
							StoryAnimalSearchActivity.this);
					// 타이틀 만들기
					TextView title = new TextView(StoryAnimalSearchActivity.this);
					// The title is built as a centred TextView with padding, then passed to
					// setCustomTitle.
					title.setText("알  림");
					title.setPadding(10, 15, 10, 10);
					title.setGravity(Gravity.CENTER);
					title.setTextSize(20);
					// 메세지 구성
					protectionAlert.setCustomTitle(title)
							.setMessage("공고중인 동물을 제외한 보호중인 동물만 검색합니다.")
							.setCancelable(true)
							.setNegativeButton("확인",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					// 알람창 생성해서 디스플레이
					AlertDialog alert = protectionAlert.create();
					alert.show();

				}
				break;
			case R.id.story_animal_recent_checkbox:
				// Ticking resets the range to the last three months and locks the buttons.
				if (isRecentCheckBox.isChecked()) {
					setRecentDate();
					updateDisplay();
					disableDateButtons();
				} else {
					// Unticking keeps whatever dates are shown and only unlocks the buttons.
					enableDateButtons();
				}
				break;
			default:
				break;
			}// end of switch문

		}
	};

	/**
	 * Clears first so a reload replaces the old list instead of appending to it; the list order
	 * matches the resource array, which the position-to-code lookups depend on.
	 */
	private void addSpinnerItems(ArrayAdapter<CharSequence> spinnerAdapter,
			int arrayId) {
		String[] items = getResources().getStringArray(arrayId);
		spinnerAdapter.clear();
		for (int i = 0; i < items.length; i++) {
			spinnerAdapter.add(items[i]);
		}

	}

	private void disableDateButtons() {
		startdate_Button.setEnabled(false);
		enddate_Button.setEnabled(false);
	}

	private void enableDateButtons() {
		startdate_Button.setEnabled(true);
		enddate_Button.setEnabled(true);

	}

	@Override
	public void onBackPressed() {

		ani_Fade_Out = AnimationUtils.loadAnimation(
				StoryAnimalSearchActivity.this, R.anim.fade_out);
		searchLayout.startAnimation(ani_Fade_Out);
		searchLayout.setVisibility(View.GONE);

		Handler hd = new Handler();
		hd.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
				
			}
		}, 200);
		
	}

}
