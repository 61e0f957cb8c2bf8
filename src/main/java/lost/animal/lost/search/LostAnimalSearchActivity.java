/*
 * Shows a search screen prefilled from a lost-animal record passed in the launching Intent, and
 * lists matching animals page by page. onCreate wires the views and listeners, then
 * setSearchSetting derives city, country, species and breed codes from that record, plus a date
 * range from the lost date to today, and fills the two spinners. A search click resets paging and
 * starts a LostSearchAsyncTask for the first page. Scrolling to the end of the list requests the
 * next page with the same fields. pageNum, isLoading and isLastpage are the paging state shared by
 * the click handler and the scroll listener.
 */
package lost.animal.lost.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.Calendar;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.abandoned.detail.ExpandedImageActivity;
import lost.animal.abandoned.search.AnimalListAdapter;
import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.abandoned.search.ParsingUrl;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.parser.AnimalApiParser;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;



public class LostAnimalSearchActivity extends Activity {




    //view
    private ImageView back_Btn;
    private ImageView home_Btn;
    private ImageButton searchBtn;
    private ListView animal_ListView;

    //data
    private ParsingUrl url;
    private AnimalListAdapter animal_ListAdapter;
    private ArrayList<Animal> animal_ArrayList;
    private LinearLayout loadingLayout;


    private AnimalApiParser api_Parser;
    private LostAnimalInfo lostanimal;


    /**
     * Holds the record's image field split on "/". Only the first segment is used, both for the
     * thumbnail and for the full-size image opened on tap.
     */
    private String[] images;


    //search view

    private Spinner countrySpinner;
    private Spinner breedsSpinner;
    private ArrayAdapter<CharSequence> countryArrayAdapter;
    private ArrayAdapter<CharSequence> breedsArrayAdapter;


    //spinner
    private String cityname;
    private String countryname;
    private String breedsname;
    private String speciesname;
    private String city_code;
    private String breeds_code;
    private String species_code;
    private String country_code;

    /**
     * IDs of string arrays chosen through ArrayPicker. Each name array is parallel to its code
     * array, so one spinner position indexes both. They stay 0 until setSearchSetting finds a
     * match.
     */
    private int country_resource = 0;
    private int country_code_resource = 0;
    private int breeds_resource = 0;
    private int breeds_code_resource = 0;


    private int eYear;
    private int eMonth;
    private int eDay;
    private String s_date = "";
    private String e_date = "";


    //view
    private ImageView imageView; //animal picture


    //Animation
    private Animation ani_Fade_In;
    private Animation ani_Fade_Out;
    private LinearLayout searchLayout;

    private BackAndHomeClickListenerSetter backAndHome;
    private RequestManager mGlideRequestManager; //glide



    //paging
    private int pageNum = 1;
    /**
     * These are public static, so every instance of this class shares them and other classes can
     * reach them. For that reason onCreate resets both. isLoading keeps the scroll listener from
     * starting a second request, and isLastpage stops further paging.
     */
    public static boolean isLoading = false;
    public static boolean isLastpage = false;


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.lost_search_search:
                    // Resetting the page and clearing the list makes a search start over instead
                    // of appending. isLoading is set before the list shrinks, so the scroll
                    // listener cannot start its own request meanwhile.
                    pageNum = 1;
                    isLoading = true;
                    isLastpage = false;

                    loadingLayout.setVisibility(LinearLayout.VISIBLE); //loading 표시
                    animal_ArrayList.clear();
                    animal_ListAdapter.notifyDataSetChanged();

                    int countrySpinnerPosition = countrySpinner.getSelectedItemPosition();
                    Log.e("countrySpinnerPosition", "" + countrySpinnerPosition);
                    // The spinner position is reused as an index into the code array, because
                    // addSpinnerItems filled the spinner from the parallel name array.
                    country_code = getResources().getStringArray(country_code_resource)[countrySpinnerPosition];

                    int breedsSpinnerPosition = breedsSpinner.getSelectedItemPosition();
                    Log.e("breedsSpinnerPosition", "" + breedsSpinnerPosition);
                    breeds_code = getResources().getStringArray(breeds_code_resource)[breedsSpinnerPosition];

                    countryname = countrySpinner.getSelectedItem().toString();
                    breedsname = breedsSpinner.getSelectedItem().toString();

                    url.setS_date(s_date);
                    url.setE_date(e_date);
                    url.setSpecies(species_code);
                    url.setBreeds(breeds_code);
                    url.setCity(city_code);
                    url.setCountry(country_code);
                    // Post-increment means the request uses the current page and pageNum is left
                    // at the next one. A search sends page 1 and leaves pageNum at 2, so the first
                    // scroll fetch asks for page 2.
                    url.setPage(pageNum++);

                    Log.e("url in LostAnimalSearchActivity searchBtn", url.getInstantUrl());

                    new LostSearchAsyncTask(LostAnimalSearchActivity.this, api_Parser, url.getInstantUrl(), animal_ListAdapter, animal_ArrayList, loadingLayout).execute();
                    break;

                case R.id.lost_search_imageview:
                    Intent intent = new Intent(LostAnimalSearchActivity.this, ExpandedImageActivity.class);
                    // Uses the bare first image segment for the full-size image, while the
                    // thumbnail in onCreate adds a "200x200/" prefix.
                    intent.putExtra("imageUrl", "http://d12l2mexpetzlh.cloudfront.net/images/" + images[0]);
                    startActivity(intent);
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Back button Pressed
     */
    @Override
    public void onBackPressed() {
        // The layout fades out and is hidden at once. finish is delayed 200 ms so the animation
        // can play before the activity closes.
        ani_Fade_Out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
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



    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // The listener fires when the last visible row reaches the total count. With first 10,
        // visible 5 and total 15, 10 + 5 >= 15 triggers a load. A total of 0 (empty list) never
        // triggers.
        @Override
        public synchronized void onScroll(AbsListView view,
                                          int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            //비어있지 않거나, 시작이 아닌 경우
            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0)   //마지막 아이템인지?
            {
                // isLoading is set synchronously before the task starts, so repeated onScroll
                // callbacks during a fetch skip this block.
                if (!isLoading && !isLastpage) {
                    isLoading = true;

                    // The codes come from the last search click or from setSearchSetting, not from
                    // the current spinner selection. Scrolling therefore continues the previous
                    // query even if the spinners were changed since.
                    url.setS_date(s_date);
                    url.setE_date(e_date);
                    url.setSpecies(species_code);
                    url.setBreeds(breeds_code);
                    url.setCity(city_code);
                    url.setCountry(country_code);
                    url.setPage(pageNum++);


                    Log.e("url in LostAnimalSearchActivity onScroll()", url.getInstantUrl());


                    new LostSearchAsyncTask(LostAnimalSearchActivity.this, api_Parser, url.getInstantUrl(), animal_ListAdapter, animal_ArrayList, loadingLayout).execute();

                }

            }


        }


    };


    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {


        //animal ListView Touch
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1,
                                int position, long id) {

            Animal animal_Instant = (Animal) animal_ListAdapter.getItem(position);

            Intent intent = new Intent(LostAnimalSearchActivity.this, DetailInfoActivity.class);
            intent.putExtra("animal", animal_Instant);
            startActivity(intent);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_search);
        // Glide requests tied to this activity's lifecycle; the same manager is handed to the list
        // adapter.
        mGlideRequestManager = Glide.with(this);



        // The flags are static and outlive earlier instances, so a fresh screen must clear them.
        // Otherwise a leftover true could block all paging.
        isLastpage = false;
        isLoading = false;
        pageNum = 1;


        //Main Layer
        searchLayout = (LinearLayout)findViewById(R.id.lost_search_main_layout);
        // The layout is hidden, the fade-in is started, and then it is shown, so the screen
        // appears through the fade.
        searchLayout.setVisibility(View.GONE);
        ani_Fade_In = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        searchLayout.startAnimation(ani_Fade_In);
        searchLayout.setVisibility(View.VISIBLE);


        // Later steps dereference this record (setSearchSetting and the image split), so the
        // launching Intent must carry it.
        lostanimal = (LostAnimalInfo) getIntent().getSerializableExtra("lostanimal");


        //default Url 받아오기
        url = new ParsingUrl(LostAnimalSearchActivity.this);

        //Back, Home Button
        back_Btn = (ImageView)findViewById(R.id.lost_search_back_btn);
        home_Btn = (ImageView)findViewById(R.id.lost_search_home_btn);
        backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();

        //search Button
        searchBtn = (ImageButton)findViewById(R.id.lost_search_search);
        searchBtn.setOnClickListener(onClickListener);

        //animal list view
        animal_ListView = (ListView)findViewById(R.id.lost_search_animal_listview);
        animal_ArrayList = new ArrayList<Animal>();
        animal_ListAdapter = new AnimalListAdapter(LostAnimalSearchActivity.this, R.layout.animal_listrow, animal_ArrayList, "", mGlideRequestManager);

        //loading
        loadingLayout = (LinearLayout) View.inflate(this, R.layout.loading, null);
        // In Android, setting a click listener, even null, marks the view clickable. Taps on the
        // loading footer are then consumed by it.
        loadingLayout.setOnClickListener(null);
        // The footer is added before setAdapter, which older ListView versions require.
        animal_ListView.addFooterView(loadingLayout);
        animal_ListView.setAdapter(animal_ListAdapter);

        //parser
        api_Parser = new AnimalApiParser();


       // Must run after lostanimal and the views are set, because it reads the record and fills
       // the spinners.
       setSearchSetting();



        //AnimalListView listener
        animal_ListView.setOnScrollListener(listViewOnScrollListener);
        animal_ListView.setOnItemClickListener(listViewOnItemClickListener);


        //image Glide and setting
        images = lostanimal.getImage().split("/");
        imageView = (ImageView) findViewById(R.id.lost_search_imageview);
        String imagename = "200x200/" + images[0];
        mGlideRequestManager.load("http://d12l2mexpetzlh.cloudfront.net/images/" + imagename).centerCrop().transition(new DrawableTransitionOptions().crossFade()).into(imageView);
        imageView.setOnClickListener(onClickListener);





    }


    private void setSearchSetting(){
        //country, breeds spinner
        countrySpinner = (Spinner) findViewById(R.id.lost_search_country_spinner);
        breedsSpinner = (Spinner) findViewById(R.id.lost_search_breeds_spinner);

        countryArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);

        breedsArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        breedsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        breedsSpinner.setAdapter(breedsArrayAdapter);


        // Location1 is matched against the city list, and Location2 against the country list of
        // the matched city.
        cityname = lostanimal.getLocation1();
        countryname = lostanimal.getLocation2();

        // The animal field is read as "species/breed". Index 0 is the species and index 1 the
        // breed.
        String[] speciesandbreeds = lostanimal.getAnimal().split("/");

        speciesname = speciesandbreeds[0];
        breedsname = speciesandbreeds[1];

        s_date = lostanimal.getLostDate();

        //e_date setting
        final Calendar calendar = Calendar.getInstance();

        eYear = calendar.get(Calendar.YEAR);
        eMonth = calendar.get(Calendar.MONTH);
        eDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added. March 5 gives MONTH 2 and day 5, formatted
        // as "-03-05".
        e_date = eYear + "-" + String.format("%02d",(eMonth+1)) + "-" + String.format("%02d",eDay);




        //-----------------------------------------city & country Array and code Array-----------------------------------------
        String[] city_array = getResources().getStringArray(R.array.city);
        // For the city whose name matches, ArrayPicker maps its index to that city's country name
        // and code arrays. The country spinner is filled, and the city code is taken from the
        // parallel city_code array. A later duplicate name would overwrite these.
        for (int i = 0 ; i <city_array.length; i++)
        {
            if(city_array[i].equals(cityname))
            {
                country_resource = ArrayPicker.pickCityArrayByPosition(i);
                addSpinnerItems(countryArrayAdapter, country_resource);

                country_code_resource = ArrayPicker.pickCityCodeArrayByPosition(i);
                city_code = getResources().getStringArray(R.array.city_code)[i];
            }

        }

        //country Item Selected
        String[] country_array = getResources().getStringArray(country_resource);
        // Depends on country_resource from the city loop above, so that loop must run first. The
        // matching index both sets the country code and preselects the spinner.
        for(int i = 0; i < country_array.length; i++)
        {
            if(country_array[i].equals(countryname))
            {
                country_code = getResources().getStringArray(country_code_resource)[i];
                countrySpinner.setSelection(i);
            }
        }
        //-----------------------------------------city & country Array and code Array-----------------------------------------



        //-----------------------------------------species & breeds Array and code Array-----------------------------------------
        String[] species_array = getResources().getStringArray(R.array.species);
        // Same scheme as the cities: the matched species index picks the breed name and code
        // arrays through ArrayPicker and takes the species code from species_code.
        for (int i = 0; i < species_array.length; i++)
        {
            if(species_array[i].equals(speciesname))
            {
                breeds_resource = ArrayPicker.pickSpeciesArrayByPosition(i);
                breeds_code_resource = ArrayPicker.pickSpeciesCodeArrayByPosition(i);
                addSpinnerItems(breedsArrayAdapter, breeds_resource);

                species_code = getResources().getStringArray(R.array.species_code)[i];
            }
        }


        //breeds Item Selected
        String[] breeds_array = getResources().getStringArray(breeds_resource);
        // Needs breeds_resource from the species loop. The matching breed index sets breeds_code
        // and preselects that breed in the spinner.
        for(int i = 0 ; i < breeds_array.length; i++)
        {
            if( breeds_array[i].equals(breedsname))
            {
                breeds_code = getResources().getStringArray(breeds_code_resource)[i];
                breedsSpinner.setSelection(i);
            }
        }
        //-----------------------------------------species & breeds Array and code Array-----------------------------------------


    }


    /**
     * Clears the adapter before adding each string from the array, so a repeat call replaces the
     * items instead of appending them.
     */
    private void addSpinnerItems(ArrayAdapter<CharSequence> arrayAdapter, int resource) {
        String[] items = getResources().getStringArray(resource);
        arrayAdapter.clear();
        for(int i = 0; i < items.length; i++)
        {
            arrayAdapter.add(items[i]);
        }
    }




}
