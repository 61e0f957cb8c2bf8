/*
 * Lets the user pick filters for a lost-animal grid search: city, a sub-area that depends on the
 * city, species, a breed that depends on the species, a set of status labels and a date range.
 * onCreate reads earlier choices from the "lost_grid_selection" preferences, fills each spinner
 * from string-array resources and restores positions, checkboxes and dates. The spinner listener
 * refills a dependent spinner whenever its parent spinner changes. The search button turns the
 * chosen positions into codes from matching code arrays, writes everything back to the same
 * preferences and finishes with RESULT_OK after a short fade-out. The date fields sYear…eDay are
 * shared by the pickers, the button labels and the recent-range toggle.
 */
package lost.animal.lost.search;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import java.util.Calendar;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.main.R;

public class LostGridSearchActivity extends Activity {
	/**
	 * Root container that fades in on create and fades out before either finish path (search or
	 * back).
	 */
	private LinearLayout		searchLayout;

	private Animation			ani_Fade_In;
	private Animation			ani_Fade_Out;
	
	/**
	 * Spinner indexes saved in preferences; at search time they also select codes from the code
	 * arrays, so each code array must line up with its name array.
	 */
	private int					city_position;
	private int					country_position;
	private int					species_position;
	private int					breeds_position;
	
	/**
	 * Dates as "YYYY-MM-DD" text, as saved in preferences and shown on the date buttons; setDate
	 * parses them by splitting on "-".
	 */
	private String				startDate;
	private String				endDate;
	/**
	 * Saved status labels joined by "/"; onCreate checks each status box when its label appears
	 * anywhere in this string.
	 */
	private String 				state = "";
	/**
	 * Defaults to true when nothing is saved, so the first launch uses the one-year recent range.
	 */
	private Boolean 			isRecent;
	
	/**
	 * Codes stored beside the display names at search time; they are never read back on create.
	 */
	private String				city_code;
	private String				country_code;
	private String				species_code;
	private String				breeds_code;
	
	private Spinner				citySpinner;
	private Spinner				countrySpinner;
	private Spinner				speciesSpinner;
	private Spinner 			breedsSpinner;
	
	private Button 				searchOkBtn;
	
	private ArrayAdapter<CharSequence> cityArrayAdapter;
	private ArrayAdapter<CharSequence> countryArrayAdapter;
	private ArrayAdapter<CharSequence> speciesArrayAdapter;
	private ArrayAdapter<CharSequence> breedsArrayAdapter;
	
	private CheckBox 			isAllCheckBox;
	private CheckBox 			isLostCheckBox;
	private CheckBox 			isProtectCheckBox;
	private CheckBox 			isSeeCheckBox;
	private CheckBox 			isCompleteCheckBox;
	
	private Button startdate_Button;
	private Button enddate_Button;

	/**
	 * Date parts hold 0-based months, as Calendar and DatePicker use; 1 is added only when they
	 * are formatted for display.
	 */
	private int sYear, eYear;
	private int sMonth, eMonth;
	private int sDay, eDay;

	private final int START_DATE_DIALOG_ID = 0;
	private final int END_DATE_DIALOG_ID = 1;
	
	// number of checked state checkboxes (lost/protect/see/complete)
	private int checkNum = 0;
	
	private CheckBox			isRecentCheckBox;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_grid_search);

		searchLayout = (LinearLayout) findViewById(R.id.lost_grid_search_layout);
		searchLayout.setVisibility(View.GONE);

		ani_Fade_In = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		searchLayout.startAnimation(ani_Fade_In);
		searchLayout.setVisibility(View.VISIBLE);
		
		startdate_Button = (Button) findViewById(R.id.lost_grid_startdate_button);
		startdate_Button.setOnClickListener(dateOnClickListener);
		enddate_Button = (Button) findViewById(R.id.lost_grid_enddate_button);
		enddate_Button.setOnClickListener(dateOnClickListener);
		
		// Mode 0 is MODE_PRIVATE; the search button later writes with MODE_MULTI_PROCESS to the
		// same file name.
		final SharedPreferences gridSelectPreferences = getSharedPreferences("lost_grid_selection", 0);
		city_position = gridSelectPreferences.getInt("city_position", 0);
		country_position = gridSelectPreferences.getInt("country_position", 0);
		species_position = gridSelectPreferences.getInt("species_position", 0);
		breeds_position = gridSelectPreferences.getInt("breeds_position", 0);
		startDate = gridSelectPreferences.getString("startdate", null);
		endDate = gridSelectPreferences.getString("enddate", null);
		// With nothing saved, all four labels are present, so all four status boxes and the all
		// box start checked.
		state = gridSelectPreferences.getString("state", "실종/보호/목격/완료");
		isRecent = gridSelectPreferences.getBoolean("isRecent", true);
		
		citySpinner = (Spinner) findViewById(R.id.lost_grid_city_spinner);
		countrySpinner = (Spinner) findViewById(R.id.lost_grid_country_spinner);
		speciesSpinner = (Spinner) findViewById(R.id.lost_grid_species_spinner);
		breedsSpinner = (Spinner) findViewById(R.id.lost_grid_breeds_spinner);
		
		searchOkBtn = (Button) findViewById(R.id.lost_grid_search_ok);

		cityArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityArrayAdapter);
		// Only the city and species spinners get the listener, because only they drive another
		// spinner's contents.
		citySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
		addSpinnerItems(cityArrayAdapter, R.array.city);
		citySpinner.setSelection(city_position);

		countryArrayAdapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item);
		countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(countryArrayAdapter);
		// The sub-area list comes from the restored city position, so the saved country_position
		// indexes the same list it was picked from.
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
		// Breeds list chosen from the restored species position for the same reason as the
		// sub-area list.
		int breedsArray = ArrayPicker.pickSpeciesArrayByPosition(species_position);
		addSpinnerItems(breedsArrayAdapter, breedsArray);
		breedsSpinner.setSelection(breeds_position);

		isAllCheckBox = (CheckBox) findViewById(R.id.lost_grid_all_checkbox);
		isLostCheckBox = (CheckBox) findViewById(R.id.lost_grid_lost_checkbox);
		isProtectCheckBox = (CheckBox) findViewById(R.id.lost_grid_protect_checkbox);
		isSeeCheckBox = (CheckBox) findViewById(R.id.lost_grid_see_checkbox);
		isCompleteCheckBox = (CheckBox) findViewById(R.id.lost_grid_complete_checkbox);

		isAllCheckBox.setOnClickListener(checkBoxClickListener);
		isLostCheckBox.setOnClickListener(checkBoxClickListener);
		isProtectCheckBox.setOnClickListener(checkBoxClickListener);
		isSeeCheckBox.setOnClickListener(checkBoxClickListener);
		isCompleteCheckBox.setOnClickListener(checkBoxClickListener);
		
		// Each label found adds one to checkNum so the click listener can count checked boxes. For
		// example, a saved state holding only the lost and complete labels gives checkNum 2 and
		// leaves the all box unchecked.
		if (state.contains("실종")) {
			checkNum++;
			isLostCheckBox.setChecked(true);
		} 
		if (state.contains("보호")) {
			checkNum++;
			isProtectCheckBox.setChecked(true);
		}
		if (state.contains("목격")) {
			checkNum++;
			isSeeCheckBox.setChecked(true);
		}
		if (state.contains("완료")) {
			checkNum++;
			isCompleteCheckBox.setChecked(true);
		}
		if (checkNum == 4) {
			isAllCheckBox.setChecked(true);
		}
		
		isRecentCheckBox = (CheckBox) findViewById(R.id.lost_grid_recent_checkbox);
		isRecentCheckBox.setOnClickListener(checkBoxClickListener);
		
		// Recent mode replaces any saved dates with last year to today and locks the buttons.
		// Otherwise the saved strings are parsed, so they must be present in that case.
		if (isRecent == true) {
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
	}

	/**
	 * Splits the saved "YYYY-MM-DD" strings and subtracts 1 from the month; a month part of "03"
	 * becomes sMonth 2.
	 */
	private void setDate() {
		String[] sDateList = startDate.split("-");
		String[] eDateList = endDate.split("-");
		
		sYear = Integer.parseInt(sDateList[0]);
		sMonth = Integer.parseInt(sDateList[1]) - 1;
		sDay = Integer.parseInt(sDateList[2]);
		
		eYear = Integer.parseInt(eDateList[0]);
		eMonth = Integer.parseInt(eDateList[1]) - 1;
		eDay = Integer.parseInt(eDateList[2]);
	}
	
	/**
	 * End is today; start is the same day one year earlier. Calendar.add adjusts the day if that
	 * date does not exist in the earlier year.
	 */
	private void setRecentDate() {
		final Calendar c = Calendar.getInstance();

		eYear = c.get(Calendar.YEAR);
		eMonth = c.get(Calendar.MONTH);
		eDay = c.get(Calendar.DAY_OF_MONTH);

		c.add(Calendar.YEAR, -1);
		
		sYear = c.get(Calendar.YEAR);
		sMonth = c.get(Calendar.MONTH);
		sDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Zero-pads month and day. This button text is what the search button saves, so its format
	 * must stay splittable by setDate.
	 */
	private void updateDisplay() {
		enddate_Button.setText(new StringBuilder().append(eYear).append("-").append(String.format("%02d", (eMonth + 1))).append("-").append(String.format("%02d", eDay)));
		startdate_Button.setText(new StringBuilder().append(sYear).append("-").append(String.format("%02d", (sMonth + 1))).append("-").append(String.format("%02d", sDay)));
	}

	/**
	 * Clears the adapter, then appends every string of the given array resource, taken either from
	 * R.array or from ArrayPicker.
	 */
	private void addSpinnerItems(ArrayAdapter<CharSequence> spinnerType, int arrayList) {
		String[] arrayValues = getResources().getStringArray(arrayList);
		spinnerType.clear();

		for (int i = 0; i < arrayValues.length; i++) {
			int index = i;
			spinnerType.add(arrayValues[index]);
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
	
	/**
	 * Called when the start picker is confirmed; stores 0-based month values and redraws both
	 * buttons.
	 */
	private DatePickerDialog.OnDateSetListener   mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			sYear = year;
			sMonth = monthOfYear;
			sDay = dayOfMonth;

			updateDisplay();
		}                              
	};
	
	/**
	 * Same as the start listener, but writes the end fields.
	 */
	private DatePickerDialog.OnDateSetListener   mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			eYear = year;
			eMonth = monthOfYear;
			eDay = dayOfMonth;

			updateDisplay();
		}                              
	};

	/**
	 * Opens each picker at the date shown on its button, using the shared date fields.
	 */
	private View.OnClickListener dateOnClickListener 			= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lost_grid_startdate_button:
				new DatePickerDialog(LostGridSearchActivity.this, mStartDateSetListener, sYear, sMonth, sDay).show();
				break;
			case R.id.lost_grid_enddate_button:
				new DatePickerDialog(LostGridSearchActivity.this, mEndDateSetListener, eYear, eMonth, eDay).show();
				break;
			}
		}
	};

	/**
	 * When a parent spinner changes, ArrayPicker maps its position to the child's array resource
	 * and the child adapter is refilled. At position 0 the child is reset to index 0 and hidden,
	 * so a hidden child always saves position 0 and its first code.
	 */
	private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener 	= new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.lost_grid_city_spinner:
				int countryArray = ArrayPicker.pickCityArrayByPosition(position);

				if (position == 0) {
					addSpinnerItems(countryArrayAdapter, countryArray);
					countrySpinner.setSelection(0);
					countrySpinner.setVisibility(View.GONE);
				} else {
					countrySpinner.setVisibility(View.VISIBLE);
					addSpinnerItems(countryArrayAdapter, countryArray);
				}
				break;
			case R.id.lost_grid_species_spinner:
				int breedsArray = ArrayPicker.pickSpeciesArrayByPosition(position);

				if (position == 0) {
					addSpinnerItems(breedsArrayAdapter, breedsArray);
					breedsSpinner.setSelection(0);
					breedsSpinner.setVisibility(View.GONE);
				} else {
					breedsSpinner.setVisibility(View.VISIBLE);
					addSpinnerItems(breedsArrayAdapter, breedsArray);
				}
				break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Reads names and positions, derives codes, persists everything, then fades out and finishes.
	 */
	private View.OnClickListener searchBtnOnClickListener 				= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The launching intent is returned unchanged as the result; the caller gets the
			// choices from the preferences, not from extras.
			Intent intent = getIntent();
			
			String cityName = citySpinner.getSelectedItem().toString();
			String countryName = countrySpinner.getSelectedItem().toString();
			String speciesName = speciesSpinner.getSelectedItem().toString();
			String breedsName = breedsSpinner.getSelectedItem().toString();
			
			final int lostSpinnerPosition = citySpinner.getSelectedItemPosition();
			Log.e("citySpinnerPosition", lostSpinnerPosition + "");
			// Index into the city code array by spinner position; the code array must have at
			// least as many entries as the city names.
			city_code =  getResources().getStringArray(R.array.city_code)[lostSpinnerPosition];

			final int divSpinnerPosition = countrySpinner.getSelectedItemPosition();
			Log.e("countrySpinnerPosition", divSpinnerPosition + "");
			// The sub-area code array is picked from the city position, paired with the name array
			// that filled the country spinner.
			int countryArray = ArrayPicker.pickCityCodeArrayByPosition(lostSpinnerPosition);
			country_code = getResources().getStringArray(countryArray)[divSpinnerPosition];

			final int speciesSpinnerPosition = speciesSpinner.getSelectedItemPosition();
			species_code = getResources().getStringArray(R.array.species_code)[speciesSpinnerPosition];
			
			final int breedsSpinnerPosition = breedsSpinner.getSelectedItemPosition();
			// The breeds code array is chosen from the species position in the same way.
			int breedsArray = ArrayPicker.pickSpeciesCodeArrayByPosition(speciesSpinnerPosition);
			breeds_code = getResources().getStringArray(breedsArray)[breedsSpinnerPosition];

			// Dates come from the button text, so whatever range is shown is what gets saved,
			// whether it is the recent range or a picked one.
			startDate = startdate_Button.getText().toString();
			endDate = enddate_Button.getText().toString();

			SharedPreferences gridSelectPreferences = getSharedPreferences("lost_grid_selection", MODE_MULTI_PROCESS);
			SharedPreferences.Editor gridSelectEditor = gridSelectPreferences.edit();
			gridSelectEditor.putInt("city_position", lostSpinnerPosition);
			gridSelectEditor.putInt("country_position", divSpinnerPosition);
			gridSelectEditor.putInt("species_position", speciesSpinnerPosition);
			gridSelectEditor.putInt("breeds_position", breedsSpinnerPosition);

			gridSelectEditor.putString("city_code", city_code);
			gridSelectEditor.putString("country_code", country_code);
			gridSelectEditor.putString("species_code", species_code);
			gridSelectEditor.putString("breeds_code", breeds_code);

			gridSelectEditor.putString("startdate", startDate);
			gridSelectEditor.putString("enddate", endDate);

			gridSelectEditor.putString("cityname", cityName);
			gridSelectEditor.putString("countryname", countryName);
			gridSelectEditor.putString("speciesname", speciesName);
			gridSelectEditor.putString("breedsname", breedsName);
			
			// With the all box checked, the full four-label string is saved. Otherwise the checked
			// labels are joined by "/" in the fixed order lost, protect, see, complete; for
			// example, protect plus complete gives two labels and one slash.
			if (isAllCheckBox.isChecked()) {
				gridSelectEditor.putString("state", "실종/보호/목격/완료");
			} else {
				String stateString = "";
				if (isLostCheckBox.isChecked()) {
					stateString = "실종";
				}
				if (isProtectCheckBox.isChecked()) {
					if (stateString.equals("")) {
						stateString = "보호";
					} else {
						stateString += "/보호";
					}
				} 
				if (isSeeCheckBox.isChecked()) {
					if (stateString.equals("")) {
						stateString = "목격";
					} else {
						stateString += "/목격";
					}
				}
				if (isCompleteCheckBox.isChecked()) {
					if (stateString.equals("")) {
						stateString = "완료";
					} else {
						stateString += "/완료";
					}
				}
				gridSelectEditor.putString("state", stateString);
			}
			
			// Saves the recent flag so the next onCreate knows whether to recompute dates or parse
			// the saved strings.
			if (isRecentCheckBox.isChecked()) {
				gridSelectEditor.putBoolean("isRecent", true);
			} else if (!isRecentCheckBox.isChecked()) {
				gridSelectEditor.putBoolean("isRecent", false);
			}
			
			// commit writes synchronously, so the values are stored before the activity finishes
			// and returns.
			gridSelectEditor.commit();
			
			// Starts the fade-out, then delays finish by 200 ms so the animation has time to run.
			ani_Fade_Out = AnimationUtils.loadAnimation(LostGridSearchActivity.this, R.anim.fade_out);
			searchLayout.startAnimation(ani_Fade_Out);
			searchLayout.setVisibility(View.GONE);

			// Set before the delayed finish, so the caller receives RESULT_OK.
			setResult(RESULT_OK, intent);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 200);
		}
	};

	// keeps at least one state checkbox checked and syncs the "all" checkbox
	private View.OnClickListener checkBoxClickListener 		= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// checkNum is kept in step with the four status boxes. A click on one box changes it
			// by at most one, and the last checked box is forced back on.
			switch (v.getId()) {
			// A click that checks the all box checks all four and sets checkNum to 4. A click that
			// unchecks it is undone immediately, so it can only be cleared by unchecking a single
			// status.
			case R.id.lost_grid_all_checkbox:
				if (isAllCheckBox.isChecked()) {
					checkNum = 4;
					isProtectCheckBox.setChecked(true);
					isLostCheckBox.setChecked(true);
					isSeeCheckBox.setChecked(true);
					isCompleteCheckBox.setChecked(true);
				} else {
					isAllCheckBox.setChecked(true);
				}
				break;
			// Checking a box raises checkNum and sets the all box at 4. Unchecking the only
			// checked box re-checks it. Otherwise checkNum drops and the all box clears; for
			// example, unchecking protect with all four on leaves 3 and clears the all box.
			case R.id.lost_grid_protect_checkbox:
				if (isProtectCheckBox.isChecked()) {
					checkNum++;
					if (checkNum == 4) {
						isAllCheckBox.setChecked(true);
					}
				} else {
					if (checkNum != 1) {
						checkNum--;
						if (checkNum != 4) {
							isAllCheckBox.setChecked(false);
						}
					} else {
						isProtectCheckBox.setChecked(true);
					}
				}
				break;
			case R.id.lost_grid_lost_checkbox:
				if (isLostCheckBox.isChecked()) {
					checkNum++;
					if (checkNum == 4) {
						isAllCheckBox.setChecked(true);
					}
				} else {
					if (checkNum != 1) {
						checkNum--;
						if (checkNum != 4) {
							isAllCheckBox.setChecked(false);
						}
					} else {
						isLostCheckBox.setChecked(true);
					}
				}
				break;
			case R.id.lost_grid_see_checkbox:
				if (isSeeCheckBox.isChecked()) {
					checkNum++;
					if (checkNum == 4) {
						isAllCheckBox.setChecked(true);
					}
				} else {
					if (checkNum != 1) {
						checkNum--;
						if (checkNum != 4) {
							isAllCheckBox.setChecked(false);
						}
					} else {
						isSeeCheckBox.setChecked(true);
					}
				}
				break;
			case R.id.lost_grid_complete_checkbox:
				if (isCompleteCheckBox.isChecked()) {
					checkNum++;
					if (checkNum == 4) {
						isAllCheckBox.setChecked(true);
					}
				} else {
					if (checkNum != 1) {
						checkNum--;
						if (checkNum != 4) {
							isAllCheckBox.setChecked(false);
						}
					} else {
						isCompleteCheckBox.setChecked(true);
					}
				}
				break;
			// Turning recent on resets the range to last year through today and locks the buttons.
			// Turning it off only unlocks them and keeps the dates now shown.
			case R.id.lost_grid_recent_checkbox :
				if (isRecentCheckBox.isChecked()) {
					setRecentDate();
					updateDisplay();
					disableDateButtons();
					
				} else {
					enableDateButtons();
				}
				break;
			}
		}
	};

	/**
	 * Uses the same fade and 200 ms delay as search, but sets no result and writes nothing, so the
	 * saved choices stay as they were.
	 */
	@Override
	public void onBackPressed() {
		ani_Fade_Out = AnimationUtils.loadAnimation(LostGridSearchActivity.this, R.anim.fade_out);
		searchLayout.startAnimation(ani_Fade_Out);
		searchLayout.setVisibility(View.GONE);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 200);
		
	}

	private CompoundButton.OnCheckedChangeListener 			checkBoxListener 			= new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	};
}
