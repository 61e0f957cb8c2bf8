/*
 * Runs a form for writing a new story post or editing an existing one: type, location, species and
 * state spinners, title and body text, up to five cropped photos, linked shelter-notice animals
 * and the user's own animals. onCreate builds the views, reads the account preferences and, when a
 * Story extra is present, fills the form for editing; otherwise it shows the submit button. Photos
 * go from the bottom picker to UCrop, come back through onActivityResult, are shrunk, saved
 * locally and uploaded to S3 in the background, and their names are kept in storyImage_ArrayList.
 * On submit or modify, checkBlank gates getStory, which gathers every field into a Story sent
 * through Retrofit; on success the activity returns RESULT_OK and finishes.
 */
package lost.animal.story.add;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.AmazonClientException;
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
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.account.profile.animal.ProfileAnimalAddActivity;
import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.retrofit.pojo.UserInfoContents;
import lost.animal.story.AnimalRecyclerAdapter;
import lost.animal.story.Story;
import lost.animal.story.animal.StoryAnimalSelectActivity;
import lost.animal.util.aws.AwsConnector;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every button and the back image; onClick dispatches on the view
 * id.
 */
public class StoryAddActivity extends FragmentActivity implements View.OnClickListener{
    private Spinner citySpinner, countrySpinner, speciesSpinner, stateSpinner, typeSpinner;
    private ArrayAdapter<CharSequence> cityArrayAdapter, countryArrayAdapter, speciesArrayAdapter, stateArrayAdapter, typeArrayAdapter;
    private EditText title_editText, contents_editText1;
    private Button addButton, submitButton, modifyButton;
    Button my_animal_Button;
    private ImageView imageAddView, back_Btn;

    /**
     * Read from the "account" preferences in onCreate; nickname keys the user-info request and
     * email is sent as the story's device-number field.
     */
    private String isLogIn, nickname;

    /**
     * Photos attached to the post, in slot order; shared by the image adapter, checkBlank,
     * getStory and the upload task, which removes an entry whose upload fails.
     */
    private ArrayList<StoryImage> storyImage_ArrayList = new ArrayList<>();
    private StoryAddImageAdapter story_image_adapter;
    private RecyclerView image_recycler_view;

    /**
     * Filled by getUserInfo; the selected list is handed to StoryAddAnimalAdapter, and
     * getRefUserAnimalToString joins whatever it holds.
     */
    ArrayList<UserAnimal> userAnimal_Array = new ArrayList<>();
    ArrayList<String> selected_userAnimal_Array = new ArrayList<>();
    StoryAddAnimalAdapter recycler_adapter;
    RecyclerView my_recycler_view;

    /**
     * animal_map, keyed by notice number, decides which animals are linked; animal_ArrayList is
     * rebuilt from its values whenever it changes so the recycler adapter has a list to show.
     */
    private ArrayList<Animal> temp_animal_ArrayList, animal_ArrayList;
    private HashMap<String, Animal> animal_map;
    private AnimalRecyclerAdapter animal_recycler_adapter;
    private RecyclerView animal_recycler_view;
    private RecyclerView.LayoutManager layoutManager;

    private static final String TAG = "Story ImageCrop";
    /**
     * ADD_ANIMAL and ADD_USER_ANIMAL tell the two child activities' results apart in
     * onActivityResult; VERTICAL_ITEM_SPACE is the gap given to the animal list's item decoration.
     */
    private static final int VERTICAL_ITEM_SPACE = 25, ADD_ANIMAL = 3, ADD_USER_ANIMAL = 4;

    /**
     * Set by Final_cropped_Image for the most recent crop: the local file path and the server-side
     * name.
     */
    private String imagePath, imageName;
    private ProgressDialog mProgressDialog;
    AmazonS3 amazonS3;
    private Story story;
    /**
     * Stays 0 for a new post; loadInformation copies the edited story's index so getStory sends it
     * with the update.
     */
    private int story_idx = 0;

    private RequestManager mGlideRequestManager;
    private BackAndHomeClickListenerSetter backAndHome;
    private String email;

    /**
     * Elapsed-realtime stamp of the last accepted click, used by the debounce in onClick.
     */
    private long mLastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_add);

        // One Glide manager is shared with all three recycler adapters and the image downloads in
        // loadInformation.
        mGlideRequestManager = Glide.with(this);
        amazonS3 = AwsConnector.getS3Client(this);

        // Must run before the code below: it creates animal_map, animal_ArrayList and the adapters
        // that loadInformation and the animal seeding use.
        setLayout();

        // Missing keys fall back to "NO" for the login flag and an empty string for nickname and
        // email.
        SharedPreferences sp = getSharedPreferences("account", Activity.MODE_PRIVATE);
        isLogIn = sp.getString("isLogIn", "NO");
        nickname = sp.getString("nickname", "");
        email = sp.getString("email", "");

        Intent intent = getIntent();
        // A Story extra means edit mode: the form is filled and only the modify button is made
        // visible; without it only the submit button is.
        story = (Story) intent.getSerializableExtra("story");
        temp_animal_ArrayList = (ArrayList<Animal>)intent.getSerializableExtra("animal_list");
        if(story != null){
            loadInformation();
            modifyButton.setVisibility(View.VISIBLE);
        }
        else submitButton.setVisibility(View.VISIBLE);

        // Each animal passed by the caller is keyed by notice number in animal_map, which later
        // deletions and getRefAnimalToString read; the recycler is shown only when the passed list
        // is non-empty.
        if(temp_animal_ArrayList != null && temp_animal_ArrayList.size() != 0){
            for(Animal animal : temp_animal_ArrayList){
                animal_map.put(animal.getNotify_number(), animal);
            }
            animal_ArrayList.clear();
            animal_ArrayList.addAll(temp_animal_ArrayList);
            animal_recycler_adapter.notifyDataSetChanged();
            animal_recycler_view.setVisibility(View.VISIBLE);
        }

        // The user's own animals are fetched in both new and edit mode.
        getUserInfo();
    }

    //스피너 항목 추가 메소드
    private void addSpinnerItems(ArrayAdapter<CharSequence> mArraryAdapter, int array_id){
        // Clears before adding, so a second call replaces the items instead of appending them;
        // ArrayAdapter notifies its spinner on each change.
        String[] list = getResources().getStringArray(array_id);
        mArraryAdapter.clear();
        for(int i=0; i<list.length; i++){
            mArraryAdapter.add(list[i]);
        }
    }

    //스피너의 아이템 선택시 발생하는 리스너
    private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // One listener serves the city, species, state and type spinners; only city and type
            // have cases, so species and state selections do nothing here.
            switch (parent.getId()){
                case R.id.story_add_city_spinner:
                    int countryArrayId = 0;
                    // The city position picks the string-array resource used to fill the
                    // second-level location spinner.
                    countryArrayId = ArrayPicker.pickCityArrayByPosition(position);

                    // At position 0 the second-level list is still loaded and reset to its first
                    // item but hidden, so getStory can still read a value from it.
                    if(position == 0){
                        addSpinnerItems(countryArrayAdapter, countryArrayId);
                        countrySpinner.setSelection(0);
                        countrySpinner.setVisibility(View.GONE);
                    }else {
                        countrySpinner.setVisibility(View.VISIBLE);
                        addSpinnerItems(countryArrayAdapter, countryArrayId);
                    }
                    break;
                case R.id.story_add_type_spinner:
                    // Type position 3 shows the adoption-rules dialog every time it is chosen; the
                    // template text is written only for a new post, so editing never overwrites an
                    // existing body, but in a new post it replaces whatever was typed.
                    if(position == 3){
                        AlertDialog.Builder builder = new AlertDialog.Builder(StoryAddActivity.this);
                        builder.setTitle("<입양홍보 필수 규정>")
                                .setMessage("* 아래 사항이 지켜지지 않은 글들은 파양 및 일반분양글과 구분할 수 없어 블라인드 및 이용정지 처리될 수 있습니다." +
                                        "\n\n1. 보호소에서 구조한 경우" +
                                        "\n- 보호소 공고정보를 반드시 첨부해주세요." +
                                        "\n\n2. 길에서 직접 발견한 동물의 경우" +
                                        "\n- 관할 지자체로 신고 및 공고를 거쳐서 혹시 찾고 있을 주인에게 알리기 위한 충분한 조치를 취한 사실을 증빙해주세요." +
                                        " 이런 절차가 없이 임의로 입양홍보하는 것은 금지합니다." +
                                        "\n\n3. 사설보호소나 동물보호단체의 경우" +
                                        "\n- 단체 이름 기재, 글 작성자의 해당 단체와의 관계 기재, 구조사실 확인가능한 공개된 링크 첨부" +
                                        "\n(카페 첫페이지가 아닌 입양홍보하는 동물의 구체적인 사연이 기재된 상세페이지 링크)" +
                                        "\n\n4. 보호소에 구조된 어미견이 낳은 새끼의 경우" +
                                        "\n- 어미견의 보호소 공고정보 첨부 필수, 입양 후 출산여부를 확인할 수 있는 사진이나 글 첨부" +
                                        "\n\n5. 길고양이를 구조한 경우" +
                                        "\n- 길고양이를 구조한 것을 확인할 수 있는 사진 첨부 (길에서 생활하던 사진, 구조당시 사진 등)" +
                                        "\n\n6. 책임비를 받는 경우" +
                                        "\n- 책임비의 목적을 명확히 기재" +
                                        "\n\n7. 구조자나 임시보호자가 아닌 사용자가 단순히 글을 퍼 나르는 것은 금지.")
                                .setCancelable(true)
                                .setNegativeButton("확인",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        if(story == null) contents_editText1.setText("* 유기동물 입양홍보 필수 입력사항입니다. 입력되지 않은 글은 삭제될 수 있습니다.\n" +
                                "\n1. 공고정보 선택\n(공고를 거치지 않은 경우 파양 및 일반 분양글과 구분을 위해 구조한 사실을 확인할 수 있는 상세한 스토리 링크 포함)\n" +
                                "\n2. 동물정보 (성별/중성화 여부/털색/나이/건강상태/특징)\n" +
                                "\n3. 입양조건 :\n" +
                                "\n4. 입양방법 :\n" +
                                "\n5. 연락처(링크불가) :" +
                                "\n\n※ 모금을 유도하는 치료비 내역, 모금 내역 등은 기재할 수 없습니다. 입양홍보 목적으로만 이용해주세요.");
                    }
                    break;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void setLayout() {

        // A single progress dialog is shared by the image adapter and both server calls.
        mProgressDialog = new ProgressDialog(this);

        back_Btn = findViewById(R.id.story_add_back_btn);
        back_Btn.setOnClickListener(this);

        citySpinner = findViewById(R.id.story_add_city_spinner);
        countrySpinner = findViewById(R.id.story_add_country_spinner);
        speciesSpinner = findViewById(R.id.story_add_species_spinner);
        stateSpinner = findViewById(R.id.story_add_state_spinner);

        cityArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityArrayAdapter);
        citySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        // The city list is filled after the listener is attached, so the first selection event can
        // populate the second-level spinner.
        addSpinnerItems(cityArrayAdapter, R.array.city);

        // Starts empty and has no listener; the city listener or loadInformation fills it.
        countryArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);

        speciesArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        speciesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speciesSpinner.setAdapter(speciesArrayAdapter);
        speciesSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        addSpinnerItems(speciesArrayAdapter,R.array.species);

        stateArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        stateArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(stateArrayAdapter);
        stateSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        addSpinnerItems(stateArrayAdapter, R.array.story_state);

        typeSpinner = findViewById(R.id.story_add_type_spinner);
        typeArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        typeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeArrayAdapter);
        typeSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        // Filled from story_type1_add; checkBlank treats position 0 as no type chosen.
        addSpinnerItems(typeArrayAdapter, R.array.story_type1_add);

        imageAddView = findViewById(R.id.story_add_image_plus);
        imageAddView.setOnClickListener(this);
        title_editText = findViewById(R.id.story_add_title_et);
        contents_editText1 = findViewById(R.id.story_add_contents1_et);
        // Both text fields share filterAlpha, which drops a typed apostrophe.
        title_editText.setFilters(new InputFilter[]{filterAlpha});
        contents_editText1.setFilters(new InputFilter[]{filterAlpha});

        addButton = findViewById(R.id.story_add_animal_button);
        addButton.setOnClickListener(this);

        submitButton = findViewById(R.id.story_add_submit_button);
        submitButton.setOnClickListener(this);
        modifyButton = findViewById(R.id.story_add_modify_button);
        modifyButton.setOnClickListener(this);

        // Created here, before onCreate seeds them from the intent extras.
        animal_map = new HashMap<>();
        animal_ArrayList = new ArrayList<>();
        animal_recycler_view = findViewById(R.id.story_add_animal_recycler_view);
        animal_recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        animal_recycler_view.setLayoutManager(layoutManager);

        animal_recycler_adapter = new AnimalRecyclerAdapter(this, animal_ArrayList, mGlideRequestManager, new ClickListener() {
            //구조동물목록 클릭시 삭제 확인
            @Override
            public void onPositionClicked(int position) {
                // The notice number is captured when the dialog opens; deletion removes that key
                // from the map and rebuilds the list from map values, so row order follows HashMap
                // iteration and may change.
                String notifyNum = animal_ArrayList.get(position).getNotify_number();
                AlertDialog.Builder builder = new AlertDialog.Builder(StoryAddActivity.this);
                builder.setTitle("알  림")
                        .setMessage("선택한 동물을 삭제하시겠습니까?")
                        .setCancelable(true)
                        .setPositiveButton("삭제", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }

            @Override
            public void onLongClicked(int position) {

            }
        });

        animal_recycler_view.setAdapter(animal_recycler_adapter);
        animal_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));


        //사진 리사이클러뷰
        image_recycler_view = findViewById(R.id.story_add_image_recyclerview);
        image_recycler_view.setHasFixedSize(true);
        // The image adapter gets the same list, S3 client and progress dialog that this activity
        // uses.
        story_image_adapter = new StoryAddImageAdapter(this, storyImage_ArrayList, mGlideRequestManager, amazonS3, mProgressDialog);
        image_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        image_recycler_view.setAdapter(story_image_adapter);


        my_animal_Button = findViewById(R.id.story_add_my_animal_button);
        my_animal_Button.setOnClickListener(this);
        //내 동물 리사이클러뷰
        my_recycler_view = findViewById(R.id.story_add_my_animal_recyclerview);
        my_recycler_view.setHasFixedSize(true);
        // The adapter shares selected_userAnimal_Array, which getStory later joins into the post's
        // user-animal references.
        recycler_adapter = new StoryAddAnimalAdapter(this, userAnimal_Array, selected_userAnimal_Array, mGlideRequestManager);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        my_recycler_view.setAdapter(recycler_adapter);
    }

    //스토리의 정보를 받아와서 레이아웃에 셋해주는 메소드
    private void loadInformation() {
        // Fields come straight from the edited Story; story_idx is kept so modifyStoryToServer
        // updates the same post.
        String location1 = story.getLocation1();
        String location2 = story.getLocation2();
        String species = story.getSpecies();
        String state = story.getState();
        story_idx = story.getIdx();

        title_editText.setText(story.getTitle());
        String contents = story.getContents1();

        // The second and third body parts are appended after a newline unless null or the literal
        // text "null"; for parts "A", "B" and null the box shows "A\nB", and getStory sends that
        // merged text as contents1.
        if(story.getContents2() != null && !story.getContents2().equals("null")){
            contents += "\n"+story.getContents2();
        }
        if(story.getContents3() != null && !story.getContents3().equals("null")){
            contents += "\n"+story.getContents3();
        }
        contents_editText1.setText(contents);

        // Matches by text against story_type1; every match sets the selection, so the last
        // matching index wins.
        String[] type_list = getResources().getStringArray(R.array.story_type1);
        for(int i=0; i<type_list.length; i++){
            if(type_list[i].equals(story.getType())) typeSpinner.setSelection(i);
        }

        // When the city text is found at index i, that city is selected, its second-level array is
        // loaded, and location2 is then searched in that same array.
        if(location1 != null){
            String list[] = getResources().getStringArray(R.array.city);
            int countryArrayId = 0;
            for(int i=0; i<list.length; i++){
                if(list[i].equals(location1)){
                    citySpinner.setSelection(i);
                    countryArrayId = ArrayPicker.pickCityArrayByPosition(i);
                    addSpinnerItems(countryArrayAdapter, countryArrayId);
                }
            }
            list = getResources().getStringArray(countryArrayId);
            for(int i=0; i<list.length; i++){
                if(list[i].equals(location2)) countrySpinner.setSelection(i);
            }
        }

        // Species and state are selected by matching their text; with no match the spinner keeps
        // its default.
        if(species != null){
            String list[] = getResources().getStringArray(R.array.species);
            for(int i=0; i<list.length; i++){
                if(list[i].equals(species)) speciesSpinner.setSelection(i);
            }
        }

        if(state != null){
            String list[] = getResources().getStringArray(R.array.story_state);
            for(int i=0; i<list.length; i++){
                if(list[i].equals(state)) stateSpinner.setSelection(i);
            }
        }

        // All five image slots are checked; null or the literal "null" means the slot is empty.
        ArrayList<String> image_name_list = new ArrayList<>();
        image_name_list.add(story.getImage1());
        image_name_list.add(story.getImage2());
        image_name_list.add(story.getImage3());
        image_name_list.add(story.getImage4());
        image_name_list.add(story.getImage5());
        for(String imageName : image_name_list){
            if(imageName != null && !imageName.equals("null")){
                String name="";
                String path="";
                // Stored names may carry a folder prefix; only the last segment names the local
                // file, so "story/<day>/story_1.png" is cached as story_1.png in the app folder on
                // external storage.
                if(imageName.contains("/")){
                    name = imageName.substring(imageName.lastIndexOf("/")+1, imageName.length());
                    path = Environment.getExternalStorageDirectory()+"/pawinhand/"+name;
                }else {
                    name = imageName;
                    path = Environment.getExternalStorageDirectory()+"/pawinhand/"+name;
                }
                // The entry keeps the full stored name, so getStory resends the same name and the
                // photo is not re-uploaded.
                storyImage_ArrayList.add(new StoryImage(path, imageName));
                final String imagePath = path;
                // Glide downloads each photo without a view target; on success the bitmap is
                // written to the local path the StoryImage points at, and returning false leaves
                // Glide's normal handling in place.
                mGlideRequestManager.asBitmap().load("http://images-cdn.example/images/"+imageName).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        saveCompressedBitmapToFile(resource, imagePath);
                        return false;
                    }
                }).submit();
            }
        }
        // Notified once after every entry is added; the local files may still arrive later.
        story_image_adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // 중복 클릭 방지를 위한 1초(1000ms)로 bounce 시간 설정
        if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // bounce 의 기준 구별을 위한 elapsed 타임 값 저장
        mLastClickTime = SystemClock.elapsedRealtime();

        Intent intent;
        switch (view.getId()){
            //구조동물 목록에서 동물을 선택하기 위한 액티비티 intent
            case R.id.story_add_animal_button: {
                intent = new Intent(this, StoryAnimalSelectActivity.class);
                // The selection screen answers with the full chosen map, handled under ADD_ANIMAL
                // in onActivityResult.
                startActivityForResult(intent, ADD_ANIMAL);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            }
            //백버튼
            case R.id.story_add_back_btn:
                finish();
                break;
            //사진 이미지버튼
            case R.id.story_add_image_plus:
                // At most five photos: picking one starts UCrop writing to a new file from
                // createSaveCropFile, and the crop returns through onActivityResult as
                // UCrop.REQUEST_CROP.
                if(storyImage_ArrayList.size() < 5) {
                    TedBottomPicker.with(StoryAddActivity.this)
                            .show(new TedBottomSheetDialogFragment.OnImageSelectedListener() {
                                @Override
                                public void onImageSelected(Uri uri) {
                                    UCrop.of(uri, createSaveCropFile()).start(StoryAddActivity.this);
                                }
                            });
                    break;
                }else{
                    Toast.makeText(this,"사진은 최대 5장까지 첨부할 수 있습니다",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.story_add_modify_button:
                // Modify and submit both require checkBlank to pass before any request is sent.
                if(checkBlank()){
                    modifyStoryToServer();
                }else {
                    Toast.makeText(this, "작성하지 않은 항목이 있습니다.", Toast.LENGTH_SHORT).show();
                }
                break;
            //내 구조동물 목록에서 가져오기 위한 버튼
            case R.id.story_add_my_animal_button:
                intent = new Intent(this, ProfileAnimalAddActivity.class);
                // A RESULT_OK from this screen makes onActivityResult refetch the user's animals.
                startActivityForResult(intent, ADD_USER_ANIMAL);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            //글 작성완료 버튼
            case R.id.story_add_submit_button:
                if(checkBlank()){
                    addStoryToServer();
                }else {
                    Toast.makeText(this, "작성하지 않은 항목이 있습니다.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // 작성 완료를 위해 작성된 값을 검사하는 메소드
    private boolean checkBlank() {
        // Passes only when a type other than position 0 is chosen, title and body are non-empty
        // and at least one photo is attached; whitespace-only text still counts as filled.
        int typeSpinnerStatus = typeSpinner.getSelectedItemPosition();
        String title = ""+title_editText.getText();
        String contents = ""+contents_editText1.getText();

        return typeSpinnerStatus != 0 && !title.equals("") && !contents.equals("") && storyImage_ArrayList.size() != 0;
    }

    // 서버에 전송하기 위한 스토리 객체를 만들어 주는 메소드
    private Story getStory() {
        // Builds the payload for both insert and update; story_idx is 0 for a new post and the
        // edited post's index otherwise.
        Story tempStory = new Story();
        tempStory.setIdx(story_idx);
        tempStory.setType(typeSpinner.getSelectedItem().toString());
        tempStory.setUserDeviceNumber(email);
        tempStory.setTitle(title_editText.getText()+"");
        tempStory.setContents1(contents_editText1.getText()+"");
        // Parts two and three are sent blank because loadInformation merged them into the single
        // body field.
        tempStory.setContents2("");
        tempStory.setContents3("");
        tempStory.setLocation1(citySpinner.getSelectedItem().toString());
        tempStory.setLocation2(countrySpinner.getSelectedItem().toString());
        tempStory.setSpecies(speciesSpinner.getSelectedItem().toString());
        tempStory.setState(stateSpinner.getSelectedItem().toString());

        // A list of n photos fills Image1 through Image n in list order; later slots keep the new
        // Story's defaults, and with no photos none are set.
        switch (storyImage_ArrayList.size()){
            case 5:
                tempStory.setImage1(storyImage_ArrayList.get(0).getName());
                tempStory.setImage2(storyImage_ArrayList.get(1).getName());
                tempStory.setImage3(storyImage_ArrayList.get(2).getName());
                tempStory.setImage4(storyImage_ArrayList.get(3).getName());
                tempStory.setImage5(storyImage_ArrayList.get(4).getName());
                break;
            case 4:
                tempStory.setImage1(storyImage_ArrayList.get(0).getName());
                tempStory.setImage2(storyImage_ArrayList.get(1).getName());
                tempStory.setImage3(storyImage_ArrayList.get(2).getName());
                tempStory.setImage4(storyImage_ArrayList.get(3).getName());
                break;
            case 3:
                tempStory.setImage1(storyImage_ArrayList.get(0).getName());
                tempStory.setImage2(storyImage_ArrayList.get(1).getName());
                tempStory.setImage3(storyImage_ArrayList.get(2).getName());
                break;
            case 2:
                tempStory.setImage1(storyImage_ArrayList.get(0).getName());
                tempStory.setImage2(storyImage_ArrayList.get(1).getName());
                break;
            case 1:
                tempStory.setImage1(storyImage_ArrayList.get(0).getName());
                break;
        }

        // Counters are sent as zero in both add and modify requests.
        tempStory.setLike_count(0);
        tempStory.setComment_count(0);
        tempStory.setClick_count(0);
        tempStory.setStory_share_count(0);

        tempStory.setRef_animals(getRefAnimalToString());
        tempStory.setRef_user_animal(getRefUserAnimalToString());

        return tempStory;
    }

    // 스토리의 카테고리를 FCM 구독토픽에 보내주기 위해 카테고리 번호를 문자열로 생성해주는 메소드
    private String getFCMSubjectCode() {
        // The type position forms the topic code, so type position 2 gives "story2".
        return "story"+typeSpinner.getSelectedItemPosition();
    }

    // 스토리와 연동된 구조동물의 공고번호값을 문자열(구분자 /)로 생성해주는 메소드
    private String getRefAnimalToString() {
        // Joins the map's notice numbers with "/", e.g. keys A and B give "A/B"; the order follows
        // HashMap iteration, and an empty map gives "".
        String temp = "";
        for(String pointNum : animal_map.keySet()) {
            if(temp.equals("")) {
                temp += pointNum;
            }else {
                temp += "/" + pointNum;
            }
        }
        return temp;
    }
    // 스토리와 연동된 유저 동물 값을 문자열(구분자 /)로 생성해주는 메소드
    private String getRefUserAnimalToString() {
        // Joins the selected user-animal values with "/" in list order; an empty list gives "".
        String temp = "";
        for(String userAnimalNum : selected_userAnimal_Array) {
            if(temp.equals("")) {
                temp += userAnimalNum;
            }else {
                temp += "/" + userAnimalNum;
            }
        }
        return temp;
    }

    //*-*-*-*-*-*-*-*-*-*-*-*-*-*--*-*-*-*-*-*-서버와의 통신코드*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*//
    //서버에 스토리를 추가하고 FCM카테고리 구독을 위해 토픽서브젝트를 넘겨주는 메소드
    public void addStoryToServer(){
        // The progress dialog stays up until one of the callbacks dismisses it.
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        // The story goes with the topic code as a multipart string part, built from the current
        // type selection.
        Call<ResultClass> resultCall = service.insertStoryResult(getStory(), MultiPartGenerator.createPartFromString(getFCMSubjectCode()));
        resultCall.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(@NonNull Call<ResultClass> call, Response<ResultClass> response) {
                // Success needs both an HTTP success and a "YES" result; any other result shows
                // the server's message and keeps the form open.
                if(response.isSuccessful()){
                    ResultClass rc = response.body();
                    String result = rc.getResult();
                    String msg = rc.getResultInfo();
                    if(result.equals("YES")){
                        Toast.makeText(StoryAddActivity.this, msg, Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();

                        Intent intent = getIntent();
                        // The launching intent is returned as the result data with RESULT_OK.
                        setResult(Activity.RESULT_OK, intent);

                        // The activity finishes 200 ms after the toast and dismissal.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 200);
                    }else{
                        Toast.makeText(StoryAddActivity.this, msg, Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    }
                } else {
                    mProgressDialog.dismiss();
                    Toast.makeText(StoryAddActivity.this, "작업에 실패했습니다", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResultClass> call, Throwable t) {
                // A network failure only closes the progress dialog; no message is shown and the
                // form stays as it was.
                mProgressDialog.dismiss();
            }
        });
    }

    //유저가 작성한 스토리를 수정하는 메소드
    public void modifyStoryToServer(){
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        // Reuses getStory, so the update carries the edited post's index; any successful HTTP
        // response counts as done and the body is not read.
        Call<ResponseBody> call = service.updateStory(getStory());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    Toast.makeText(StoryAddActivity.this, "작업이 완료되었습니다", Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();

                    Intent intent = getIntent();
                    setResult(Activity.RESULT_OK, intent);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                } else {
                    mProgressDialog.dismiss();
                    Toast.makeText(StoryAddActivity.this, "작업에 실패했습니다", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                mProgressDialog.dismiss();
            }
        });
    }

    // 로그인된 유저에게 등록된 유저동물 정보를 받아오는 메소드
    private void getUserInfo(){
        // Requests the user's info by nickname; only a non-empty animal list replaces
        // userAnimal_Array and reveals its recycler, so an empty result keeps the old contents.
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<UserInfoContents> call = service.getUserInfo(nickname);
        call.enqueue(new Callback<UserInfoContents>() {
            @Override
            public void onResponse(@NonNull Call<UserInfoContents> call, @NonNull Response<UserInfoContents> response) {
                if(response.isSuccessful()){
                    UserInfoContents userInfo = response.body();
                    ArrayList<UserAnimal> temp = userInfo.getAnimal_list();
                    if (temp.size()!=0){
                        userAnimal_Array.clear();
                        userAnimal_Array.addAll(temp);
                        recycler_adapter.notifyDataSetChanged();
                        my_recycler_view.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<UserInfoContents> call, @NonNull Throwable t) {
            }
        });
    }
    //*뒤로가기*//
    @Override
    public void onBackPressed() {
        // Asks before leaving; "예" finishes, while "아니오" does nothing and the dialog closes
        // itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("작성을 종료하시겠습니까?");
        builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Story ImageCrop", "onActivityResultX");

        // Only RESULT_OK is handled, so a cancelled picker, crop or selection changes nothing.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case ADD_USER_ANIMAL:
                    getUserInfo();
                    break;
                case ADD_ANIMAL:
                    // The returned map replaces animal_map outright, so the selection screen
                    // decides the full set of linked animals; the list is rebuilt and hidden when
                    // empty.
                    animal_map = (HashMap<String, Animal>) data.getSerializableExtra("animal_map");
                    animal_ArrayList.clear();
                    animal_ArrayList.addAll(animal_map.values());
                    animal_recycler_adapter.notifyDataSetChanged();
                    if(animal_ArrayList.size() != 0){
                        animal_recycler_view.setVisibility(View.VISIBLE);
                    }else animal_recycler_view.setVisibility(View.GONE);
                    break;
                case UCrop.REQUEST_CROP:
                    Final_cropped_Image(data);
                    break;
            }
        }
    }
    //크롭활동 실행 후 값을 받아와서 파일저장 및 서버저장 메소드
    private void Final_cropped_Image(Intent data) {
        // The output URI points at the file that createSaveCropFile named before the crop started.
        final Uri imageUri = UCrop.getOutput(data);

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // The server name is "story/", the day as yyyy-MM-dd, "/" and the crop file name, e.g.
        // "story/<day>/story_1700.png".
        String path = "story"+ File.separator+simpleDateFormat.format(date)+File.separator; // 보내려는 서버 폴더이름
        imagePath = imageUri.getPath(); // 크롭된 파일의 실제 경로

        String temp_Name = imagePath.substring(imagePath.lastIndexOf("/")+1,imagePath.length()); // 이미지 파일 이름만 추출
        imageName = path+temp_Name; //서버 폴더 + 파일 이름 조합

        // The photo is listed before the upload starts so it shows at once; the upload task
        // removes it again on failure.
        final StoryImage cropImage = new StoryImage(imagePath,imageName);
        storyImage_ArrayList.add(cropImage);
        story_image_adapter.notifyDataSetChanged();

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);  // 크롭된 사진을 Bitmap으로 읽어옴
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // Shrinks to at most 800 px high keeping the ratio with integer math: 1200x1600 gives
        // width 1200*800/1600 = 600 and height 800, and the loop ends after one pass; the crop
        // file is overwritten as PNG, while images 800 px high or less are left as cropped.
        while(height > 800 ) {    // 높이가 800 이하가 되도록 비율을 유지하며 축소 후 저장
            width = (width * 800) / height;
            height = 800;
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            height = bitmap.getHeight();
            width = bitmap.getWidth();

            saveCompressedBitmapToFile(bitmap,imagePath);

        }
        //s3에 사진 올리기
        new AsyncTask<Void, Void, Void>() {
            boolean failed = false;
            @Override
            protected Void doInBackground(Void... voids) {
                if(amazonS3 != null) {
                    try {
                        // Reads the local file after any resizing above has rewritten it.
                        File file = new File(cropImage.getPath());

                        // The object key is "images/" plus the crop's name. loadInformation
                        // downloads from the same "images/" prefix, so the two must change together.
                        // PublicRead lets that plain URL be fetched without credentials. Only
                        // AmazonClientException is caught, and with no client nothing is
                        // uploaded.
                        PutObjectRequest por = new PutObjectRequest("pawinhand", "images/"+cropImage.getName(), file);
                        por.setCannedAcl(CannedAccessControlList.PublicRead);

                        amazonS3.putObject(por);

                    } catch (AmazonClientException ase) {
                        ase.printStackTrace();
                        failed = true;
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                // Removing the entry keeps getStory from sending a name that has no uploaded
                // object behind it.
                if(failed) {
                    storyImage_ArrayList.remove(cropImage);
                    story_image_adapter.notifyDataSetChanged();
                    Toast.makeText(StoryAddActivity.this, "사진 업로드에 실패했습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();

    }
    //**-*-*-*-*-*-*-*-*- 파일저장 메소드-*-*-*-**-*-*-*-//
    private void saveCompressedBitmapToFile(Bitmap bmpPic, String path) {
        // createNewFile has no effect if the file exists, and FileOutputStream truncates it, so
        // the bitmap replaces the old contents.
        File file = new File(path);
        FileOutputStream fos = null;

        try{
            file.createNewFile();

            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect; any error is only printed
            // and the caller is not told.
            bmpPic.compress(Bitmap.CompressFormat.PNG, 100 , fos);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if (fos != null) fos.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    private Uri createSaveCropFile(){
        Uri uri;
        // Names the file "story_" plus the current epoch milliseconds plus ".png", so crops taken
        // at different milliseconds never share a file.
        String url = "story_"+String.valueOf(System.currentTimeMillis()+".png");
        File path = new File(Environment.getExternalStorageDirectory()+"/pawinhand");
        if (!path.exists()) {
            // mkdir creates only the last folder; the external-storage root must already exist.
            path.mkdir();
        }
        uri = Uri.fromFile(new File(path, url));
        return uri;
    }

    protected InputFilter filterAlpha = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The source is the text being inserted; matches() needs all of it to be one
            // apostrophe, in which case "" drops it, while null keeps the input unchanged, so
            // longer inserted text is accepted as is.
            Pattern ps = Pattern.compile("'");
            if (ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };


    /**
     * Copies the stream to destFile in 4096-byte chunks until read returns -1; the output is
     * closed in the finally, the input is left for the caller to close, and any IOException gives
     * false.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Opens src, delegates to copyToFile and closes the input; false if src cannot be opened, the
     * copy fails or closing the input throws.
     */
    public static boolean copyFile(File src, File dst)  {
        boolean returnValue;
        try {
            returnValue = false;
            InputStream in = new FileInputStream(src);
            try {
                if (copyToFile(in, dst)) {
                    returnValue = true;
                }
            } finally {
                in.close();
            }
        }catch(IOException e){
            returnValue = false;
        }
        return returnValue;
    }

}
