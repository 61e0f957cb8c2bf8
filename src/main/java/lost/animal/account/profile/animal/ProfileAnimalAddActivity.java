/*
 * Holds a form screen for adding a new companion animal for the signed-in user, or editing an
 * existing one, and sending it to a REST service. onCreate builds the views in setLayout and then,
 * if the intent carries a UserAnimal, fills the form through loadInformation and shows the modify
 * button; otherwise it shows the submit button. Photos (up to three) are picked, cropped with
 * UCrop, shrunk and uploaded to S3 from onActivityResult, and kept in animalImage_ArrayList. A
 * linked shelter animal comes from StoryAnimalSelectActivity. On submit or modify, checkBlank
 * gates the request, getUserAnimal builds the body, and on success the built animal is returned as
 * the activity result.
 */
package lost.animal.account.profile.animal;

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
import com.amazonaws.auth.AWSCredentials;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.story.AnimalRecyclerAdapter;
import lost.animal.story.add.StoryAddImageAdapter;
import lost.animal.story.add.StoryImage;
import lost.animal.story.animal.StoryAnimalSelectActivity;
import lost.animal.util.aws.AwsConnector;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileAnimalAddActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "UserAnimal ImageCrop";
    private static final int VERTICAL_ITEM_SPACE = 25;
    /**
     * Request code for StoryAnimalSelectActivity; onActivityResult tells it apart from the UCrop
     * crop result in the same switch.
     */
    private static final int ANIMAL_SELECT = 3;

    AWSCredentials awsCredentials;
    /**
     * Created in onCreate before setLayout because the image adapter receives it; the upload task
     * skips the upload entirely when it is null.
     */
    AmazonS3 amazonS3;

    /**
     * Non-null only when the caller passed an animal to edit, which switches the screen into
     * modify mode.
     */
    private UserAnimal userAnimal;
    /**
     * Stays 0 for a new animal; loadInformation copies the edited animal's idx here so
     * getUserAnimal sends it with the update.
     */
    private int useranimal_idx = 0;
    private ImageView back_Btn;
    private Spinner speciesSpinner;
    private ArrayAdapter<CharSequence> speciesArrayAdapter;
    private Spinner breedsSpinner;
    private ArrayAdapter<CharSequence> breedsArrayAdapter;
    private Spinner weightSpinner;
    private ArrayAdapter<CharSequence> weightArrayAdapter;
    private ImageView animal_ImageView;
    private EditText name_EditText;
    private EditText color_EditText;
    private EditText introduce_EditText;
    private Button birth_date_Button;
    private Button adoption_date_Button;
    private RadioGroup sex_group;
    private RadioButton unknown_rb;
    private RadioButton male_rb;
    private RadioButton female_rb;
    private CheckBox neutral_checkbox;
    /**
     * Holds the label of the checked sex radio button; setLayout starts it at the unknown label,
     * and both the radio listener and loadInformation overwrite it.
     */
    private String sex;
    private Button addButton;
    private Button submitButton;
    private Button modifyButton;
    private ProgressDialog mProgressDialog;

    /**
     * Marks which date button opened the picker (1 birth, 2 adoption) so the shared
     * dateSetListener knows which button text to set.
     */
    private int sel;
    /**
     * These six values only seed the pickers; updateDate sets them to today and a picked date
     * changes just the button text, so each picker reopens at today.
     */
    private int birth_year;
    private int birth_month;
    private int birth_day;
    private int adoption_year;
    private int adoption_month;
    private int adoption_day;
    /**
     * Path and remote key of the most recent crop; the upload task reads these fields when it runs
     * rather than capturing them.
     */
    private String imagePath;
    private String imageName;

    private RequestManager mGlideRequestManager;
    private RecyclerView image_recycler_view;
    private RecyclerView animal_recycler_view;
    private AnimalRecyclerAdapter animal_recycler_adapter;
    private StoryAddImageAdapter animal_image_adapter;
    /**
     * Shared with the image adapter; order maps to image, image2 and image3 in getUserAnimal, and
     * the picker refuses to add a fourth.
     */
    private ArrayList<StoryImage> animalImage_ArrayList = new ArrayList<>();
    /**
     * Backs the linked-animal list view and is always rebuilt from animal_map values, so its order
     * follows the map's iteration order.
     */
    private ArrayList<Animal> animal_ArrayList;
    /**
     * Raw animal list from the intent extra, used once in onCreate to seed the map and the list.
     */
    private ArrayList<Animal> temp_animal_ArrayList;
    private HashMap<String, Animal> animal_map; //동물 중복 제거를 위해 Notify_number를 key로 사용해 HashMap사용.
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_animal_add);
        // Glide and the S3 client must exist before setLayout, which hands both to the image
        // adapter.
        mGlideRequestManager = Glide.with(this);
        amazonS3 = AwsConnector.getS3Client(this);
        // setLayout has to run before loadInformation and the seeding below, since it creates the
        // views, adapters and animal_map they use.
        setLayout();

        Intent i = getIntent();
        userAnimal = (UserAnimal)i.getSerializableExtra("userAnimal");
        temp_animal_ArrayList = (ArrayList<Animal>) i.getSerializableExtra("animal_list");

        // An incoming animal means editing: its values replace the defaults and only the modify
        // button is shown.
        if(userAnimal != null) {
            loadInformation();
            modifyButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
        }

        // Seeds the map keyed by notify number so later deletions and selections can replace
        // entries by key; the list itself is filled from the extra in its given order.
        if(temp_animal_ArrayList != null && temp_animal_ArrayList.size()!=0){
            for(Animal a : temp_animal_ArrayList) {
                animal_map.put(a.getNotify_number(), a);
            }
            animal_ArrayList.clear();
            animal_ArrayList.addAll(temp_animal_ArrayList);
            animal_recycler_adapter.notifyDataSetChanged();
            animal_recycler_view.setVisibility(View.VISIBLE);
        }
    }

    private void setLayout() {
        // Created first because the image adapter is given this dialog to show during its own
        // work.
        mProgressDialog = new ProgressDialog(this);

        back_Btn = findViewById(R.id.profile_animal_add_back_btn);
        back_Btn.setOnClickListener(this);

        speciesSpinner = findViewById(R.id.profile_animal_add_species_spinner);
        breedsSpinner = findViewById(R.id.profile_animal_add_breeds_spinner);
        weightSpinner = findViewById(R.id.profile_animal_add_weight_spinner);

        speciesArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        speciesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speciesSpinner.setAdapter(speciesArrayAdapter);
        speciesSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        // The listener is attached before items are added, so the spinner's first selection of
        // position 0 fills and hides the breed spinner.
        addSpinnerItems(speciesArrayAdapter, R.array.species);


        // Starts empty; the species listener or loadInformation fills it with the breed array for
        // the chosen species.
        breedsArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        breedsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        breedsSpinner.setAdapter(breedsArrayAdapter);

        weightArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        weightArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weightSpinner.setAdapter(weightArrayAdapter);
        addSpinnerItems(weightArrayAdapter, R.array.weight);

        animal_ImageView = findViewById(R.id.profile_animal_add_imageview);
        animal_ImageView.setOnClickListener(this);

        name_EditText = findViewById(R.id.profile_animal_add_name_edittext);
        // The same apostrophe filter is applied to name, color and introduction text.
        name_EditText.setFilters(new InputFilter[]{filterAlpha});

        color_EditText = findViewById(R.id.profile_animal_add_color_edittext);
        color_EditText.setFilters(new InputFilter[]{filterAlpha});

        introduce_EditText = findViewById(R.id.profile_animal_add_introduce_edittext);
        introduce_EditText.setFilters(new InputFilter[]{filterAlpha});

        birth_date_Button = findViewById(R.id.profile_animal_add_birth_date_button);
        birth_date_Button.setOnClickListener(this);

        adoption_date_Button = findViewById(R.id.profile_animal_add_adoption_date_button);
        adoption_date_Button.setOnClickListener(this);

        addButton = findViewById(R.id.profile_animal_add_shelter_animal_button);
        addButton.setOnClickListener(this);

        submitButton = findViewById(R.id.profile_animal_add_submit_button);
        submitButton.setOnClickListener(this);

        modifyButton = findViewById(R.id.profile_animal_add_modify_button);
        modifyButton.setOnClickListener(this);

        neutral_checkbox = findViewById(R.id.profile_animal_add_neutral_checkbox);

        sex_group = findViewById(R.id.profile_animal_add_sex_radiogroup);
        // Default used when no radio button is touched; loadInformation may replace it in edit
        // mode.
        sex = "미확인";
        sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.profile_animal_add_unknown_radiobutton) {
                    sex = "미확인";
                } else if(checkedId == R.id.profile_animal_add_male_radiobutton) {
                    sex = "수컷";
                } else if(checkedId == R.id.profile_animal_add_female_radiobutton) {
                    sex = "암컷";
                }
            }
        });
        unknown_rb = findViewById(R.id.profile_animal_add_unknown_radiobutton);
        male_rb = findViewById(R.id.profile_animal_add_male_radiobutton);
        female_rb = findViewById(R.id.profile_animal_add_female_radiobutton);

        image_recycler_view = findViewById(R.id.profile_add_image_recyclerview);
        image_recycler_view.setHasFixedSize(true);
        // Shares the image list, Glide, S3 client and progress dialog with this activity, so
        // changes to animalImage_ArrayList need notifyDataSetChanged here.
        animal_image_adapter = new StoryAddImageAdapter(this, animalImage_ArrayList, mGlideRequestManager, amazonS3, mProgressDialog);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ProfileAnimalAddActivity.this,
                LinearLayoutManager.HORIZONTAL, false);
        image_recycler_view.setLayoutManager(horizontalLayoutManager);
        image_recycler_view.setAdapter(animal_image_adapter);

        // The map and list must exist before onCreate seeds them from the intent.
        animal_map = new HashMap<>();
        animal_ArrayList = new ArrayList<>();
        animal_recycler_view = findViewById(R.id.profile_animal_add_animal_recycler_view);
        animal_recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        animal_recycler_view.setLayoutManager(layoutManager);
        animal_recycler_adapter = new AnimalRecyclerAdapter(this, animal_ArrayList, mGlideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                // The notify number is read now, before the dialog, because it is the key used to
                // remove the entry once the user confirms.
                final String notifyNum = animal_ArrayList.get(position).getNotify_number();
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileAnimalAddActivity.this);
                builder.setTitle("알  림")
                        .setMessage("선택한 동물을 삭제하시겠습니까?")
                        .setCancelable(true)
                        .setPositiveButton("삭제", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removal goes through the map and the list is rebuilt from its
                                // values, keeping list and map in step.
                                animal_map.remove(notifyNum);
                                animal_ArrayList.clear();
                                animal_ArrayList.addAll(animal_map.values());
                                animal_recycler_adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onLongClicked(int position) {

            }
        });

        animal_recycler_view.setAdapter(animal_recycler_adapter);
        animal_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        // Both date buttons show today until loadInformation or the picker overwrites them.
        updateDate();
    }

    private void loadInformation(){
        // Fills every form control from the edited animal; it must run after setLayout because it
        // writes into the views and adapters built there.
        useranimal_idx = userAnimal.getIdx();
        name_EditText.setText(userAnimal.getName());
        color_EditText.setText(userAnimal.getColor());
        introduce_EditText.setText(userAnimal.getIntroduce());
        birth_date_Button.setText(userAnimal.getBirth_date());
        adoption_date_Button.setText(userAnimal.getAdoption_date());
        sex = userAnimal.getSex();

        if (sex.equals("미확인")) {
            unknown_rb.setChecked(true);
        }
        else if (sex.equals("수컷")) {
            male_rb.setChecked(true);
        }
        else if (sex.equals("암컷")) {
            female_rb.setChecked(true);
        }
        // Neutral status is stored as the text YES or NO; a null value leaves the box unchecked.
        if(userAnimal.getNeutral() != null){
            if(userAnimal.getNeutral().equals("YES")) {
                neutral_checkbox.setChecked(true);
            }
        }

        // The breed spinner is filled here directly from the species index, because its entries
        // must exist before the matching breed position can be selected below.
        String[] speciesArray = getResources().getStringArray(R.array.species);
        int breedsId = 0;
        for (int i=0; i<speciesArray.length; i++) {
            if (speciesArray[i].equals(userAnimal.getSpecies())) {
                speciesSpinner.setSelection(i);
                breedsId = ArrayPicker.pickSpeciesArrayByPosition(i);
                addSpinnerItems(breedsArrayAdapter, breedsId);
            }
        }

        // Breed text is matched against the array chosen in the species loop; position i in that
        // array is the spinner position.
        String[] breedsArray = getResources().getStringArray(breedsId);
        for (int i = 0; i < breedsArray.length; i++) {
            if (breedsArray[i].equals(userAnimal.getBreeds())) {
                breedsSpinner.setSelection(i);
            }
        }

        // Weight is stored as text, so its spinner position is found by matching against the same
        // resource array the spinner was filled from.
        String[] weightArray = getResources().getStringArray(R.array.weight);
        for (int i = 0; i < weightArray.length; i++) {
            if (weightArray[i].equals(userAnimal.getWeight())) {
                weightSpinner.setSelection(i);
            }
        }

        // 사진을 불러온다.
        ArrayList<String> imageArray = new ArrayList<>();
        // Up to three stored image names are gathered; null or the literal text "null" marks an
        // empty slot and is skipped below.
        imageArray.add(userAnimal.getImage());
        imageArray.add(userAnimal.getImage2());
        imageArray.add(userAnimal.getImage3());

        // 여러장의 사진 처리
        for (final String image_url : imageArray) {
            if (image_url != null && !image_url.equals("null")) {
                // The local copy is named after the last path segment of the stored name and lives
                // in the pawinhand folder on external storage, the same folder createSaveCropFile
                // uses.
                final String imagePath = Environment.getExternalStorageDirectory() + "/pawinhand/"
                        + image_url.substring(image_url.lastIndexOf("/") + 1, image_url.length());
                // 이미지 SAVE하고 RecyclerView refresh
                animalImage_ArrayList.add(new StoryImage(imagePath, image_url));
                // The list entry is added at once; the bitmap is fetched in the background by
                // submit() and written to imagePath only when Glide reports it ready, while
                // returning false leaves Glide's own handling in place.
                mGlideRequestManager.asBitmap()
                        .load("http://media-cdn.example/images/" + image_url)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                saveCompressedBitmapToFile(resource, imagePath);
                                return false;
                            }
                        })
                        .submit();
            }
        }
        // One refresh after the loop shows all restored entries, even before their files have been
        // written.
        animal_image_adapter.notifyDataSetChanged();
    }

    private void addSpinnerItems(ArrayAdapter<CharSequence> arrayAdapter, int id) {
        // Replaces the adapter's contents with the string array resource; for example a
        // three-entry array leaves exactly those three items, discarding any previous ones.
        String[] item = getResources().getStringArray(id);
        arrayAdapter.clear();

        for(int i=0; i<item.length; i++) {
            arrayAdapter.add(item[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for every button registered with this activity in setLayout.
        switch(v.getId()) {

            case R.id.profile_animal_add_back_btn:
                finish();
                break;

            case R.id.profile_animal_add_imageview:
                // 이미지 여러장 처리
                if(animalImage_ArrayList.size() < 3) {
                    TedBottomSheetDialogFragment.OnImageSelectedListener listener = new TedBottomSheetDialogFragment.OnImageSelectedListener() {
                        @Override
                        public void onImageSelected(Uri uri) {
                            // The cropped image is written to a new timestamped file, and the
                            // result comes back in onActivityResult under UCrop's crop request
                            // code.
                            UCrop.of(uri, createSaveCropFile())
                                    .start(ProfileAnimalAddActivity.this);
                        }
                    };

                    TedBottomPicker.with(ProfileAnimalAddActivity.this)
                            .show(listener);
                } else {
                    Toast.makeText(this, "사진은 최대 3장까지 첨부할 수 있습니다", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.profile_animal_add_birth_date_button:
                // Set before showing the dialog so dateSetListener writes into the birth date
                // button.
                sel = 1;
                new DatePickerDialog(this, dateSetListener, birth_year, birth_month, birth_day).show();
                break;

            case R.id.profile_animal_add_adoption_date_button:
                sel = 2;
                new DatePickerDialog(this, dateSetListener, adoption_year, adoption_month, adoption_day).show();
                break;

            case R.id.profile_animal_add_shelter_animal_button:
                Intent intent = new Intent(ProfileAnimalAddActivity.this, StoryAnimalSelectActivity.class);
                // Tells the selection screen to allow at most one animal; its result arrives under
                // ANIMAL_SELECT.
                intent.putExtra("max_size", 1);
                startActivityForResult(intent, ANIMAL_SELECT);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;

            case R.id.profile_animal_add_submit_button:
                // checkBlank returns 1 for empty color, 2 for empty introduction, 3 for missing
                // species or breed, 4 for no photo, 5 for no sex, and 6 when the form may be sent.
                int state = checkBlank();
                if (state == 1) {
                    Toast.makeText(ProfileAnimalAddActivity.this, "털색을 적어주세요", Toast.LENGTH_SHORT).show();
                } else if (state == 2) {
                    Toast.makeText(ProfileAnimalAddActivity.this, "반려동물을 소개해주세요.", Toast.LENGTH_SHORT).show();
                } else if (state == 3) {
                    Toast.makeText(ProfileAnimalAddActivity.this, "품종을 선택해주세요.", Toast.LENGTH_SHORT).show();
                } else if (state == 4) {
                    Toast.makeText(ProfileAnimalAddActivity.this, "사진이 선택되지 않았습니다.", Toast.LENGTH_SHORT).show();
                } else if (state == 5) {
                    Toast.makeText(ProfileAnimalAddActivity.this, "성별이 선택되지 않았습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    insertUserAnimal();
                }
                break;

            case R.id.profile_animal_add_modify_button:
                // Same codes as submit; only the text for code 2 differs, and a passing form calls
                // the update request instead of insert.
                int modifystate = checkBlank();
                if (modifystate == 1) {
                    Toast.makeText(ProfileAnimalAddActivity.this, "털색을 적어주세요", Toast.LENGTH_SHORT).show();
                } else if (modifystate == 2) {
                    Toast.makeText(ProfileAnimalAddActivity.this, "특징을 적어주세요", Toast.LENGTH_SHORT).show();
                } else if (modifystate == 3) {
                    Toast.makeText(ProfileAnimalAddActivity.this, "품종을 선택해주세요.", Toast.LENGTH_SHORT).show();
                } else if (modifystate == 4) {
                    Toast.makeText(ProfileAnimalAddActivity.this, "사진이 선택되지 않았습니다.", Toast.LENGTH_SHORT).show();
                } else if (modifystate == 5) {
                    Toast.makeText(ProfileAnimalAddActivity.this, "성별이 선택되지 않았습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    updateUserAnimal();
                }
                break;
        }
    }

    /**
     * Only the species spinner uses this listener; it refills the breed spinner whenever the
     * species changes.
     */
    private Spinner.OnItemSelectedListener spinnerOnItemSelectedListener = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (adapterView.getId() == R.id.profile_animal_add_species_spinner) {
                int arrayId = ArrayPicker.pickSpeciesArrayByPosition(i);
                // The first species entry is the placeholder, so the breed list is reset to its
                // first item and hidden; checkBlank rejects species position 0 anyway.
                if (i == 0) {
                    addSpinnerItems(breedsArrayAdapter, arrayId);
                    breedsSpinner.setSelection(0);
                    breedsSpinner.setVisibility(View.GONE);
                } else {
                    breedsSpinner.setVisibility(View.VISIBLE);
                    addSpinnerItems(breedsArrayAdapter, arrayId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Shared by both date pickers; sel decides which button receives the text.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if(sel == 1) {
                        // Months from the picker are zero-based, so monthOfYear 0 and dayOfMonth 5
                        // become the suffix "-01-05" after adding one and zero-padding.
                        birth_date_Button.setText(year + "-" + String.format("%02d", (monthOfYear+1)) + "-" + String.format("%02d", dayOfMonth));
                    } else if(sel == 2) {
                        adoption_date_Button.setText(year + "-" + String.format("%02d", (monthOfYear+1)) + "-" + String.format("%02d", dayOfMonth));
                    }
                }
            };

    /**
     * Reads the current date once and uses it for both pickers and both button labels.
     */
    private void updateDate() {
        final Calendar c = Calendar.getInstance();
        birth_year = c.get(Calendar.YEAR);
        birth_month = c.get(Calendar.MONTH);
        birth_day = c.get(Calendar.DAY_OF_MONTH);
        adoption_year = c.get(Calendar.YEAR);
        adoption_month = c.get(Calendar.MONTH);
        adoption_day = c.get(Calendar.DAY_OF_MONTH);
        birth_date_Button.setText(birth_year + "-" + String.format("%02d", (birth_month+1)) + "-" + String.format("%02d", birth_day));
        adoption_date_Button.setText(adoption_year + "-" + String.format("%02d", (adoption_month+1)) + "-" + String.format("%02d", adoption_day));
    }

    // 빈 항목 체크
    private int checkBlank() {
        // Checks run in a fixed order and the first failing one decides the returned code, so an
        // empty color hides every later problem.
        int position = speciesSpinner.getSelectedItemPosition();
        String str = speciesSpinner.getSelectedItem().toString();
        int position2 = breedsSpinner.getSelectedItemPosition();

        String color = color_EditText.getText() + "";
        String introduce = introduce_EditText.getText() + "";

        if(color.equals("")) {
            return 1;
        } else if(introduce.equals("")) {
            return 2;
        } else if (position == 0){
            return 3;
        } else if (str.equals("개") && position2 == 0) {
            return 3;
        } else if (animalImage_ArrayList.size() == 0){
            return 4;
        } else if(sex == null){
            return 5;
        } else {
            return 6;
        }
    }

    /**
     * Builds a fresh UserAnimal from the current form each time; the insert and update callbacks
     * call it again to build the returned result.
     */
    private UserAnimal getUserAnimal() {
        SharedPreferences sf = getSharedPreferences("account", 0); // account 파일을 private 모드로 연다
        // The user reference comes from the account preferences; a missing email yields an empty
        // string.
        String user_email = sf.getString("email",""); // 저장된 이메일을 읽고, 데이터가 있지 않을 경우 두번째 인자(디폴트 값)을 반환.

        UserAnimal useranimal = new UserAnimal();

        useranimal.setIdx(useranimal_idx);
        // Image slots are filled from the list's remote names by count; with no images none are
        // set, though checkBlank already blocks that case.
        switch (animalImage_ArrayList.size()) {
            case 3:
                useranimal.setImage(animalImage_ArrayList.get(0).getName());
                useranimal.setImage2(animalImage_ArrayList.get(1).getName());
                useranimal.setImage3(animalImage_ArrayList.get(2).getName());
                break;
            case 2:
                useranimal.setImage(animalImage_ArrayList.get(0).getName());
                useranimal.setImage2(animalImage_ArrayList.get(1).getName());
                break;
            case 1:
                useranimal.setImage(animalImage_ArrayList.get(0).getName());
                break;
        }

        // An empty name falls back to the selected breed text.
        if((name_EditText.getText() + "").equals("")) {
            useranimal.setName(breedsSpinner.getSelectedItem().toString());
        } else {
            useranimal.setName(name_EditText.getText() + ""); // 빈칸이면 품종으로, 아니면 이름
        }
        useranimal.setRef_user(user_email);

        // Only the first linked animal's notify number is sent; with none linked the reference is
        // an empty string.
        if(animal_ArrayList.size() != 0){
            useranimal.setRef_animal(animal_ArrayList.get(0).getNotify_number());
        } else {
            useranimal.setRef_animal("");
        }

        if (neutral_checkbox.isChecked()) {
            useranimal.setNeutral("YES");
        } else {
            useranimal.setNeutral("NO");
        }
        useranimal.setBirth_date(birth_date_Button.getText().toString());
        useranimal.setAdoption_date(adoption_date_Button.getText().toString());
        useranimal.setSpecies(speciesSpinner.getSelectedItem().toString());
        useranimal.setBreeds(breedsSpinner.getSelectedItem().toString());
        useranimal.setSex(sex);
        useranimal.setWeight(weightSpinner.getSelectedItem().toString());
        useranimal.setColor(color_EditText.getText().toString());
        useranimal.setIntroduce(introduce_EditText.getText().toString());

        return useranimal;
    }

    private void insertUserAnimal() {
        // The dialog stays up until the asynchronous response or failure callback dismisses it.
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        ServiceGenerator.createRestService(PawInHandInterface.class, this)
                .insertUserAnimal(getUserAnimal())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Toast.makeText(ProfileAnimalAddActivity.this, "반려동물을 등록했습니다.", Toast.LENGTH_SHORT).show();
                            mProgressDialog.dismiss();
                            Intent intent = getIntent();
                            // The caller's own intent is reused as the result, carrying a newly
                            // built copy of the animal under the key "animal".
                            intent.putExtra("animal",getUserAnimal());
                            setResult(RESULT_OK, intent);
                            // Finishing is delayed 200 ms after the toast and result are set.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 200);
                        } else {
                            mProgressDialog.dismiss();
                            Toast.makeText(ProfileAnimalAddActivity.this, "등록에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        mProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Mirrors insertUserAnimal but calls the update endpoint; the body carries useranimal_idx
     * loaded in loadInformation.
     */
    private void updateUserAnimal() {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        ServiceGenerator.createRestService(PawInHandInterface.class, this)
                .updateUserAnimal(getUserAnimal())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Toast.makeText(ProfileAnimalAddActivity.this, "반려동물 정보를 수정했습니다.", Toast.LENGTH_SHORT).show();
                            mProgressDialog.dismiss();
                            Intent intent = getIntent();
                            intent.putExtra("animal", getUserAnimal());
                            setResult(RESULT_OK, intent);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 200);
                        } else {
                            mProgressDialog.dismiss();
                            Toast.makeText(ProfileAnimalAddActivity.this, "수정에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        mProgressDialog.dismiss();
                    }
                });
    }
    
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
        alert_confirm.setTitle("다음에 등록하시겠어요?");
        alert_confirm.setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alert_confirm.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alert = alert_confirm.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResultX");
        // Any result other than RESULT_OK, such as a cancelled crop or selection, leaves the form
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ANIMAL_SELECT:
                    // The returned map replaces the current one wholesale, so removals made on the
                    // selection screen carry over, and the list is rebuilt from it.
                    animal_map = (HashMap<String, Animal>)data.getSerializableExtra("animal_map");
                    animal_ArrayList.clear();
                    animal_ArrayList.addAll(animal_map.values());
                    animal_recycler_adapter.notifyDataSetChanged();
                    if(animal_ArrayList.size()!=0){
                        animal_recycler_view.setVisibility(View.VISIBLE);
                    } else {
                        animal_recycler_view.setVisibility(View.GONE);
                    }
                    break;

                case UCrop.REQUEST_CROP:
                    Uri resultUri = UCrop.getOutput(data);

                    Date today = new Date() ;
                    SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
                    // The remote key groups images by upload day, for example a crop file
                    // useranimal_1234.png becomes useranimal/<yyyy-MM-dd>/useranimal_1234.png,
                    // later prefixed with images/ in the bucket.
                    String fileDir = "useranimal" + File.separator + date.format(today) + File.separator;

                    imagePath = resultUri.getPath();
                    imageName = fileDir + imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
                    // The image is shown right away; onPostExecute removes this same entry if the
                    // upload fails.
                    final StoryImage cropImage = new StoryImage(imagePath, imageName);
                    animalImage_ArrayList.add(cropImage);
                    animal_image_adapter.notifyDataSetChanged();

                    // 높이가 500을 넘으면 줄여서 같은 파일에 다시 저장한다.
                    Log.w(TAG, "Image path = " + imagePath );
                    Bitmap original = BitmapFactory.decodeFile(imagePath);
                    int imageHeight = original.getHeight();
                    int imageWidht = original.getWidth();
                    // Scales to height 500 keeping the aspect ratio with integer math and
                    // overwrites the crop file, for example 800 wide by 1000 high becomes 400 by
                    // 500; the resized height is 500, so the loop ends after one pass.
                    while(imageHeight>500) {
                        Bitmap resized = Bitmap.createScaledBitmap(original, imageWidht*500/imageHeight, 500, true);
                        imageHeight = resized.getHeight();
                        imageWidht = resized.getWidth();
                        saveCompressedBitmapToFile(resized, imagePath);
                    }

                    // 프로그리스 바 창 만들기
                    mProgressDialog.setMessage("잠시만 기다려주세요");
                    mProgressDialog.show();

                    // The upload runs off the main thread; onPostExecute runs back on it to
                    // dismiss the dialog and roll back the list on failure.
                    AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>() {
                        private boolean failed;
                        @Override
                        protected void onPostExecute(Void result) {
                            mProgressDialog.dismiss();
                            if (failed) {
                                animalImage_ArrayList.remove(cropImage);
                                animal_image_adapter.notifyDataSetChanged();
                                Toast.makeText(ProfileAnimalAddActivity.this, "사진 업로드에 실패했습니다.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        protected Void doInBackground(Void ... Voids) {
                            // With no S3 client nothing is uploaded, failed stays false and the
                            // image remains in the list.
                            if (amazonS3 != null) {
                                try {
                                    String filePath = imagePath;
                                    File file = new File(filePath);
                                    PutObjectRequest putObjectRequest = new PutObjectRequest("pawinhand","images/" + imageName, file);
                                    // The object is stored with public-read access under the
                                    // images/ prefix, the same key getUserAnimal later sends as
                                    // the image name.
                                    putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
                                    amazonS3.putObject(putObjectRequest);
                                } catch (AmazonClientException e) {
                                    e.printStackTrace();
                                    failed = true;
                                }
                            }
                            return null;
                        }
                    };
                    t.execute();
                    break;
            }
        }
    }

    // Bitmap file 형식의 데이터를 바로 파일로 압축하는 함수
    private void saveCompressedBitmapToFile(Bitmap bitmap, String filePath) {

        // createNewFile does nothing if the file exists, and the output stream then truncates it,
        // so the bitmap always replaces earlier contents.
        File file = new File(filePath);
        FileOutputStream out=null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Errors are only logged; callers get no signal and the file may be left empty or
            // partial.
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so a failed compress still releases the file handle.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private Uri createSaveCropFile() {
        // PawInHand 폴더 경로를 생성한다.
        String name = "useranimal_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File dir = new File(Environment.getExternalStorageDirectory() + "/pawinhand");
        if (!dir.exists())
        {
            // mkdir creates only this one folder level; the file itself is not created here, UCrop
            // writes it.
            dir.mkdir();
        }
        return Uri.fromFile(new File(dir, name));
    }

    protected InputFilter filterAlpha = new InputFilter() {
        // Drops an insertion only when the inserted text is exactly one apostrophe; returning null
        // keeps the input, so a pasted "it's" passes because matches() needs the whole source to
        // match.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("'");

            if (ps.matcher(source).matches()) {
                return "";
            }

            return null;
        }
    };

    /**
     * Opens the source, delegates the copy, and closes the input in finally; any IOException,
     * including failing to open the source, returns false.
     */
    public static boolean copyFile(File src, File dst) {
        try {
            InputStream ins = new FileInputStream(src);
            try {
                return copyToFile(ins, dst);
            } finally {
                ins.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1; a read of 0 bytes writes nothing and
     * continues.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[4096];
                int len;
                while ((len = inputStream.read(buf)) >= 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // The output is closed even when a read or write throws, and true is returned only
                // after close succeeds.
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
