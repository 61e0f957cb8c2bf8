/*
 * Runs a form for reporting a lost animal, used both to create a new report and to edit one passed
 * in through the intent. onCreate reads the stored account, builds the views and spinners, and,
 * when a LostAnimalInfo extra is present, fills the form from it and shows the modify button
 * instead of the submit button. Photos are picked, cropped with UCrop, shrunk, kept in a list that
 * backs a horizontal RecyclerView, and uploaded to S3 in the background. On submit or modify,
 * checkBlank validates the form, getLostAnimalInfo packs the fields into one object, and a
 * Retrofit call sends it. A successful new report is followed by a second call carrying its image
 * names before the screen closes.
 */
package lost.animal.lost.add;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yalantis.ucrop.UCrop;

import gun0912.tedbottompicker.TedBottomPicker;
import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.retrofit.DjangoInterface;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.similarity.Similarity;
import lost.animal.story.add.StoryAddImageAdapter;
import lost.animal.story.add.StoryImage;
import lost.animal.util.aws.AwsConnector;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the back, date, image-add, submit and modify views, and
 * onClick dispatches on the view id.
 */
public class LostAnimalAddActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Log tag used by onActivityResult.
     */
    private static final String TAG = "LostAnimalIfo ImageCrop";

    /**
     * Local path of the most recently cropped photo, set in onActivityResult.
     */
    private String imagePath;

    /**
     * Created once in onCreate and shared with the image adapter. When it is null, uploads are
     * skipped without any error.
     */
    AmazonS3 amazonS3;//amazon S3

    /**
     * One dialog shared by the server calls and passed to the image adapter. In the add flow it
     * stays visible across two chained requests.
     */
    private ProgressDialog mProgressDialog;//작업중

    private ImageView back_Btn;//뒤로 가기 버튼

    private RadioGroup sex_group;
    private CheckBox neutral_checkbox;//중성화여부

    /**
     * Text of the checked sex radio button. The group listener keeps it in sync, and it is written
     * into the slash-joined animal string. It starts as 미확인, so an untouched form still has a
     * value.
     */
    private String sex;//성별
    private RadioButton unknown_rb;
    private RadioButton male_rb;
    private RadioButton female_rb;

    private Button dateButton;
    private EditText placeEditText;//발견장소
    private EditText telEditText;//연락처
    private EditText colorEditText;//털색
    private EditText featureEditText;//특징
    private EditText storyEditText;//상세내용

    private ImageView imageAddView;
    private RecyclerView image_recycler_view; // 이미지 recycler View
    private RequestManager mGlideRequestManager;

    private Spinner weightSpinner;//몸무게
    private ArrayAdapter<CharSequence> weightArrayAdapter;
    private Spinner citySpinner;//시,도
    private ArrayAdapter<CharSequence> cityArrayAdapter;
    private Spinner countrySpinner;//구,군
    private ArrayAdapter<CharSequence> countryArrayAdapter;
    private Spinner speciesSpinner;//축종
    private ArrayAdapter<CharSequence> speciesArrayAdapter;
    private Spinner breedsSpinner;//품종
    private ArrayAdapter<CharSequence> breedsArrayAdapter;
    private Spinner stateSpinner;//상태
    private ArrayAdapter<CharSequence> stateArrayAdapter;
    private Spinner ageSpinner;//나이
    private ArrayAdapter<CharSequence> ageArrayAdapter;

    private String[] animal;
    private Button submitButton;//제출버튼
    private Button modifyButton;//수정버튼

    /**
     * Record being edited, read from the intent extra. Null means a new report.
     */
    private LostAnimalInfo lostanimal;
    private StoryAddImageAdapter lost_image_adapter;
    /**
     * Photos attached to the report, in display order. The same list backs the adapter, so every
     * change must be followed by notifyDataSetChanged. Its size caps picks at three, and its names
     * form the image string.
     */
    private ArrayList<StoryImage> lostImage_ArrayList = new ArrayList<>();
    private BackAndHomeClickListenerSetter backAndHome;

    /**
     * Server index of the record. It stays 0 for a new report and takes the edited record's index
     * in edit mode.
     */
    private int lostinfo_idx = 0;
    /**
     * Account email from shared preferences, or empty when none is saved. It is sent as the user
     * device number.
     */
    private String email;
    private String isLogIn;// 로그인 되어있는지 확인

    // 분실 날짜
    private int year;
    /**
     * Together with year and day, holds the date captured by updateDate. The month is zero-based
     * as Calendar returns it, and these values seed the date picker.
     */
    private int month;
    private int day;

    /**
     * File-name part of imagePath.
     */
    private String imageName;

    private int sel;

    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds. onClick uses it to drop
     * clicks less than a second apart.
     */
    private long mLastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 로그인 되어있는지 확인
        SharedPreferences pref = getSharedPreferences("account", MODE_PRIVATE);
        // Both values come from the private account preferences. The defaults are NO and an empty
        // string when nothing was saved.
        isLogIn = pref.getString("isLogIn", "NO");// 로그인 되어있는지 확인
        email = pref.getString("email", "");// 로그인o = email


        // The layout must be set before setLayout and setSpinnerItems look up their views.
        setContentView(R.layout.activity_lost_add);

        mGlideRequestManager = Glide.with(this);
        // The S3 client must exist before setLayout runs, because setLayout hands it to the image
        // adapter.
        amazonS3 = AwsConnector.getS3Client(this);

        setLayout(); // 초기 레이아웃 설정
        // Spinners are filled before loadInformation, which selects entries by matching their text
        // against the same arrays.
        setSpinnerItems(); // 카테고리 설정 스피너 설정

        // A present extra switches the screen into edit mode. Only one of the two action buttons
        // is ever made visible.
        lostanimal = (LostAnimalInfo) getIntent().getSerializableExtra("lostanimal");
        if(lostanimal!=null)
        {
            loadInformation();//정보 설정하기
            modifyButton.setVisibility(View.VISIBLE);
        }
        else
        {
            submitButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Looks up the form views, wires click listeners and input filters, builds the image list
     * adapter and sets the date button to today. It is called once, from onCreate.
     */
    private void setLayout()
    {
        mProgressDialog = new ProgressDialog(this);

        back_Btn = (ImageView) findViewById(R.id.lost_add_back_btn);
        back_Btn.setOnClickListener(this);

        sex_group = findViewById(R.id.lost_add_sex_radiogroup);
        sex = "미확인";
        // Maps the checked radio id to the Korean label that is stored. An id outside the three
        // buttons leaves sex unchanged.
        sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int id)
            {
                if(id == R.id.lost_add_unknown_radiobutton)
                {
                    sex = "미확인";
                }
                else if(id == R.id.lost_add_male_radiobutton)
                {
                    sex = "수컷";
                }
                else if(id == R.id.lost_add_female_radiobutton)
                {
                    sex = "암컷";
                }
            }
        });
        neutral_checkbox= (CheckBox) findViewById(R.id.lost_add_neutral_checkbox);
        unknown_rb= (RadioButton) findViewById(R.id.lost_add_unknown_radiobutton);
        male_rb= (RadioButton) findViewById(R.id.lost_add_male_radiobutton);
        female_rb= (RadioButton) findViewById(R.id.lost_add_female_radiobutton);


        dateButton= (Button) findViewById(R.id.lost_add_date_button);
        placeEditText= (EditText) findViewById(R.id.lost_add_place_edit);
        telEditText= (EditText) findViewById(R.id.lost_add_tel_edit);
        colorEditText= (EditText) findViewById(R.id.lost_add_color_edit);
        featureEditText= (EditText) findViewById(R.id.lost_add_feature_edit);
        storyEditText= (EditText) findViewById(R.id.lost_add_story_edit);

        // Every free-text field gets filterAlpha, which rejects an insertion made of a single
        // apostrophe.
        placeEditText.setFilters(new InputFilter[]{filterAlpha});
        telEditText.setFilters(new InputFilter[]{filterAlpha});
        colorEditText.setFilters(new InputFilter[]{filterAlpha});
        featureEditText.setFilters(new InputFilter[]{filterAlpha});
        storyEditText.setFilters(new InputFilter[]{filterAlpha});

        imageAddView = (ImageView) findViewById(R.id.lost_add_image_plus);
        imageAddView.setOnClickListener(this);

        //recycler View 설정
        image_recycler_view = (RecyclerView) findViewById(R.id.lost_add_image_recyclerview);
        image_recycler_view.setHasFixedSize(true);
        // The adapter holds this same list object, so additions here and in onActivityResult
        // appear after notifyDataSetChanged.
        lost_image_adapter = new StoryAddImageAdapter(LostAnimalAddActivity.this, lostImage_ArrayList, mGlideRequestManager, amazonS3,mProgressDialog);
        // Photos scroll horizontally, in list order.
        image_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        image_recycler_view.setAdapter(lost_image_adapter);


        submitButton = (Button) findViewById(R.id.lost_add_submit_button);
        submitButton.setOnClickListener(this);
        modifyButton = (Button) findViewById(R.id.lost_add_modify_button);
        modifyButton.setOnClickListener(this);


        // Repeats the lookup from above; the listener attached here is what opens the date picker.
        dateButton= (Button) findViewById(R.id.lost_add_date_button);
        dateButton.setOnClickListener(this);

        // 날짜 초기 설정
        updateDate();

    }
    /**
     * Fills the form from the record being edited. Animal details come from one slash-joined
     * string in the order species, breed, sex, age, color, weight, feature, story. Locations,
     * state and date come from separate getters. Spinner entries are chosen by exact text match
     * against the same resource arrays used to fill them, so a value not found in an array leaves
     * that spinner where it was.
     */
    private void  loadInformation()
    {
        lostinfo_idx= lostanimal.getIdx();

        String lostDate=lostanimal.getLostDate();
        String state=lostanimal.getState();
        String location1= lostanimal.getLocation1();
        String location2=lostanimal.getLocation2();
        String location3= lostanimal.getLocation3();
        String tel= lostanimal.getTel();

        // The limit -1 keeps trailing empty fields, so "s/b/x/a/c/w/f/" still yields eight entries
        // with an empty story. Fewer than eight fields would throw ArrayIndexOutOfBoundsException
        // on the lines below.
        animal =lostanimal.getAnimal().split("/", -1);
        String species = animal[0];//종
        String breeds = animal[1];//품종
        String sex = animal[2];//성별
        String age = animal[3];//나이
        String color = animal[4];//색
        String weight = animal[5];//몸무게
        String feature = animal[6];//특징
        String story= animal[7];//스토리

        // setChecked fires the group listener, which also updates the sex field to the same label.
        if(sex.equals("미확인"))
        {
            unknown_rb.setChecked(true);
        }
        else if(sex.equals("수컷"))
        {
            male_rb.setChecked(true);
        }
        else if(sex.equals("암컷"))
        {
            female_rb.setChecked(true);
        }

        // The neutering box is checked only for the exact string YES. Null or any other value
        // leaves it clear.
        if(lostanimal.getLostinfo_neutral()!=null)
        {
            if(lostanimal.getLostinfo_neutral().equals("YES"))
            {
                neutral_checkbox.setChecked(true);
            }
        }

        // Image names are stored joined by "/", so "a.png/b.png" gives two entries.
        String[] imageArray =lostanimal.getImage().split("/");
        for(int i=0;i<imageArray.length;i++)
        {
            // Each name maps to a local copy under pawinhand in external storage, and the download
            // below writes to that path.
            String imagePath=Environment.getExternalStorageDirectory()+"/pawinhand/"+imageArray[i];

            // The entry is added before its file exists; the file is written only when the
            // download completes.
            lostImage_ArrayList.add(new StoryImage(imagePath,imageArray[i]));

            // submit() runs the request without a view target. onResourceReady writes the bitmap
            // to the local path, and returning false lets Glide finish normally.
            Glide.with(this).asBitmap().load("http://cdn.example/images/"+imageArray[i])
                    .listener(new RequestListener<Bitmap>()
                    {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
                        {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
                        {
                            //Bitmap을 File로 변환하여 저장하기
                            saveCompressedBitmapToFile(resource, imagePath);


                            return false;
                        }
                    }).submit();
        }
        // Refreshes the list once, after all entries are added.
        lost_image_adapter.notifyDataSetChanged();


        // The stored date text is shown as it is, not parsed, so the picker still opens at today.
        dateButton.setText(lostDate);
        placeEditText.setText(location3);
        telEditText.setText(tel);
        colorEditText.setText(color);
        featureEditText.setText(feature);
        storyEditText.setText(story);




        // Selecting a city here also fills the country adapter directly. That way the country
        // lookup below has items to index before the selection listener runs.
        String[] cityArray = getResources().getStringArray(R.array.city);//시,도
        int pickedCityArray=0;
        for(int i=0;i<cityArray.length;i++)
        {
            if(cityArray[i].equals(location1))
            {
                citySpinner.setSelection(i);
                // pickCityArrayByPosition returns the resource id of that city's district array.
                // The id stays 0 if location1 matches no city, and getStringArray(0) then throws
                // Resources.NotFoundException.
                pickedCityArray=ArrayPicker.pickCityArrayByPosition(i);
                addSpinnerItems(countryArrayAdapter,pickedCityArray);
            }
        }

        // Matches against the same array now loaded in the country adapter, so the indexes line
        // up.
        String[] countryArray = getResources().getStringArray(pickedCityArray);//구,군
        for(int i=0;i<countryArray.length;i++)
        {
            if(countryArray[i].equals(location2))
            {
                countrySpinner.setSelection(i);
            }
        }

        String[]stateArray=getResources().getStringArray(R.array.state);
        for(int i=0;i<stateArray.length;i++)
        {
            if(stateArray[i].equals(state))
            {
                stateSpinner.setSelection(i);
            }
        }

        // Species and breeds follow the same two-level pattern as city and country.
        String[] speciesArray=getResources().getStringArray(R.array.species);
        int pickedBreeds=0;
        for(int i=0;i<speciesArray.length;i++)
        {
            if(speciesArray[i].equals(species))
            {
                speciesSpinner.setSelection(i);
                pickedBreeds=ArrayPicker.pickSpeciesArrayByPosition(i);
                addSpinnerItems(breedsArrayAdapter,pickedBreeds);
            }
        }

        // As with cities, pickedBreeds stays 0 when the species text matches no entry, and this
        // lookup then throws.
        String[] breedsArray=getResources().getStringArray(pickedBreeds);
        for(int i=0;i<breedsArray.length;i++)
        {
            if(breedsArray[i].equals(breeds))
            {
                breedsSpinner.setSelection(i);
            }
        }

        // Age and weight are single-level lists, matched by text alone.
        String[]ageArray=getResources().getStringArray(R.array.age);
        for(int i=0;i<ageArray.length;i++)
        {
            if(ageArray[i].equals(age))
            {
                ageSpinner.setSelection(i);
            }
        }

        String[]weightArray=getResources().getStringArray(R.array.weight);
        for(int i=0;i<weightArray.length;i++)
        {
            if(weightArray[i].equals(weight))
            {
                weightSpinner.setSelection(i);
            }
        }


    }

    /**
     * Looks up the seven spinners, gives each its own ArrayAdapter and fills the top-level ones
     * from resources. Country and breeds start empty; they are filled by
     * spinnerOnItemSelectedListener or by loadInformation. Only city, species and state get the
     * listener, and the listener has no case for state.
     */
    private void setSpinnerItems()
    {
        // Spinner 객체 생성
        citySpinner       = (Spinner) findViewById(R.id.lost_add_city_spinner);
        countrySpinner    = (Spinner) findViewById(R.id.lost_add_country_spinner);
        speciesSpinner    = (Spinner) findViewById(R.id.lost_add_species_spinner);
        breedsSpinner     = (Spinner) findViewById(R.id.lost_add_breeds_spinner);
        stateSpinner      = (Spinner) findViewById(R.id.lost_add_state_spinner);
        weightSpinner    = (Spinner) findViewById(R.id.lost_add_weight_spinner);
        ageSpinner        = (Spinner) findViewById(R.id.lost_add_age_spinner);

        // Apply the adapter to the spinner
        cityArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityArrayAdapter);
        citySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        addSpinnerItems(cityArrayAdapter, R.array.city);

        countryArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);

        speciesArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        speciesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speciesSpinner.setAdapter(speciesArrayAdapter);
        speciesSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        addSpinnerItems(speciesArrayAdapter, R.array.species);

        breedsArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        breedsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        breedsSpinner.setAdapter(breedsArrayAdapter);

        stateArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        stateArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(stateArrayAdapter);
        stateSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        addSpinnerItems(stateArrayAdapter, R.array.state);

        weightArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        weightArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weightSpinner.setAdapter(weightArrayAdapter);
        addSpinnerItems(weightArrayAdapter, R.array.weight);

        ageArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        ageArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageSpinner.setAdapter(ageArrayAdapter);
        addSpinnerItems(ageArrayAdapter, R.array.age);
    }

    // add items into spinner dynamically
    private void addSpinnerItems(ArrayAdapter<CharSequence> spinnerAdapter, int arrayID) {
        // Replaces every item in the adapter with the string array arrayID. clear comes first, so
        // switching city or species never leaves items from the previous list. ArrayAdapter
        // notifies its spinner after each change.
        String[] items = getResources().getStringArray(arrayID);
        spinnerAdapter.clear();
        for (int i = 0; i < items.length; i++)
            spinnerAdapter.add(items[i]);
    }

    /**
     * Refills the dependent spinner whenever city or species changes. Position 0 of either parent
     * counts as no choice: the child is refilled, reset to its first item and hidden, so
     * checkBlank later sees index 0. Any other position shows the child with the list for that
     * parent.
     */
    private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id)
        {
            int position;

            switch (adapterView.getId()) // get the id of Spinner
            {

                case R.id.lost_add_city_spinner:
                    // For example, choosing city index 2 loads the array whose id
                    // pickCityArrayByPosition(2) returns into the country adapter.
                    position = ArrayPicker.pickCityArrayByPosition(i); // pick the location data array to show according to first location selected
                    if (i == 0) {
                        addSpinnerItems(countryArrayAdapter, position);
                        countrySpinner.setSelection(0);
                        countrySpinner.setVisibility(View.GONE);
                    }
                    else
                    {
                        countrySpinner.setVisibility(View.VISIBLE);
                        addSpinnerItems(countryArrayAdapter, position);
                    }

                    break;

                case R.id.lost_add_species_spinner:
                    // Same as the city case, but it drives the breeds spinner from the species
                    // position.
                    position = ArrayPicker.pickSpeciesArrayByPosition(i); // pick breeds that belong to the selected species

                    if(i==0)
                    {
                        addSpinnerItems(breedsArrayAdapter, position); // create spinner items for breeds
                        breedsSpinner.setSelection(0); // select first item, the default one
                        breedsSpinner.setVisibility(View.GONE); // hide breeds spinner
                    }
                    else
                    {
                        breedsSpinner.setVisibility(View.VISIBLE); // show breeds spinner
                        addSpinnerItems(breedsArrayAdapter, position); // create spinner items for breeds
                    }
                    break;


            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Returns a code for the first failing check: 1 state, 2 city or country, 3 species or a
     * required breed, 4 place, 5 phone, 6 color, 7 feature, 8 story, 9 no photo, and 10 when
     * everything is filled. Index 0 of each spinner counts as unselected. A text field counts as
     * blank only when it is empty, so a single space passes.
     */
    private int checkBlank()
    {
        //지역 상세지역 입력안한 것 검사
        int stateIndex=stateSpinner.getSelectedItemPosition();
        int cityIndex=citySpinner.getSelectedItemPosition();
        int countryIndex=countrySpinner.getSelectedItemPosition();

        //상세품종 작성 검사
        int speciesIndex=speciesSpinner.getSelectedItemPosition();
        String species= speciesSpinner.getSelectedItem().toString();
        int breedsIndex=breedsSpinner.getSelectedItemPosition();

        // Appending "" turns the Editable into a String for the equals checks below.
        String place=placeEditText.getText()+"";
        String tel=telEditText.getText()+"";

        String color=colorEditText.getText()+"";
        String feature=featureEditText.getText()+"";
        String story=storyEditText.getText()+"";


        //공백일 때 알려주기
        int reTurn=0;

        //상태를 선택하지 않았을 때
        if(stateIndex==0)
        {
            reTurn=1;
        }
        //지역을 선택하지 선택하지 않았을 때
        else if(cityIndex==0||countryIndex==0)
        {
            reTurn=2;
        }
        //축종을 선택하지 않았을 때
        else if(speciesIndex==0||(species.equals("개")&&breedsIndex==0)||(species.equals("고양이")&&breedsIndex==0))
        {
            // A breed is required only when the species text is 개 or 고양이. For any other species,
            // breed index 0 is accepted.
            reTurn=3;
        }

        //구체적인 장소를 작성하지 않았을 때
        else if(place.equals(""))
        {
            reTurn=4;
        }

        //연락처를 작성하지 않았을 때
        else if(tel.equals(""))
        {
            reTurn=5;
        }
        //털색을 작성하지 않았을 때
        else if(color.equals(""))
        {
            reTurn=6;
        }
        //특징을 작성하지 않았을 때
        else if(feature.equals(""))
        {
            reTurn=7;
        }
        //상세한 내용을 작성하지 않았을 때
        else if(story.equals(""))
        {
            reTurn=8;
        }
        //이미지를 작성하지 않았을 때
        else if(lostImage_ArrayList.size()==0)
        {
            // Order matters. With both state and photos missing the code is 1, so the user fixes
            // one field at a time.
            reTurn=9;
        }
        
        //다 작성한 경우
        else
        {
            reTurn=10;
        }

        return reTurn;
    }

    /**
     * Stores today's date in year, month and day and shows it on the date button as year-MM-DD.
     * Calendar months start at 0, so month 0 and day 5 display as -01-05.
     */
    private void updateDate() {

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        dateButton.setText(year + "-" + String.format("%02d", month+1) + "-" + String.format("%02d",day));


    }
    /**
     * Writes the picked date to the button only. year, month and day keep today's values, so the
     * picker reopens at today rather than at the last choice.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year1, int month1, int day1) {

            // This button text is what getLostAnimalInfo later sends as the lost date.
            dateButton.setText(year1+"-"+String.format("%02d", month1+1)+"-"+String.format("%02d",day1));
        }
    };

    /**
     * Handles every registered view by id, after a one-second debounce.
     */
    @Override
    public void onClick(View v)
    {
        // 중복 클릭 방지
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // The timestamp moves only on accepted clicks, so rapid tapping cannot stretch the
        // lockout.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId())
        {
            case R.id.lost_add_back_btn:
                // Unlike the system back key, this closes the screen without a confirmation
                // dialog.
                finish();
                break;

            case R.id.lost_add_date_button:
                // Opens at the stored year, month and day, which hold today's date.
                new DatePickerDialog(LostAnimalAddActivity.this, dateSetListener,
                        year, month, day).show();
                break;
            case R.id.lost_add_image_plus:
                // The limit is checked when the picker is requested; with three photos attached,
                // no picker opens.
                if(lostImage_ArrayList.size()<3)
                {
                    TedBottomPicker.with(LostAnimalAddActivity.this)
                            .show(new TedBottomSheetDialogFragment.OnImageSelectedListener()
                            {
                                @Override
                                public void onImageSelected(Uri uri) {

                                    // The cropped output goes to a new timestamped file. The
                                    // result comes back through onActivityResult with
                                    // UCrop.REQUEST_CROP.
                                    Uri savedUri = createSaveCropFile();
                                    UCrop.of(uri, savedUri).start(LostAnimalAddActivity.this);
                                }
                            });
                }
                else
                {
                    Toast.makeText(this,"사진은 최대 3장까지 첨부할 수 있습니다",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.lost_add_submit_button:
                // Only code 10 reaches the server call; every other code shows its matching
                // message.
                int reTurn=checkBlank();
                if(reTurn==1)
                {
                    Toast.makeText(this, "상태를 선택해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(reTurn==2)
                {
                    Toast.makeText(this, "하위지역까지 모두 선택해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(reTurn==3)
                {
                    Toast.makeText(this, "상세품종까지 모두 선택해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(reTurn==4)
                {
                    Toast.makeText(this, "구체적인 장소를 작성해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(reTurn==5)
                {
                    Toast.makeText(this, "연락처를 작성해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(reTurn==6)
                {
                    Toast.makeText(this, "털색을 작성해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(reTurn==7)
                {
                    Toast.makeText(this, "특징을 작성해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(reTurn==8)
                {
                    Toast.makeText(this, "상세한 내용을 작성해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(reTurn==9)
                {
                    Toast.makeText(this, "사진이 선택되지 않았습니다.", Toast.LENGTH_SHORT).show();
                }

                else
                {
                    addLostInfoToServer();
                }
                break;
            case R.id.lost_add_modify_button:
                // Runs the same validation as submit, but on success sends an update instead of an
                // insert.
                int index=checkBlank();
                if(index==1)
                {
                    Toast.makeText(this, "상태를 선택해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(index==2)
                {
                    Toast.makeText(this, "하위지역까지 모두 선택해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(index==3)
                {
                    Toast.makeText(this, "상세품종까지 모두 선택해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(index==4)
                {
                    Toast.makeText(this, "구체적인 장소를 작성해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(index==5)
                {
                    Toast.makeText(this, "연락처를 작성해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(index==6)
                {
                    Toast.makeText(this, "털색을 작성해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(index==7)
                {
                    Toast.makeText(this, "특징을 작성해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(index==8)
                {
                    Toast.makeText(this, "상세한 내용을 작성해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(index==9)
                {
                    Toast.makeText(this, "사진이 선택되지 않았습니다.", Toast.LENGTH_SHORT).show();
                }

                else
                {
                    modifyLostInfoToServer();
                }
        }

    }


    /**
     * Builds a fresh LostAnimalInfo from the current form state, used by the insert call, the
     * update call and insertSimilarity. Animal details are written twice: once as separate fields,
     * and once as the slash-joined string that loadInformation splits.
     */
    private LostAnimalInfo getLostAnimalInfo()
    {
        LostAnimalInfo lostinfo=new LostAnimalInfo();

        lostinfo.setIdx(lostinfo_idx);
        // The field order must match loadInformation:
        // species/breed/sex/age/color/weight/feature/story.
        lostinfo.setAnimal(speciesSpinner.getSelectedItem().toString() + "/" + breedsSpinner.getSelectedItem().toString()
                + "/" + sex +"/"+ageSpinner.getSelectedItem().toString()+"/"+colorEditText.getText()+"/"+weightSpinner.getSelectedItem().toString()+"/"+featureEditText.getText()
                +"/"+storyEditText.getText());

        lostinfo.setSpecies(speciesSpinner.getSelectedItem().toString());
        lostinfo.setBreeds(breedsSpinner.getSelectedItem().toString());
        lostinfo.setSex(sex);
        // Neutering is sent as the string YES or NO, the same values loadInformation reads back.
        if(neutral_checkbox.isChecked())
        {
            lostinfo.setLostinfo_neutral("YES");
        }
        else
        {
            lostinfo.setLostinfo_neutral("NO");
        }
        lostinfo.setAge(ageSpinner.getSelectedItem().toString());
        lostinfo.setColor(colorEditText.getText()+"");
        lostinfo.setWeight(weightSpinner.getSelectedItem().toString());
        lostinfo.setFeature(featureEditText.getText()+"");
        lostinfo.setStory(storyEditText.getText()+"");
        lostinfo.setState(stateSpinner.getSelectedItem().toString());

        // The account email read in onCreate fills the device-number field.
        lostinfo.setUserDeviceNumber(email);

        // Joins photo names with "/" and no leading separator. Names a.png and b.png give
        // "a.png/b.png", and an empty list gives "".
        String imageString="";
        for(int i=0;i<lostImage_ArrayList.size();i++)
        {

            if(imageString.equals(""))
            {
                imageString=lostImage_ArrayList.get(i).getName();
            }
            else
            {
                imageString+= "/"+lostImage_ArrayList.get(i).getName();
            }

        }
        lostinfo.setImage(imageString);

        // Sends the date exactly as the button shows it.
        lostinfo.setLostDate(dateButton.getText()+"");
        lostinfo.setLocation1(citySpinner.getSelectedItem().toString());
        lostinfo.setLocation2(countrySpinner.getSelectedItem().toString());
        lostinfo.setLocation3(placeEditText.getText()+"");
        lostinfo.setTel(telEditText.getText()+"");

        // Both counts are sent as 0, in edit mode as well.
        lostinfo.setComment_count(0);
        lostinfo.setLostinfo_share_count(0);

        return lostinfo;
    }

    /**
     * Builds a topic string: "lost" followed by the city, district, species and breed codes. Each
     * code is read from a code array at the same index the user picked in the display spinner, so
     * the code arrays must run parallel to the display arrays. The two child code arrays are
     * chosen from the parent index through ArrayPicker.
     */
    private String getFCMSubjectCode()
    {
        int cityIndex=citySpinner.getSelectedItemPosition();
        Log.e("citySpinnerPosition", cityIndex+"");
        String cityCode=getResources().getStringArray(R.array.city_code)[cityIndex];

        int countryIndex=countrySpinner.getSelectedItemPosition();
        Log.e("countrySpinnerPosition", countryIndex+"");
        String countryArray=getResources().getStringArray(ArrayPicker.pickCityCodeArrayByPosition(cityIndex))[countryIndex];

        int speciesIndex=speciesSpinner.getSelectedItemPosition();
        String speciesCode=getResources().getStringArray(R.array.species_code)[speciesIndex];

        int breedsIndex=breedsSpinner.getSelectedItemPosition();
        String breedsCode=getResources().getStringArray(ArrayPicker.pickSpeciesCodeArrayByPosition(speciesIndex))[breedsIndex];

        return "lost"+cityCode+countryArray+speciesCode+breedsCode;
    }
    /**
     * Sends the form as an update. On an HTTP success, the caller gets RESULT_OK and the screen
     * closes 200 ms later. Otherwise only the progress dialog is dismissed, and the form stays
     * open for another try.
     */
    public void modifyLostInfoToServer()
    {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        PawInHandInterface service =
                ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResponseBody> call = service.updateLostInfo(getLostAnimalInfo());
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if(response.isSuccessful())
                {
                    Toast.makeText(LostAnimalAddActivity.this,"작업이 완료되었습니다", Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();

                    Intent intent=getIntent();
                    // Returns the intent that started this screen as the result data.
                    setResult(RESULT_OK,intent);

                    Handler delayHandler = new Handler();
                    // finish is posted 200 ms later instead of being called directly.
                    delayHandler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            //돌아가기
                            finish();
                        }
                    }, 200);

                }
                else
                {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                mProgressDialog.dismiss();

            }
        });
    }
    /**
     * Sends the new report together with the topic code as a multipart string. A success whose
     * result is YES hands off to insertSimilarity while the progress dialog stays up. Any other
     * result shows the server's resultInfo. Network failures and non-success codes only dismiss
     * the dialog.
     */
    public void addLostInfoToServer()
    {

        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();
        PawInHandInterface service =
                ServiceGenerator.createRestService(PawInHandInterface.class, this);
        // The record index is 0 here, because lostinfo_idx is set only in edit mode.
        Call<ResultClass> call = service.insertLostInfoResult(getLostAnimalInfo(), MultiPartGenerator.createPartFromString(getFCMSubjectCode()));
        call.enqueue(new Callback<ResultClass>()
        {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response)
            {
                if(response.isSuccessful())
                {
                    ResultClass resultClass=response.body();
                    String result=resultClass.getResult();
                    String resultInfo=resultClass.getResultInfo();

                    if(result.equals("YES"))
                    {
                        // The dialog is not dismissed here; insertSimilarity closes it when its
                        // own call ends.
                        insertSimilarity();

                    }
                    else
                    {
                        Toast.makeText(LostAnimalAddActivity.this, resultInfo, Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    }

                }
                else
                {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t)
            {
                mProgressDialog.dismiss();

            }
        });
    }
    /**
     * Replaces the default back action with a yes/no dialog. Only 예 finishes the screen. 아니오 has
     * an empty handler, so the dialog just closes and the form stays.
     */
    @Override
    public void onBackPressed()
    {
        //뒤로가기시 팝업창 띄우기
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //팝업창 만들기
        builder.setTitle("작성을 종료하시겠습니까?");
        builder.setPositiveButton("예", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                finish();

            }

        });

        builder.setNegativeButton("아니오", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {

            }
        });

        //팝업창 띄우기
        builder.show();

    }
    /**
     * Handles only successful UCrop results. The cropped file is added to the list at once, shrunk
     * on disk to at most 500 pixels tall, then uploaded to S3 under images/ plus its file name. If
     * the upload throws, the entry is removed again and a toast is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResultX");

        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) //이미지 크롭
            {
                Uri resultUri = UCrop.getOutput(data);
                imagePath=resultUri.getPath();
                // The name is the text after the last slash, so /x/pawinhand/lost_1.png gives
                // lost_1.png. It becomes the S3 key suffix and part of the joined image string.
                imageName =imagePath.substring(imagePath.lastIndexOf("/")+1,imagePath.length());
                final StoryImage cropImage = new StoryImage(imagePath,imageName);
                lostImage_ArrayList.add(cropImage);
                lost_image_adapter.notifyDataSetChanged();
                Log.w(TAG, "Image path = " + imagePath);

                // 파일 사이즈를 줄여주는 작업
                Bitmap unScaledBitmap = BitmapFactory.decodeFile(imagePath);
                int height = unScaledBitmap.getHeight();
                int width = unScaledBitmap.getWidth();
                // Scaling keeps the aspect ratio with the height fixed at 500. A 1000 x 2000 image
                // becomes (1000*500)/2000 = 250 x 500, so one pass ends the loop. Images 500
                // pixels tall or less are uploaded unchanged.
                while(height>500)
                {
                    unScaledBitmap=Bitmap.createScaledBitmap(unScaledBitmap,(width*500)/height,(int)500,true);
                    height=unScaledBitmap.getHeight();
                    width=unScaledBitmap.getWidth();

                    //Bitmap을 File로 변환하여 저장하기
                    saveCompressedBitmapToFile(unScaledBitmap, imagePath);

                }

                // amazon에 업로드
                new AsyncTask<Void, Void, Void>()
                {
                    // Set on the background thread and read in onPostExecute, which runs on the
                    // main thread after doInBackground completes.
                    boolean failed = false;

                    @Override
                    protected Void doInBackground(Void... params) {
                        // With no client, nothing is uploaded and failed stays false, so the photo
                        // stays in the list.
                        if (amazonS3 != null) // amazon S3 클라이언트에서 이미지 업로드 진행
                        {
                            try
                            {
                                File savedFile = new File(cropImage.getPath());
                                // Uses the bucket pawinhand and the key images/ plus the file
                                // name, the same name loadInformation later downloads. The object
                                // is made publicly readable.
                                PutObjectRequest putObjectRequest1 = new PutObjectRequest("pawinhand", "images/"+ cropImage.getName(), savedFile);
                                putObjectRequest1.setCannedAcl(CannedAccessControlList.PublicRead);

                                amazonS3.putObject(putObjectRequest1);

                            } catch (AmazonServiceException e) {
                                e.printStackTrace();
                                failed = true;
                            } catch (AmazonClientException e) {
                                e.printStackTrace();
                                failed = true;
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Removing the exact StoryImage instance undoes the earlier add, even if
                        // other photos were added since.
                        if (failed) {
                            lostImage_ArrayList.remove(cropImage);
                            lost_image_adapter.notifyDataSetChanged();
                            Toast.makeText(LostAnimalAddActivity.this, "사진 업로드에 실패했습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }

                }.execute();
            }

        }

    }

    /**
     * Writes the bitmap as PNG to storagePath, creating the file or overwriting it. PNG is
     * lossless, so the quality value 100 has no effect on size. Errors are only printed, so
     * callers cannot tell whether the write succeeded.
     */
    private void saveCompressedBitmapToFile(Bitmap bitmap, String storagePath) {

        File file = new File(storagePath);
        OutputStream outStream = null;

        try {
            file.createNewFile();
            outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // the stream stays null when the file could not be opened
                if (outStream != null)
                {
                    outStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }


    /**
     * Returns a file URI for a new crop target, named lost_ plus the current time in milliseconds
     * plus .png, inside pawinhand in external storage. mkdir creates only that last directory, and
     * its result is not checked.
     */
    private Uri createSaveCropFile() {
        Uri uri;
        String url = "lost_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File file = new File(Environment.getExternalStorageDirectory() + "/pawinhand");
        if(!file.exists())
        {
            file.mkdir();
        }

        uri = Uri.fromFile(new File(file,url));

        return uri;

    }

    /**
     * Copies source to destination. Returns false if either file cannot be opened or an
     * IOException occurs; the input stream is closed in every case once it has been opened.
     */
    public static boolean copyFile(File source, File destination) {
        try {
            InputStream is = new FileInputStream(source);
            try {
                return copyToFile(is, destination);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Streams inputStream into destination in 4096-byte chunks until read returns -1. The output
     * stream is closed by finally; closing the input stream is left to the caller.
     */
    private static boolean copyToFile(InputStream inputStream, File destination) {
        try {
            OutputStream os = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = inputStream.read(buffer)) >= 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                os.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Returning null accepts the change, and returning "" drops it. matches() requires the whole
     * inserted text to be one apostrophe, so a single typed ' is dropped. A longer insertion that
     * contains ', such as pasted text, is accepted.
     */
    protected InputFilter filterAlpha = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Pattern ps = Pattern.compile("'");

            if (ps.matcher(source).matches()) {
                return "";
            }

            return null;
        }
    };

    /**
     * Second step of adding a report: sends the joined image names to the service built by
     * createDjangoRestService. On an HTTP success it closes the dialog, returns RESULT_OK and
     * finishes 200 ms later. Otherwise it only dismisses the dialog, and the report already
     * inserted by addLostInfoToServer stays on the server.
     */
    public void insertSimilarity()
    {

        DjangoInterface service =
                ServiceGenerator.createDjangoRestService(DjangoInterface.class, this);//장고 서버 연결
        // getLostAnimalInfo is rebuilt only for its image string, the same "/"-joined names sent
        // with the report.
        Call<Similarity> call = service.insertSimilarity(getLostAnimalInfo().getImage());
        call.enqueue(new Callback<Similarity>()
        {
            @Override
            public void onResponse(Call<Similarity> call, Response<Similarity> response)
            {
                if(response.isSuccessful())
                {
                    mProgressDialog.dismiss();

                    Similarity similarity=response.body();

                    // Prints the parsed response to standard output; nothing else reads it.
                    System.out.println(similarity);

                    Toast.makeText(LostAnimalAddActivity.this, "등록이 완료되었습니다.1", Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();


                    Intent intent=getIntent();
                    setResult(RESULT_OK,intent);

                    Handler delayHandler = new Handler();
                    delayHandler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            //돌아가기
                            finish();
                        }
                    }, 200);

                }
                else
                {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Similarity> call, Throwable t)
            {
                mProgressDialog.dismiss();
                // On a network failure the message goes to standard output, and the screen stays
                // open.
                System.out.println(t.getMessage());
            }

        });
    }

}
