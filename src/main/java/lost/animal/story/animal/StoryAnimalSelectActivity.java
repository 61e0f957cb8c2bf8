/*
 * Lists animals fetched page by page from the animal API and lets the user tick up to max_size of
 * them, then hands the ticked ones back to the caller. Each fetch runs in a StoryAnimalAsyncTask
 * built with animal_ArrayList, the adapter and the loading footer. Nothing in onCreate starts a
 * fetch: the first page comes from the scroll listener once the footer row is laid out, and later
 * pages follow as the user reaches the end. A search result or a pull-to-refresh clears the list
 * and restarts at page 1. Ticked animals sit in selected_animal_map, keyed by notify number, and
 * go back as the "animal_map" extra.
 */
package lost.animal.story.animal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;

import lost.animal.abandoned.search.ParsingUrl;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.parser.AnimalApiParser;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Registered as the pull-to-refresh listener in onCreate, so onRefreshStarted runs when the list
 * is pulled down.
 */
public class StoryAnimalSelectActivity extends Activity implements OnRefreshListener {
  private RequestManager mGlideRequestManager;
  private LinearLayout loadingLayout;
  /**
   * These flags are static, so every instance of this screen shares them and they keep their value
   * after it closes. onCreate resets both.
   */
  public static boolean isLoading;
  public static boolean isLastpage;
  private String cityname;
  private String countryname;
  private String speciesname;
  private String breedsname;
  private ImageView back_Btn;
  private TextView complete_Btn;
  private TextView condition_TextView;
  private ImageButton searchBtn;
  private ListView animal_ListView;
  private ParsingUrl url;
  private ArrayList<Animal> animal_ArrayList;
  private StoryAnimalListAdapter animal_ListAdapter;
  private AnimalApiParser api_Parser;
  private HashMap<String, Animal> selected_animal_map;
  /**
   * Upper bound on the size of selected_animal_map; onCreate replaces it with the "max_size"
   * extra, falling back to 5.
   */
  private int max_size=5;
  /**
   * Next page to request. Each request uses the current value and then increments it, so after a
   * reset to 1 the first fetch asks for page 1 and leaves 2 for the scroll listener.
   */
  private int pageNum = 1;
  /**
   * Latest fetch, kept so a reset can cancel it before starting a new one.
   */
  private StoryAnimalAsyncTask animal_AsyncTask;
  private PullToRefreshLayout mPullToRefreshLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_story_animal_select);

    max_size = getIntent().getIntExtra("max_size",5);
    isLoading = false;
    isLastpage = false;
    // Glide requests made through this manager follow this activity's lifecycle; the adapter
    // receives it for the row images.
    mGlideRequestManager = Glide.with(this);
    url = new ParsingUrl(this);
    back_Btn = (ImageView) findViewById(R.id.story_animal_back_btn);
    back_Btn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
    complete_Btn = (TextView) findViewById(R.id.story_animal_complete_btn);
    complete_Btn.setOnClickListener(btnOnClickListener);
    searchBtn = (ImageButton) findViewById(R.id.story_animal_search_btn);
    searchBtn.setOnClickListener(btnOnClickListener);
    condition_TextView = (TextView) findViewById(R.id.story_animal_condition_textview);
    condition_TextView.setSelected(true);
    condition_TextView.setOnClickListener(btnOnClickListener);
    // Must run after condition_TextView is bound, because updateSearchText writes into it.
    updateSearchText();

    animal_ListView = (ListView) findViewById(R.id.story_animal_select_listview);

    animal_ArrayList = new ArrayList<Animal>();
    selected_animal_map = new HashMap<String, Animal>();
    animal_ListAdapter = new StoryAnimalListAdapter(this, R.layout.animal_listrow, animal_ArrayList, selected_animal_map, mGlideRequestManager);

    loadingLayout = (LinearLayout)View.inflate(StoryAnimalSelectActivity.this, R.layout.loading, null);
    // Setting even a null listener makes the footer clickable, so a tap on it is taken by the
    // footer view itself.
    loadingLayout.setOnClickListener(null);

    // Added before setAdapter, since older ListView versions reject footers added after an adapter
    // is set. The footer also counts in totalItemCount, so an empty list still has one row and
    // onScroll sees a nonzero total.
    animal_ListView.addFooterView(loadingLayout);
    animal_ListView.setAdapter(animal_ListAdapter);

    api_Parser = new AnimalApiParser();
    animal_ListView.setOnScrollListener(listViewOnScrollListener);
    animal_ListView.setOnItemClickListener(listViewOnItemClickListener);

    ViewGroup container = (ViewGroup) findViewById(R.id.story_animal_ptr_layout);
    mPullToRefreshLayout = new PullToRefreshLayout(container.getContext());
    // The library builds its own layout inside container and makes only the list pullable.
    ActionBarPullToRefresh.from(this)
            .insertLayoutInto(container)
            .theseChildrenArePullable(findViewById(R.id.story_animal_select_listview))
            .listener(this)
            .setup(mPullToRefreshLayout);

    // The cast expects the library's default header transformer; the header text area and progress
    // bar are then coloured white.
    DefaultHeaderTransformer headerTransformer2 = (DefaultHeaderTransformer)mPullToRefreshLayout.getHeaderTransformer();
    View headerView = headerTransformer2.getHeaderView();
    View headerTextLayout = headerView.findViewById(R.id.ptr_text);
    headerTextLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
    headerTransformer2.setProgressBarColor(getResources().getColor(android.R.color.white));
  }

  /**
   * 스크롤과 End Loading 을 제어하기 위한 리스너
   */
  private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

      // Fires when the last visible row reaches the end of the list, e.g. rows 10 to 15 visible
      // out of 16 (15 animals plus the footer): 10 + 6 >= 16.
      if ((firstVisibleItem + visibleItemCount) >= totalItemCount && totalItemCount != 0) {

        // isLoading stops a second request while one is pending, since onScroll fires repeatedly,
        // and isLastpage stops paging. Both are public static, so they can be changed from outside
        // this class; here they are set only in onCreate, this listener and the two reset paths.
        if (!isLoading && !isLastpage) {
          isLoading = true;
          url.setPage(pageNum++);
          Log.e("url in MainActivity onScroll()", url.getStoryAnimalApiUrl());

          StoryAnimalAsyncTask apiAsyncTask = new StoryAnimalAsyncTask(StoryAnimalSelectActivity.this, api_Parser, url.getStoryAnimalApiUrl(), animal_ListAdapter, animal_ArrayList, loadingLayout);
          animal_AsyncTask = apiAsyncTask;
          apiAsyncTask.execute();

        }
      }
    }
  };

  private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener(){
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
      // The tick is toggled directly on the tapped row view; i matches the adapter index because
      // the list has no header views.
      ImageView animal_checked_imageview = (ImageView) view.findViewById(R.id.animal_checked_imageview);
      Animal clicked_animal_item = (Animal) animal_ListAdapter.getItem(i);
      String animal_id = clicked_animal_item.getNotify_number();

      // Unticking always works, even at the limit; only new ticks count against max_size, e.g.
      // with max_size 5 and five ticked, a sixth tap shows the limit toast and changes nothing.
      if(selected_animal_map.containsKey(animal_id)){ //맵에 이미 존재하면 지운다.
        animal_checked_imageview.setVisibility(View.GONE);
        selected_animal_map.remove(animal_id);
      }
      else if(selected_animal_map.size() < max_size){//동물을 더 추가할 수 있으면 추가
        animal_checked_imageview.setVisibility(View.VISIBLE);
        selected_animal_map.put(animal_id, clicked_animal_item);
      }
      else{
        Toast.makeText(StoryAnimalSelectActivity.this,"총 "+ max_size +"마리까지 선택할 수 있습니다",Toast.LENGTH_SHORT).show();
      }

    }
  };




  private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.story_animal_complete_btn:
          // The result reuses the intent that launched this screen, so its original extras go back
          // along with "animal_map", which is passed as a Serializable HashMap.
          Intent intent = getIntent();
          intent.putExtra("animal_map",selected_animal_map);

          setResult(RESULT_OK, intent);
          // finish runs 200 ms after setResult, on the main thread.
          new Handler().postDelayed(new Runnable() {
            public void run() {
              finish();
            }
          }, 200);
          break;
        // Both the search button and the condition text open the search screen with request code
        // 1, which onActivityResult checks.
        case R.id.story_animal_search_btn:
          intent = new Intent(StoryAnimalSelectActivity.this, StoryAnimalSearchActivity.class);
          startActivityForResult(intent, 1);
          break;
        case R.id.story_animal_condition_textview:
          intent = new Intent(StoryAnimalSelectActivity.this, StoryAnimalSearchActivity.class);
          startActivityForResult(intent, 1);
          break;
      }
    }
  };

  public void updateSearchText(){

    // Mode 0 is MODE_PRIVATE; the defaults apply when no search has been saved yet.
    SharedPreferences story_animal_selection_sharedPreferences = getSharedPreferences("story_animal_selection", 0);
    cityname = story_animal_selection_sharedPreferences.getString("cityname", "모든 지역");
    countryname = story_animal_selection_sharedPreferences.getString("countryname", "");
    speciesname = story_animal_selection_sharedPreferences.getString("speciesname", "");
    breedsname = story_animal_selection_sharedPreferences.getString("breedsname", "모든 동물");
    int breeds_position = story_animal_selection_sharedPreferences.getInt("breeds_position", 0);
    // With breed position 0 the species name stands in for the breed; the branches are checked in
    // order, and the last two species cases override any saved breed name whatever the position.
    if(speciesname.equals("개") && breeds_position == 0){ //개.. 인 경우
      breedsname = "개";
    }
    else if(speciesname.equals("고양이") && breeds_position == 0){ //고양이.. 인 경우
      breedsname = "고양이";
    }
    else if(speciesname.equals("기타")){ //개,고양이 제외 기타축종
      breedsname = "기타축종";
    }
    else if(speciesname.equals("모든 동물")){ // 모든 동물
      breedsname = "모든 동물";
    }

    // This country choice is shown as nothing after the city.
    if(countryname.equals("전 체")){//전 체 인 경우
      countryname = "";
    }

    // The separator is five characters; the colour span covers indices 0 to 2, the two leading
    // spaces and the bar, leaving the trailing spaces uncoloured.
    SpannableStringBuilder spanString = new SpannableStringBuilder("  ㅣ  ");
    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // 이전 조건 문구를 지우고 새로 채운다
    condition_TextView.setText("");
    // Text is cleared first so each call rebuilds the line; append keeps the colour span of
    // spanString.
    condition_TextView.append(cityname);
    condition_TextView.append(" ");
    condition_TextView.append(countryname);
    condition_TextView.append(spanString);
    condition_TextView.append(breedsname);

  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only the search screen uses request code 1; a search left without RESULT_OK keeps the
    // current list.
    if (resultCode == RESULT_OK && requestCode == 1) {

      updateSearchText();
      pageNum = 1;
      // Set before the list is cleared: clearing leaves only the footer, which makes onScroll
      // fire, and a true isLoading keeps it from starting a second request while page 1 is
      // fetched.
      isLoading = true;
      isLastpage = false;
      loadingLayout.setVisibility(View.VISIBLE);
      animal_ArrayList.clear(); //adapter와 arraylist는 한쌍이기 때문에 이렇게 비워줘도 괜찮다
      animal_ListAdapter.notifyDataSetChanged();

      url.setPage(pageNum++);
      Log.e("url in MainActivity onActivityResult", url.getStoryAnimalApiUrl());

      // Cancels the earlier fetch, if any, before a new page-1 fetch replaces it in
      // animal_AsyncTask.
      if (animal_AsyncTask != null) animal_AsyncTask.cancel(false);
      StoryAnimalAsyncTask apiAsyncTask = new StoryAnimalAsyncTask(StoryAnimalSelectActivity.this, api_Parser, url.getStoryAnimalApiUrl(), animal_ListAdapter, animal_ArrayList, loadingLayout);
      animal_AsyncTask = apiAsyncTask;
      apiAsyncTask.execute();
    }
  }

  @Override
  public void onRefreshStarted(View view) {

    // Same reset as after a search, except the search conditions are not reread.
    pageNum = 1; //페이지 번호도 초기화해준다
    isLoading = true;
    isLastpage = false;
    loadingLayout.setVisibility(View.VISIBLE);
    animal_ArrayList.clear();
    animal_ListAdapter.notifyDataSetChanged();

    url.setPage(pageNum++);
    Log.e("url in MainActivity onActivityResult", url.getStoryAnimalApiUrl());

    if (animal_AsyncTask != null) animal_AsyncTask.cancel(false);
    StoryAnimalAsyncTask apiAsyncTask = new StoryAnimalAsyncTask(StoryAnimalSelectActivity.this, api_Parser, url.getStoryAnimalApiUrl(), animal_ListAdapter, animal_ArrayList, loadingLayout);
    animal_AsyncTask = apiAsyncTask;
    apiAsyncTask.execute();

    // Called straight after starting the fetch, so the pull header closes at once rather than when
    // the page arrives; the footer shows progress instead.
    mPullToRefreshLayout.setRefreshComplete();

  }

}
