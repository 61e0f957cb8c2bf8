/*
 * Shows a paged list of animals from the service's heart-animal endpoint, filtered by a city
 * spinner and a country spinner whose choices depend on the city. onCreate restores the last saved
 * spinner positions, fills both spinners and requests the first page. Later pages load when the
 * adapter reports that the bottom was reached. A swipe refresh or a spinner change clears the list
 * and starts again from page one. isLoading and isLastpage gate requests so one page is in flight
 * at a time, and tapping a row opens the detail screen for that animal.
 */
package lost.animal.heart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.story.AnimalRecyclerAdapter;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnimalHeartActivity extends AppCompatActivity
		implements SwipeRefreshLayout.OnRefreshListener {

	private Spinner citySpinner;
	private Spinner countrySpinner;

	private ArrayAdapter<CharSequence> cityArrayAdapter;
	private ArrayAdapter<CharSequence> countryArrayAdapter;

	/**
	 * onCreate restores these from preferences, and every request overwrites them with the
	 * spinners' current selections.
	 */
	int citySpinnerPosition;
	int countrySpinnerPosition;

	/**
	 * Each flag lets its spinner's first onItemSelected callback pass without reloading, because
	 * onCreate already requests the first page itself.
	 */
	private boolean isFirstSpinner1 = true;
	private boolean isFirstSpinner2 = true;

	private AnimalRecyclerAdapter animal_recycler_adapter;
	private RecyclerView animal_recycler_view;
	private ArrayList<Animal> animal_ArrayList;
	private RecyclerView.LayoutManager layoutManager;

	private BackAndHomeClickListenerSetter backAndHome;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	private static final int VERTICAL_ITEM_SPACE = 25;
	/**
	 * A 1-based page index that every request reads and then increments, so page 1 asks for offset
	 * 0 and page 2 for offset 10.
	 */
	private int pageNum = 1;

	/**
	 * These are static, so every instance of this activity shares them, and onCreate resets both
	 * before its first request. isLoading blocks overlapping requests, and isLastpage stops paging
	 * after a short or failed page.
	 */
	public static boolean isLoading;
	public static boolean isLastpage;

	private ImageView back_Btn, home_Btn;

	private RequestManager mGlideRequestManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_animal_heart);

		// Both positions default to 0 the first time the screen opens.
		final SharedPreferences settings = getSharedPreferences("animal_heart_selection", Context.MODE_PRIVATE);
		citySpinnerPosition = settings.getInt("city_position", 0);
		countrySpinnerPosition = settings.getInt("country_position", 0);

		mGlideRequestManager = Glide.with(this);

		back_Btn = (ImageView) findViewById(R.id.animal_heart_back_btn);
		home_Btn = (ImageView) findViewById(R.id.animal_heart_home_btn);

		backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
		backAndHome.setBackAndHomeClickListener();

		mSwipeRefreshLayout = findViewById(R.id.animal_heart_swipe_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		citySpinner = (Spinner) findViewById(R.id.animal_heart_city_spinner);
		countrySpinner = (Spinner) findViewById(R.id.animal_heart_country_spinner);

		// City Spinner
		cityArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
		cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityArrayAdapter);
		citySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
		// The items must be added before setSelection so that the saved position exists in the
		// adapter.
		addSpinnerItems(cityArrayAdapter, R.array.city);
		citySpinner.setSelection(citySpinnerPosition);

		// Country Spinner
		countryArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
		countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(countryArrayAdapter);
		countrySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);

		// The country list depends on the city, so it is picked by the restored city position
		// before the restored country position is applied.
		int countryArrayResource = ArrayPicker.pickCityArrayByPosition(citySpinnerPosition);;
		addSpinnerItems(countryArrayAdapter, countryArrayResource);
		countrySpinner.setSelection(countrySpinnerPosition);

		animal_ArrayList = new ArrayList<>();
		animal_recycler_view = findViewById(R.id.animal_heart_recycler_view);
		animal_recycler_view.setHasFixedSize(true);

		layoutManager = new LinearLayoutManager(this);
		animal_recycler_view.setLayoutManager(layoutManager);

		animal_recycler_adapter = new AnimalRecyclerAdapter(this, animal_ArrayList, mGlideRequestManager, new ClickListener() {
			@Override
			public void onPositionClicked(int position) {
				// The position indexes animal_ArrayList directly, so the adapter must show exactly
				// that list, in the same order.
				Animal animal = animal_ArrayList.get(position);
				Intent intent = new Intent(AnimalHeartActivity.this, DetailInfoActivity.class);
				intent.putExtra("animal", animal);
				intent.putExtra("fromHelpList", true);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
			}

			@Override
			public void onLongClicked(int position) {
			}
		});

		animal_recycler_view.setAdapter(animal_recycler_adapter);
		animal_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
		animal_recycler_adapter.setOnBottomReachedListener(new OnBottomReachedListener() {
			@Override
			public void onBottomReached(int position) {
				// The bottom can be reported again while a page is still loading. Setting
				// isLoading before the request makes those later calls skip until the response
				// clears the flag.
				if (!isLoading && !isLastpage) {
					isLoading = true;
					getHeartAnimals();
				}
			}
		});

		isLoading = false;
		isLastpage = false;
		getHeartAnimals();
	}

	@Override
	public void onRefresh() {
		// A refresh restarts paging by resetting pageNum to 1 and emptying the list, so the first
		// page replaces the old rows instead of being appended to them.
		pageNum = 1;
		isLoading = true;
		isLastpage = false;
		animal_ArrayList.clear();
		animal_recycler_adapter.notifyDataSetChanged();
		getHeartAnimals();
	}

	private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
				case R.id.animal_heart_city_spinner: {
					int countryArrayResource = ArrayPicker.pickCityArrayByPosition(position);
					// Moving the shown country spinner back to 0 fires its own selection, which
					// reloads. A hidden one is not laid out, so it fires nothing.
					boolean countryWillReload = position != 0 && countrySpinner.getSelectedItemPosition() != 0;
					// City position 0 resets the country spinner to its first item and hides it.
					// Any other city shows the country spinner with the list that matches the
					// city.
					if (position == 0) {
						addSpinnerItems(countryArrayAdapter, countryArrayResource);
						countrySpinner.setSelection(0);
						countrySpinner.setVisibility(View.GONE);
					} else {
						countrySpinner.setVisibility(View.VISIBLE);
						addSpinnerItems(countryArrayAdapter, countryArrayResource);
						// On the first callback the restored country position is kept, and every
						// later city change resets the country to its first item.
						if (!isFirstSpinner1) countrySpinner.setSelection(0);
					}
					if (isFirstSpinner1) {
						isFirstSpinner1 = false;
					} else if (!countryWillReload) {
						pageNum = 1;
						isLoading = true;
						isLastpage = false;
						animal_ArrayList.clear();
						animal_recycler_adapter.notifyDataSetChanged();
						getHeartAnimals();
					}
				}
				break;
				case R.id.animal_heart_country_spinner: {
					// The country spinner's first callback, which follows the setSelection in
					// onCreate, is skipped in the same way.
					if (isFirstSpinner2) {
						isFirstSpinner2 = false;
					} else {
						pageNum = 1;
						isLoading = true;
						isLastpage = false;
						animal_ArrayList.clear();
						animal_recycler_adapter.notifyDataSetChanged();
						getHeartAnimals();
					}
				}
				break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Replaces every item in the adapter with the strings of the given array resource, keeping
	 * their order, so an empty array leaves the spinner with no items.
	 */
	private void addSpinnerItems(ArrayAdapter<CharSequence> arrayAdapter, int arrayResID) {
		String[] items = getResources().getStringArray(arrayResID);
		arrayAdapter.clear();
		for (int i = 0; i < items.length; i++) {
			arrayAdapter.add(items[i]);
		}
	}

	private void getHeartAnimals() {
		// The request and the saved preferences both take the spinners' current state, so the next
		// launch restores exactly what was last loaded.
		citySpinnerPosition = citySpinner.getSelectedItemPosition();
		countrySpinnerPosition = countrySpinner.getSelectedItemPosition();
		// The displayed text of each selected item is sent as the filter value.
		String city = citySpinner.getSelectedItem().toString();
		String country = countrySpinner.getSelectedItem().toString();

		final SharedPreferences settings = getSharedPreferences("animal_heart_selection", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("city_position", citySpinnerPosition);
		editor.putInt("country_position", countrySpinnerPosition);
		// commit writes synchronously, so the positions are stored before the request is queued.
		editor.commit();
		PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, this);

		// The offset is (pageNum - 1) * 10 and the page size is 10. On the third request, for
		// example, pageNum 3 gives offset 20, and pageNum then becomes 4.
		Call<List<Animal>> call = service.getHeartAnimalList(city, country, (pageNum++ - 1) * 10, 10);
		call.enqueue(new Callback<List<Animal>>() {
			@Override
			public void onResponse(Call<List<Animal>> call, Response<List<Animal>> response) {
				// The refresh indicator stops on every response, successful or not.
				mSwipeRefreshLayout.setRefreshing(false);
				if (response.isSuccessful()) {
					List<Animal> animals = response.body();

					// A page shorter than 10 ends paging. A page of exactly 10 allows one more
					// request, which may come back empty and then stop.
					if (animals.size() < 10) {
						isLastpage = true;
					}
					animal_ArrayList.addAll(animals);
					animal_recycler_adapter.notifyDataSetChanged();
					isLoading = false;
				}
			}

			@Override
			public void onFailure(Call<List<Animal>> call, Throwable t) {
				mSwipeRefreshLayout.setRefreshing(false);
				// After a failure, reaching the bottom no longer requests a page until a swipe
				// refresh or a spinner change resets isLastpage.
				isLastpage = true;
			}
		});
	}
}
