/*
 * Lets the user pick species, breed, a date range and a protection state for the shelter animal
 * list, then saves them to the shelter_animal_selection preferences and returns RESULT_OK.
 * onCreate restores the last saved choices from the same preferences. It fills the species spinner
 * and a breeds spinner whose source array depends on the species position. It sets the dates
 * either to the last three months or to the saved strings. Dates are held as year, zero-based
 * month and day fields, edited through DatePickerDialogs, and shown on the two date buttons as
 * year-MM-DD text, which is what gets saved. Back and OK both fade the panel out and finish 200 ms
 * later; only OK sets a result.
 */
package lost.animal.shelter.animal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

public class ShelterSearchActivity extends Activity {

	private Spinner speciesSpinner;
	private Spinner breedsSpinner;
	private ArrayAdapter<CharSequence> speciesArrayAdapter;
	private ArrayAdapter<CharSequence> breedsArrayAdapter;

	private Button enddate_Button;
	private Button startdate_Button;
	private Button searchOkBtn;
	private LinearLayout searchLayout;

	private String startDate;
	private String endDate;
	private String state;
	/**
	 * Months are zero-based, as in Calendar and DatePickerDialog; only setDate and updateDisplay
	 * convert to and from the one-based text.
	 */
	private int sYear, sMonth, sDay, eYear, eMonth, eDay;

	private String breeds_code;
	private String species_code;

	private int species_position;
	private int breeds_position;

	private final int START_DATE_DIALOG_ID = 0;
	private final int END_DATE_DIALOG_ID = 1;

	private Animation ani_Fade_Out;
	private Animation ani_Fade_In;

	private CheckBox isProtectionCheckBox;
	private CheckBox isRecentCheckBox;
	private Boolean isRecent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shelter_search);
		searchLayout = (LinearLayout) findViewById(R.id.shelter_search_layout);
		// Hidden, animated, then shown again so the panel fades in when the screen opens.
		searchLayout.setVisibility(View.GONE);
		ani_Fade_In = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		searchLayout.startAnimation(ani_Fade_In);
		searchLayout.setVisibility(View.VISIBLE);

		startdate_Button = (Button) findViewById(R.id.shelter_startdate_button);
		startdate_Button.setOnClickListener(dateOnClickListener);
		enddate_Button = (Button) findViewById(R.id.shelter_enddate_button);
		enddate_Button.setOnClickListener(dateOnClickListener);

		SharedPreferences prefer = getSharedPreferences("shelter_animal_selection", 0);
		// 현재 필터링 정보 불러오기
		species_position = prefer.getInt("species_position", 0);
		breeds_position = prefer.getInt("breeds_position", 0);
		// Null until a save stores them. isRecent defaults to true, so on a first run the recent
		// branch is taken and setDate never parses these strings.
		startDate = prefer.getString("startdate", null);
		endDate = prefer.getString("enddate", null);
		state = prefer.getString("state", "");
		isRecent = prefer.getBoolean("isRecent", true);

		speciesSpinner = (Spinner) findViewById(R.id.shelter_species_spinner);
		breedsSpinner = (Spinner) findViewById(R.id.shelter_breeds_spinner);
		searchOkBtn = (Button) findViewById(R.id.shelter_search_ok);

		speciesArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		speciesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		speciesSpinner.setAdapter(speciesArrayAdapter);
		speciesSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
		addSpinnerItems(speciesArrayAdapter, R.array.species);
		// The breeds list is filled from the array for this same species position before its
		// selection is restored, so the saved breeds position indexes the matching array.
		speciesSpinner.setSelection(species_position);

		breedsArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		breedsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		breedsSpinner.setAdapter(breedsArrayAdapter);
		int breeds_src = ArrayPicker.pickSpeciesArrayByPosition(species_position);
		addSpinnerItems(breedsArrayAdapter, breeds_src);
		breedsSpinner.setSelection(breeds_position);

		isProtectionCheckBox = (CheckBox) findViewById(R.id.shelter_protection_checkbox);
		// Only the value "protect" checks the box; any other saved state leaves it unchecked.
		if (state.equals("protect")) {
			isProtectionCheckBox.setChecked(true);
		}

		// 최근 날짜 체크박스 설정
		isRecentCheckBox = (CheckBox) findViewById(R.id.shelter_recent_checkbox);
		// Attached before setChecked(true) below, so restoring a recent setting also runs this
		// listener, which performs the same reset and disabling as the branch that follows.
		isRecentCheckBox.setOnCheckedChangeListener(checkBoxListener);

		// 첫 로드시 isRecent 값이 true면 setRecentDate(); 아니면 저장된 날짜로 setDate();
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
	}

	private void setDate() {
		// Parses the year-MM-DD text saved from the date buttons. The month there is one-based, so
		// "03" becomes index 2.
		String[] s = startDate.split("-");
		String[] e = endDate.split("-");
		sYear = Integer.parseInt(s[0]);
		sMonth = Integer.parseInt(s[1]) - 1;
		sDay = Integer.parseInt(s[2]);
		eYear = Integer.parseInt(e[0]);
		eMonth = Integer.parseInt(e[1]) - 1;
		eDay = Integer.parseInt(e[2]);
	}

	// 현재 날짜와 시간을 얻어와서 초기화
	private void setRecentDate() {
		// 현재 날짜
		final Calendar c = Calendar.getInstance();
		eYear = c.get(Calendar.YEAR);
		eMonth = c.get(Calendar.MONTH);
		eDay = c.get(Calendar.DAY_OF_MONTH);
		// 시작 년 월 일 계산
		c.add(Calendar.MONTH, -3); // 기본 값 3개월 전으로 설정
		sYear = c.get(Calendar.YEAR);
		sMonth = c.get(Calendar.MONTH);
		sDay = c.get(Calendar.DAY_OF_MONTH);
	}

	private void updateDisplay() {
		// YYYY-MM-DD
		enddate_Button.setText(new StringBuilder().append(eYear).append("-").append(String.format("%02d", eMonth + 1)).append("-").append(String.format("%02d", eDay)));
		startdate_Button.setText(new StringBuilder().append(sYear).append("-").append(String.format("%02d", sMonth + 1)).append("-").append(String.format("%02d", sDay)));
	}

	private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			int spinner_id = adapterView.getId();
			switch (spinner_id) {
			case R.id.shelter_species_spinner:
				int breeds_src = ArrayPicker.pickSpeciesArrayByPosition(position);
				// For species position 0 the breeds spinner is hidden, but its list is still
				// loaded and set to the first entry. The OK handler always reads breedsSpinner, so
				// it gets position 0 and that entry's code.
				if (position == 0) {
					addSpinnerItems(breedsArrayAdapter, breeds_src);
					breedsSpinner.setSelection(0);
					breedsSpinner.setVisibility(View.GONE);
				} else {
					breedsSpinner.setVisibility(View.VISIBLE);
					addSpinnerItems(breedsArrayAdapter, breeds_src);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			sYear = year;
			sMonth = monthOfYear;
			sDay = dayOfMonth;
			updateDisplay();
		}
	};

	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			eYear = year;
			eMonth = monthOfYear;
			eDay = dayOfMonth;
			updateDisplay();
		}
	};

	// 날짜 버튼을 누르면 해당 날짜의 DatePickerDialog 표시
	private View.OnClickListener dateOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int view_id = v.getId();
			switch (view_id) {
			case R.id.shelter_enddate_button:
				// Each dialog opens on the date currently held in the fields, as set by the recent
				// checkbox, the saved strings or an earlier pick.
				DatePickerDialog enddialog = new DatePickerDialog(ShelterSearchActivity.this, mEndDateSetListener, eYear, eMonth, eDay);
				enddialog.show();
				break;
			case R.id.shelter_startdate_button:
				DatePickerDialog startdialog = new DatePickerDialog(ShelterSearchActivity.this, mStartDateSetListener, sYear, sMonth, sDay);
				startdialog.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		ani_Fade_Out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		searchLayout.startAnimation(ani_Fade_Out);
		searchLayout.setVisibility(View.GONE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 200);
	}

	private View.OnClickListener searchBtnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent it = getIntent();

			// The display names are saved as well because ShelterAnimalActivity builds its header
			// text from them.
			String speciesname = speciesSpinner.getSelectedItem().toString(); // 보여주기용 축종
			String breedsname = breedsSpinner.getSelectedItem().toString(); // 보여주기용 품종

			int spe_pos = speciesSpinner.getSelectedItemPosition(); // 축종 위치
			String[] species_code_arr = getResources().getStringArray(R.array.species_code);
			// species_code runs parallel to the species array, so the same position gives the code
			// of the shown name.
			species_code = species_code_arr[spe_pos]; // 축종 코드

			int bre_pos = breedsSpinner.getSelectedItemPosition(); // 품종 위치
			// The breeds code array is chosen by species position, as the breeds name array was in
			// the spinner listener, and is indexed by the breeds position.
			int breeods_code_src_num = ArrayPicker.pickSpeciesCodeArrayByPosition(spe_pos);
			String[] breeds_code_arr = getResources().getStringArray(breeods_code_src_num);
			breeds_code = breeds_code_arr[bre_pos]; // 품종 코드

			// Taken from the button text, so the saved form is the year-MM-DD text that setDate
			// parses on the next open.
			startDate = startdate_Button.getText().toString();
			endDate = enddate_Button.getText().toString();

			// 돌아갈 때 category sp에 넣고
			SharedPreferences prefer = getSharedPreferences("shelter_animal_selection", 0);
			SharedPreferences.Editor editor = prefer.edit();
			editor.putInt("species_position", spe_pos);
			editor.putInt("breeds_position", bre_pos);
			editor.putString("species_code", species_code);
			editor.putString("breeds_code", breeds_code);
			editor.putString("startdate", startDate);
			editor.putString("enddate", endDate);
			editor.putString("speciesname", speciesname);
			editor.putString("breedsname", breedsname);

			if (isProtectionCheckBox.isChecked()) {
				editor.putString("state", "protect");
			} else if (!isProtectionCheckBox.isChecked()) {
				editor.putString("state", "");
			}

			if (isRecentCheckBox.isChecked()) {
				editor.putBoolean("isRecent", true);
			} else if (!isRecentCheckBox.isChecked()) {
				editor.putBoolean("isRecent", false);
			}
			// commit writes synchronously, so the preferences are updated before
			// ShelterAnimalActivity's onActivityResult rereads them.
			editor.commit();

			ani_Fade_Out = AnimationUtils.loadAnimation(ShelterSearchActivity.this, R.anim.fade_out);
			searchLayout.startAnimation(ani_Fade_Out);
			searchLayout.setVisibility(View.GONE);

			// The result is set at once, while finish waits 200 ms so the fade-out can play.
			setResult(RESULT_OK, it);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 200);
		}
	};

	/**
	 * Clears the adapter before adding, so a species change replaces the breeds entries instead of
	 * appending to them.
	 */
	private void addSpinnerItems(ArrayAdapter<CharSequence> s, int itemArray) {
		String[] items = getResources().getStringArray(itemArray);
		s.clear();
		for (int i = 0; i < items.length; i++) {
			s.add(items[i]);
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

	// 날짜 설정 알고리즘
	// 처음 로드시에 얻어온 shared에 isRecent 값이 true면 알아서 최근 셋팅
	// isRecentCheckBox 변화 시에 recentCheckbox 상태에 따라 변환하도록 만든다.
	private CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking resets both dates to the last three months and locks the buttons.
			// Unchecking only unlocks them and keeps whatever dates are shown.
			if (isChecked) {
				setRecentDate();
				updateDisplay();
				disableDateButtons();
			} else {
				enableDateButtons();
			}
		}
	};
}
