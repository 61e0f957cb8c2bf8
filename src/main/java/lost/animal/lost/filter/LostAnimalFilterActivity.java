/*
 * Lets the user choose species, breed and region filters for lost-animal listings on three
 * spinners and keeps the choice in the "lost_filter" shared preferences. onCreate first loads the
 * saved positions and names through getPreference. It then fills each spinner from a string-array
 * resource and restores its saved position, choosing the breed list from the saved species
 * position. Changing the species rebuilds the breed list through the shared listener. On confirm,
 * setPreference reads the spinners back and writes positions and names, and the activity returns
 * RESULT_OK with its launching intent and finishes 200 ms later.
 */
package lost.animal.lost.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.main.R;

public class LostAnimalFilterActivity extends Activity {
    private Spinner speciesSpinner;
    private Spinner breedsSpinner;
    private Spinner stateSpinner;
    private ArrayAdapter<CharSequence> speciesArrayAdapter;
    private ArrayAdapter<CharSequence> breedsArrayAdapter;
    private ArrayAdapter<CharSequence> stateArrayAdapter;
    private ImageView back_Btn;
    private Button confirm_Btn;

    /**
     * Name fields hold the item text for a selection, except that position 0 in any spinner is
     * stored as "전체" instead of the item text.
     */
    private String species_name;
    private String breeds_name;
    private String state_name;

    /**
     * Position fields are filled from preferences before the spinners are built and default to 0
     * when nothing was saved.
     */
    private int species_position;
    private int breeds_position;
    private int state_position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_filter);

        back_Btn = (ImageView) findViewById(R.id.lost_filter_condition_back_btn);
        back_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirm_Btn = (Button) findViewById(R.id.lost_filter_confirm_button);
        confirm_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit writes the preferences synchronously, so they are stored before the
                // result is set and the activity finishes.
                setPreference(); // 변경한 필터 저장하고

                Intent intent = getIntent();
                setResult(RESULT_OK, intent);

                // finish is posted to run 200 ms later on the main thread rather than called at
                // once.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });

        // This must run before the setSelection calls below, which use the loaded positions.
        getPreference();

        speciesSpinner = (Spinner) findViewById(R.id.lost_filter_species_spinner);
        breedsSpinner = (Spinner) findViewById(R.id.lost_filter_breeds_spinner);
        stateSpinner = (Spinner) findViewById(R.id.lost_filter_state_spinner);

        speciesArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        speciesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speciesSpinner.setAdapter(speciesArrayAdapter);
        // The listener is attached before the items are added and the selection is restored, so
        // the restored species selection also goes through the breed-rebuilding logic.
        speciesSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener); // 스피너 클릭 리스너 등록
        addSpinnerItems(speciesArrayAdapter, R.array.species); // 스피너 아이템 생성
        speciesSpinner.setSelection(species_position); // 저장된 position으로 선택

        breedsArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        breedsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        breedsSpinner.setAdapter(breedsArrayAdapter);
        // The breed resource is chosen from the saved species position, so the saved breed
        // position indexes the same list it was saved from.
        int breedsId = ArrayPicker.pickSpeciesArrayByPosition(species_position);
        addSpinnerItems(breedsArrayAdapter, breedsId); // 스피너 아이템 생성
        breedsSpinner.setSelection(breeds_position); // 저장된 position으로 선택

        stateArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        stateArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(stateArrayAdapter);
        // The state spinner shares the listener, but its id never matches the species id, so its
        // selections change nothing until setPreference reads them.
        stateSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener); // 스피너 클릭 리스너 등록
        addSpinnerItems(stateArrayAdapter, R.array.state); // 스피너 아이템 생성
        stateSpinner.setSelection(state_position); // 저장된 position으로 선택

    }

    // 종류 스피너의 값이 변경되었을 때
    private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(parent.getId() == R.id.lost_filter_species_spinner) {
                int breedsId = ArrayPicker.pickSpeciesArrayByPosition(position);

                // Position 0 reloads the breed list, resets it to item 0 and hides it, so
                // setPreference then stores breed position 0. Any other species shows the spinner
                // and reloads that species' breeds without resetting the selection.
                if(position == 0) {
                    addSpinnerItems(breedsArrayAdapter, breedsId); // 품종 스피너 아이템 생성
                    breedsSpinner.setSelection(0);
                    breedsSpinner.setVisibility(View.GONE); // 종이 '전체'일 경우 품종 스피너 숨김
                } else {
                    breedsSpinner.setVisibility(View.VISIBLE); // 종이 어떤한 것이 선택되면 다시 품종 스피너 보임
                    addSpinnerItems(breedsArrayAdapter, breedsId); // 품종 스피너 아이템 생성
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    // 스피너에 들어갈 아이템을 생성
    private void addSpinnerItems(ArrayAdapter<CharSequence> adapter, int id) {
        // The adapter contents are fully replaced: cleared first, then each resource string is
        // added in order. An empty array leaves the spinner empty.
        String[] item = getResources().getStringArray(id);

        adapter.clear();
        for(int i=0; i<item.length; i++) {
            adapter.add( item[i] );
        }
    }

    // 필터 정보를 불러옴
    private void getPreference() {
        // Mode 0 is MODE_PRIVATE, and the file name matches the one setPreference writes to.
        SharedPreferences pref = getSharedPreferences("lost_filter", 0);

        species_position = pref.getInt("species_position", 0);
        Log.e("species_position", ""+species_position);

        breeds_position = pref.getInt("breeds_position", 0);
        Log.e("breeds_position", ""+breeds_position);

        state_position = pref.getInt("state_position", 0);
        Log.e("state_position", ""+state_position);

        // The default names match what setPreference writes for position 0.
        species_name = pref.getString("species_name", "전체");
        Log.e("species_name", species_name+"");

        breeds_name = pref.getString("breeds_name", "전체");
        Log.e("breeds_name", breeds_name+"");

        state_name = pref.getString("state_name", "전체");
        Log.e("state_name", state_name+"");
    }

    // 필터 정보를 저장함
    private void setPreference() {
        int species_pos = speciesSpinner.getSelectedItemPosition();
        int breeds_pos = breedsSpinner.getSelectedItemPosition();
        int state_pos = stateSpinner.getSelectedItemPosition();

        // Species position 0 forces both names to "전체" whatever the breed spinner shows, although
        // the breed position is still saved exactly as read.
        if(species_pos == 0) {
            species_name = "전체";
            breeds_name = "전체";
        }
        else {
            species_name = speciesSpinner.getSelectedItem().toString();
            if (breeds_pos == 0) {
                breeds_name = "전체";
            } else {
                // Only breed names are trimmed before saving.
                breeds_name = breedsSpinner.getSelectedItem().toString().trim();
            }
        }

        if (state_pos == 0)
            state_name = "전체";
        else {
            state_name = stateSpinner.getSelectedItem().toString();
        }

        // Same preference file as getPreference, opened here with the MODE_MULTI_PROCESS flag.
        SharedPreferences.Editor editor = getSharedPreferences("lost_filter", Context.MODE_MULTI_PROCESS).edit();

        editor.putInt("species_position", species_pos);
        editor.putInt("breeds_position", breeds_pos);
        editor.putInt("state_position", state_pos);

        editor.putString("species_name", species_name);
        editor.putString("breeds_name", breeds_name);
        editor.putString("state_name", state_name);

        editor.commit();
    }
}
