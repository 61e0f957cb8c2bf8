/*
 * Shows the photo handed over by the previous screen and walks the user through ranked breed
 * guesses parsed from a JSON array whose objects carry "name" and "percent". A positive answer
 * forwards the image bytes, species, chosen breed and table_type to BreedsSearchCompleteActivity.
 * Each negative answer advances cnt: indices 1 and 2 show the next guess, index 3 offers a mixed
 * breed labelled "기타", and anything later hides both buttons and reveals a spinner for a manual
 * choice. A spinner choice made by the user opens a confirmation dialog and forwards the same
 * extras with the chosen label.
 */
package lost.animal.lost.breeds;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.main.R;

import org.json.JSONArray;
import org.json.JSONException;

public class BreedsSearchResultActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * JSON array text from the "result" extra; entries are shown as guesses in array order.
     */
    private String result_str;
    private String species;
    private  String table_type;
    private ImageView back_btn;
    private TextView breeds_name_textView;
    private TextView breeds_percent_textView;
    private Button positive_btn;
    private Button negative_btn;
    /**
     * Breed forwarded on a positive click; it follows the guess on screen and becomes "기타" at the
     * mixed-breed step.
     */
    private String name;
    private String percent;
    private JSONArray jsonArray;
    /**
     * Index into jsonArray of the guess being asked about; 0 is the guess shown by onCreate and
     * each negative click adds one before reading.
     */
    private int cnt = 0;
    /**
     * Counts spinner selection callbacks so the first one, delivered for the initial item rather
     * than a user choice, opens no dialog.
     */
    private int is_first = 0;
    private ArrayAdapter<CharSequence> breedsArrayAdapter;
    private Spinner breedsSpinner;
    byte[] byteArray;
    private Uri imgUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breeds_search_result);

        Intent intent = getIntent();
        result_str = intent.getStringExtra("result");
        species = intent.getStringExtra("species");
        byteArray = intent.getByteArrayExtra("image");
        table_type =intent.getStringExtra("table_type");

        // The "image" extra must be present, since its length is read directly here.
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        ImageView imageView = (ImageView) findViewById(R.id.breeds_result_imageview);
        imageView.setImageBitmap(bitmap);


        back_btn = (ImageView) findViewById(R.id.breeds_result_back_btn);
        back_btn.setOnClickListener(this);

        breeds_name_textView = (TextView) findViewById(R.id.breeds_name_textview);
        breeds_percent_textView = (TextView) findViewById(R.id.breeds_percent_textview);

        breedsSpinner = findViewById(R.id.lost_grid_breeds_spinner);
        breedsArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        breedsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        breedsSpinner.setAdapter(breedsArrayAdapter);
        breedsSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        // Any species other than "dog" loads the cat list; species must not be null because equals
        // is called on it.
        addSpinnerItems(breedsArrayAdapter, species.equals("dog") ? R.array.dog : R.array.cat);
        breedsSpinner.setSelection(0);

        positive_btn = (Button)findViewById(R.id.breeds_positive_btn);
        positive_btn.setOnClickListener(this);
        negative_btn = (Button)findViewById(R.id.breeds_negative_btn);
        negative_btn.setOnClickListener(this);

        try{
            // Only entry 0 is read here; if parsing fails the stack trace is printed and both text
            // views keep their layout text.
            jsonArray = new JSONArray(result_str);
            name = jsonArray.getJSONObject(0).getString("name");
            percent = jsonArray.getJSONObject(0).getString("percent");
            breeds_name_textView.setText("이 아이는 \""+name+"\" 로 예상됩니다.");
            breeds_percent_textView.setText("확률 : "+percent+"%");
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.breeds_result_back_btn:
                finish();
                break;
            case R.id.breeds_positive_btn:
                Intent intent = new Intent(this, BreedsSearchCompleteActivity.class);
                // If BreedsSearchCompleteActivity is already in the task, the activities above it
                // are removed instead of a new copy being stacked on top.
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("imageByte", byteArray);
                intent.putExtra("species", species);
                intent.putExtra("breeds", name);
                intent.putExtra("table_type", table_type);
                startActivity(intent);
                break;
            case R.id.breeds_negative_btn:
                // The increment comes before the lookup, so an entry at cnt must exist even for
                // the mixed-breed and manual steps; if it is missing, the catch prints the error
                // and the screen stays unchanged while cnt has still advanced. With five entries,
                // the first negative click shows entry 1, the second entry 2, the third offers the
                // mixed breed and the fourth reveals the spinner.
                cnt ++;
                try {
                    name = jsonArray.getJSONObject(cnt).getString("name");
                    percent = jsonArray.getJSONObject(cnt).getString("percent");
                    if (cnt < 3) {
                        breeds_name_textView.setText("그렇다면 \"" + name + "\" 는 아닌가요?");
                        breeds_percent_textView.setText("확률 : " + percent + "%");
                    } else if ( cnt == 3){

                        String animal ;
                        if (species.equals("dog"))
                            animal = "견";
                        else
                            animal = "묘";
                        breeds_name_textView.setText("그렇다면 이 아이는 \"믹스"+animal+"\" 인가요?");
                        // Replaces the last guessed name so a positive click at this step forwards
                        // this label rather than the name read from entry 3.
                        name = "기타";
                        breeds_percent_textView.setVisibility(View.GONE);
                    } else{
                        breeds_name_textView.setText("품종을 직접 선택해주세요.");
                        // Both answer buttons are hidden from here on, so the spinner is the only
                        // way forward.
                        breedsSpinner.setVisibility(View.VISIBLE);
                        positive_btn.setVisibility(View.GONE);
                        negative_btn.setVisibility(View.GONE);

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
        }
    }

    //spinner listeners
    private Spinner.OnItemSelectedListener spinnerOnItemSelectedListener = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (adapterView.getId()){
                case R.id.lost_grid_breeds_spinner:
                    // Declared final so the dialog's click listener can capture the label chosen
                    // at this moment.
                    final String select_breeds = breedsSpinner.getSelectedItem().toString();
                    if (is_first !=0){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(BreedsSearchResultActivity.this);

                        dialog.setMessage(select_breeds+"가 맞습니까?")
                                .setCancelable(true)
                                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent intent = new Intent(BreedsSearchResultActivity.this, BreedsSearchCompleteActivity.class);
                                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("imageByte", byteArray);
                                        intent.putExtra("species", species);
                                        intent.putExtra("breeds", select_breeds);
                                        intent.putExtra("table_type", table_type);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only closes the dialog; the spinner keeps its current
                                        // item and the user can pick another.
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog notice = dialog.create();
                        notice.show();
                    }
                    // Incremented on every callback, including the skipped first one, so all later
                    // selections open the dialog.
                    is_first += 1;
                    break;

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Replaces the adapter's contents with the string array resource in resource order; clearing
     * first keeps a repeated call from appending duplicates.
     */
    private void addSpinnerItems(ArrayAdapter<CharSequence> arrayAdapter, int arrayId){

        String[] items = getResources().getStringArray(arrayId);
        int size = items.length;
        arrayAdapter.clear();
        for (int i = 0; i < size ; i ++){
            arrayAdapter.add(items[i]);
        }

    }

}
