/*
 * Shows the animals of one shelter, passed in as a serialized extra, in a list that loads more
 * rows as the user scrolls to its end. Each page is fetched by a ShelterAnimalParsingAsyncTask.
 * The task is given the shared ParsingUrl, the row list, its adapter and the loading footer. It
 * appends the rows and clears the static isLoading and isLastpage flags that gate further
 * requests. Filters are picked in ShelterSearchActivity, which writes them to the
 * shelter_animal_selection preferences. When it returns OK, this screen rereads those preferences,
 * clears the list, resets paging and requests page 1 again.
 */
package lost.animal.shelter.animal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.abandoned.search.AnimalListAdapter;
import lost.animal.abandoned.search.ParsingUrl;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.parser.AnimalApiParser;
import lost.animal.shelter.object.Shelter;

public class ShelterAnimalActivity extends Activity {
	private ListView animal_ListView;
	private AnimalListAdapter animal_ListAdapter;
	private ArrayList<Animal> animal_ArrayList;
	private AnimalApiParser api_Parser;
	private ParsingUrl url;
	private RequestManager mGlideRequestManager;
	private LinearLayout loadingLayout;

	/**
	 * Next page to request. It is post-incremented on each request, so after the request for page
	 * 1 it holds 2.
	 */
	private int pageNum = 1;
	private Shelter shelter;
	private ShelterAnimalParsingAsyncTask parsingTask;

	private ImageButton searchBtn;
	private TextView condition_TextView;
	private String speciesname;
	private String breedsname;

	/**
	 * Static and shared with the parsing task. The task clears isLoading when a page arrives and
	 * sets isLastpage on a short page or a failed request; while either flag is true, onScroll
	 * requests nothing.
	 */
	public static boolean isLoading;
	public static boolean isLastpage;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset here because the static flag outlives an earlier instance of this screen that may
		// have reached its last page.
		isLastpage = false;
		setContentView(R.layout.activity_shelter_animal);

		mGlideRequestManager = Glide.with(this);

		Intent intent = getIntent();
		// The shelter supplies the shelter, city and country codes that every page URL is built
		// from.
		shelter = (Shelter) intent.getSerializableExtra("shelter");

		url = new ParsingUrl(this);
		url.setShelter(shelter.getShelter_code());
		url.setCity(shelter.getCity_code());
		url.setCountry(shelter.getCountry_code());

		searchBtn = (ImageButton) findViewById(R.id.shelter_animal_search_btn);
		searchBtn.setOnClickListener(btnOnClickListener);

		condition_TextView = (TextView) findViewById(R.id.shelter_animal_condition_textview);
		condition_TextView.setSelected(true);
		condition_TextView.setOnClickListener(btnOnClickListener);
		updateSearchText();

		animal_ListView = (ListView) findViewById(R.id.shelter_animal_listview);
		animal_ArrayList = new ArrayList<Animal>();
		animal_ListAdapter = new AnimalListAdapter(this, R.layout.animal_listrow, animal_ArrayList, "", mGlideRequestManager);

		// 로딩창
		loadingLayout = (LinearLayout) View.inflate(this, R.layout.loading, null);
		// Setting even a null click listener makes the footer clickable, so taps on the loading
		// row are consumed by it instead of reaching the list's item click handler.
		loadingLayout.setOnClickListener(null);
		// The footer counts in totalItemCount, so with an empty list onScroll sees 1 item, its end
		// condition holds, and that is what requests the first page.
		animal_ListView.addFooterView(loadingLayout);

		animal_ListView.setAdapter(animal_ListAdapter);
		api_Parser = new AnimalApiParser();
		animal_ListView.setOnScrollListener(listViewOnScrollListener);

		animal_ListView.setOnItemClickListener(listViewOnItemClickListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 필터링 검색하고 Ok버튼 누르면
		if (resultCode == RESULT_OK && requestCode == 1) {
			updateSearchText();

			// A page request for the previous filter must not deliver its rows into the new list.
			if (parsingTask != null) {
				// cancel(false) lets the running fetch finish, but AsyncTask then calls
				// onCancelled instead of onPostExecute. The old page is therefore never appended,
				// and the task's short-page check is skipped.
				parsingTask.cancel(false);
			}
			pageNum = 1;
			// isLoading is raised before the list is cleared, so the scroll callback caused by the
			// now empty list cannot start a second request for page 1.
			isLoading = true;
			isLastpage = false;
			loadingLayout.setVisibility(View.VISIBLE);
			animal_ArrayList.clear();

			animal_ListAdapter.notifyDataSetChanged();
			// Requests page 1 and leaves pageNum at 2 for the next scroll.
			url.setPage(pageNum++);
			Log.e("url in ShelterAnimalActivity onActivityResult", url.getShelterApiUrl());
			parsingTask = new ShelterAnimalParsingAsyncTask(ShelterAnimalActivity.this, api_Parser, url.getShelterApiUrl(), animal_ListAdapter, animal_ArrayList, loadingLayout);
			parsingTask.execute();
		}
	}

	/**
	 * Builds the header line from the shelter name, a grey separator and a breeds label read from
	 * the preferences that ShelterSearchActivity writes.
	 */
	public void updateSearchText() {
		// 현재 선택된 필터링 정보 불러오기
		SharedPreferences prefer = getSharedPreferences("shelter_animal_selection", 0);
		speciesname = prefer.getString("speciesname", "");
		breedsname = prefer.getString("breedsname", "모든 동물");
		int breeds_position = prefer.getInt("breeds_position", 0);

		// The saved breeds name is replaced by a species-level label. For the first two species
		// names this happens only at breeds position 0; the other two species names replace it at
		// any position.
		if (speciesname.equals("개") && breeds_position == 0) {
			breedsname = "개";
		} else if (speciesname.equals("고양이") && breeds_position == 0) {
			breedsname = "고양이";
		} else if (speciesname.equals("기타")) {
			breedsname = "기타축종";
		} else if (speciesname.equals("모든 동물")) {
			breedsname = "모든 동물";
		}

		condition_TextView.setText("");
		SpannableStringBuilder sb = new SpannableStringBuilder("  ㅣ  ");
		// The span covers indexes 0 to 2 (two spaces and the bar), so only the bar shows grey and
		// the trailing spaces stay unstyled.
		sb.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		condition_TextView.append(shelter.getShelter_name());
		condition_TextView.append(sb);
		condition_TextView.append(breedsname);
	}

	private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Fires when the last visible item reaches the end, with no request running and no
			// last page seen. E.g. first 15 plus 6 visible against 21 items (20 rows plus the
			// footer) gives 21 >= 21.
			if ((firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount != 0 && !isLoading && !isLastpage) {
				// Raised synchronously before execute, so the many scroll callbacks during the
				// fetch are ignored.
				isLoading = true;

				url.setPage(pageNum++);
				Log.e("url in ShelterAnimalActivity onScroll()", url.getShelterApiUrl());
				parsingTask = new ShelterAnimalParsingAsyncTask(ShelterAnimalActivity.this, api_Parser, url.getShelterApiUrl(), animal_ListAdapter, animal_ArrayList, loadingLayout);
				parsingTask.execute();
			}
		}
	};

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Animal item = (Animal) animal_ListAdapter.getItem(position);
			Intent intent = new Intent(ShelterAnimalActivity.this, DetailInfoActivity.class);
			intent.putExtra("sel", 0);
			intent.putExtra("animal", item);
			startActivity(intent);
		}
	};

	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();

			switch (id) {
			// The search button and the condition text both open the filter screen with request
			// code 1, the code onActivityResult checks.
			case R.id.shelter_animal_search_btn:
				Intent intent = new Intent(ShelterAnimalActivity.this, ShelterSearchActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.shelter_animal_condition_textview:
				Intent intent_textview = new Intent(ShelterAnimalActivity.this, ShelterSearchActivity.class);
				startActivityForResult(intent_textview, 1);
				break;
			}
		}
	};
}
