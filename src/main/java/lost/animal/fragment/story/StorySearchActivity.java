/*
 * Shows a story filter form whose choices persist in a SharedPreferences file named
 * "story_selection" plus an optional type number, for example "story_selection3" when type 3 is
 * passed and "story_selection" when none is. onCreate reads the saved positions and state, fills
 * four spinners from string-array resources and restores their selections. The country spinner's
 * contents follow the city choice through ArrayPicker. Pressing OK writes the chosen positions,
 * item texts and state back to the same file, returns RESULT_OK and closes after a 200 ms
 * fade-out. Back fades out and closes without saving.
 */
package lost.animal.fragment.story;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.Spinner;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.alarm.PersistentService;
import lost.animal.main.R;

public class StorySearchActivity extends Activity {
	private Spinner citySpinner, countrySpinner, speciesSpinner, sortSpinner;
	private ArrayAdapter<CharSequence> cityArrayAdapter, countryArrayAdapter,
			speciesArrayAdapter, sortArrayAdapter;

	private CheckBox isInCompleteCheckBox;

	private Intent sIntent;
	private int city_position, country_position, species_position,
			type_position;
	private int sort_position;
	private String city_name, country_name, species_name, type_name, sort_name;
	/**
	 * Overwritten in onCreate with the saved value or the default that matches an unchecked box.
	 */
	private String state = "";
	private Button searchOkBtn;

	private LinearLayout searchLayout;

	private Animation ani_Fade_In;
	private Animation ani_Fade_Out;
	/**
	 * Suffix for the preferences file name; the same value is used for reading and writing so each
	 * story type keeps its own filters.
	 */
	private String type_number;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_search);

		Intent intent = getIntent();
		// A story list sends its "type_number"; the grid sends none and keeps its filters in
		// "story_selection" itself.
		type_number = intent.hasExtra("type_number") ? "" + intent.getIntExtra("type_number", 0) : "";
		sIntent = new Intent(this, PersistentService.class);

		searchLayout = (LinearLayout) findViewById(R.id.story_search_layout);

		// 프래그먼트 전환 시 에니메이션 처리 //
		searchLayout.setVisibility(View.GONE);

		// The layout is hidden first and shown again as the fade-in starts, so it appears through
		// the animation.
		ani_Fade_In = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		searchLayout.startAnimation(ani_Fade_In);
		searchLayout.setVisibility(View.VISIBLE);

		SharedPreferences selections = getSharedPreferences("story_selection"+type_number, MODE_PRIVATE);
		city_position = selections.getInt("city_position", 0);
		country_position = selections.getInt("country_position", 0);
		species_position = selections.getInt("species_position", 0);
		type_position = selections.getInt("type_position", 0);
		sort_position = selections.getInt("sort_position", 0);
		// The default here is the same text OK writes when the box is unchecked, so a fresh file
		// shows the box unchecked.
		state = selections.getString("state", "모든스토리");

		citySpinner = (Spinner) findViewById(R.id.story_search_city_spinner);
		countrySpinner = (Spinner) findViewById(R.id.story_search_country_spinner);
		speciesSpinner = (Spinner) findViewById(R.id.story_search_species_spinner);
		sortSpinner = (Spinner) findViewById(R.id.story_search_sort_spinner);
		searchOkBtn = (Button) findViewById(R.id.story_search_search_ok);

		cityArrayAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item);
		cityArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityArrayAdapter);
		// The shared listener only reacts to this spinner; it refills the country list whenever a
		// city is selected.
		citySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
		addSpinnerItems(cityArrayAdapter, R.array.city);
		citySpinner.setSelection(city_position);

		countryArrayAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item);
		countryArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(countryArrayAdapter);
		// The country list is filled here directly from the restored city position so
		// setSelection(country_position) has items to select.
		int anotherArray = ArrayPicker.pickCityArrayByPosition(city_position);
		addSpinnerItems(countryArrayAdapter, anotherArray);
		countrySpinner.setSelection(country_position);

		speciesArrayAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item);
		speciesArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		speciesSpinner.setAdapter(speciesArrayAdapter);
		speciesSpinner
				.setOnItemSelectedListener(spinnerOnItemSelectedListener);
		addSpinnerItems(speciesArrayAdapter, R.array.species);
		speciesSpinner.setSelection(species_position);



		sortArrayAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item);
		sortArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortSpinner.setAdapter(sortArrayAdapter);
		sortSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
		addSpinnerItems(sortArrayAdapter, R.array.story_type2);
		sortSpinner.setSelection(sort_position);

		isInCompleteCheckBox = (CheckBox) findViewById(R.id.story_search_incomplete_checkbox);
		// Only the exact saved text "진행중" checks the box; any other value leaves it unchecked.
		if (state.equals("진행중")) {
			isInCompleteCheckBox.setChecked(true);
		}

		searchOkBtn.setOnClickListener(searchBtnOnClickListener);

	}

	/**
	 * Clears before adding, so each call replaces the spinner's items instead of appending to
	 * them.
	 */
	private void addSpinnerItems(ArrayAdapter<CharSequence> adapter,
			int arrayResource) {
		String[] list = getResources().getStringArray(arrayResource);
		adapter.clear();
		for (int i = 0; i < list.length; i++) {
			adapter.add(list[i]);
		}
	}

	/**
	 * Attached to the city, species and sort spinners, but only the city spinner's id leads to any
	 * work.
	 */
	private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			if (parent.getId() == R.id.story_search_city_spinner) {
				int anotherArray = ArrayPicker
						.pickCityArrayByPosition(position);

				// City position 0 hides the country spinner and forces its selection to 0, so OK
				// then saves country position 0.
				if (position == 0) {
					addSpinnerItems(countryArrayAdapter, anotherArray);
					countrySpinner.setSelection(0);
					countrySpinner.setVisibility(View.GONE);
				} else {
					countrySpinner.setVisibility(View.VISIBLE);
					// For other cities the list is swapped for that city's array without resetting
					// the selection.
					addSpinnerItems(countryArrayAdapter, anotherArray);
				}
			}


		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Saves both the positions, used to restore this screen, and the selected item texts, then
	 * closes with RESULT_OK.
	 */
	private View.OnClickListener searchBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The launching intent is returned unchanged as the result data.
			Intent intent = getIntent();
			String city = citySpinner.getSelectedItem().toString();
			String country = countrySpinner.getSelectedItem().toString();
			String species = speciesSpinner.getSelectedItem().toString();
			String sort = sortSpinner.getSelectedItem().toString();

			int city_pos = citySpinner.getSelectedItemPosition();
			int country_pos = countrySpinner.getSelectedItemPosition();
			int species_pos = speciesSpinner.getSelectedItemPosition();
			int sort_pos = sortSpinner.getSelectedItemPosition();

			SharedPreferences.Editor editor = getSharedPreferences(
					"story_selection"+type_number, MODE_MULTI_PROCESS).edit();
			editor.putInt("city_position", city_pos);
			editor.putInt("country_position", country_pos);
			editor.putInt("species_position", species_pos);
			editor.putInt("sort_position", sort_pos);

			editor.putString("cityname", city);
			editor.putString("countryname", country);
			editor.putString("speciesname", species);
			editor.putString("sortname", sort);

			// The checkbox maps to one of two state strings, the same two onCreate recognises.
			if (isInCompleteCheckBox.isChecked()) {
				editor.putString("state", "진행중");
			} else {
				editor.putString("state", "모든스토리");
			}
			// commit writes synchronously, so the values are stored before the result is set and
			// the activity closes.
			editor.commit();

			// 프래그먼트 전환시 에니메이션 처리 //

			ani_Fade_Out = AnimationUtils.loadAnimation(StorySearchActivity.this,
					R.anim.fade_out);
			searchLayout.startAnimation(ani_Fade_Out);
			searchLayout.setVisibility(View.GONE);

			// The result is set now; finish runs later from the posted runnable.
			StorySearchActivity.this.setResult(RESULT_OK, intent);
			// A Handler created without a looper uses the current (main) thread, so finish runs on
			// the UI thread.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Close after the fade-out animation
					finish();
				}
			}, 200);
		}
	};


	/**
	 * Does not call the superclass and never sets a result, so the caller receives the default
	 * RESULT_CANCELED and the saved filters stay as they were.
	 */
	@Override
	public void onBackPressed() {
		// 프래그먼트 전환 시 에니메이션 처리 //

		ani_Fade_Out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		searchLayout.startAnimation(ani_Fade_Out);
		searchLayout.setVisibility(View.GONE);
		
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Close after the fade-out animation
				finish();
			}
		}, 200);
	
	}

}
