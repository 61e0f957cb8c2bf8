/*
 * Shows a paged list of animals from the service's help endpoint in a ListView with a loading
 * footer. onCreate requests nothing itself, so the first page and every later one are requested by
 * the scroll listener when the end of the list comes into view. isLoading and isLastpage gate
 * these requests, and a swipe refresh clears the list and restarts at page one. The footer is
 * hidden once a short page or a failure ends paging, and tapping a row opens the detail screen for
 * that animal.
 */
package lost.animal.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.abandoned.search.AnimalListAdapter;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpActivity extends Activity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private BackAndHomeClickListenerSetter backAndHome;

	private ImageView back_Btn, home_Btn;
	private TextView condition_TextView;
	private ListView animal_ListView;
	private ArrayList<Animal> animal_ArrayList;
	private AnimalListAdapter animal_ListAdapter;

	private LinearLayout loadingLayout;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Read and then incremented by each request, so page 1 asks for offset 0 and page 2 for offset
	 * 10.
	 */
	private int pageNum = 1;

	/**
	 * These are static and shared by every instance. onCreate does not reset them, so onDestroy
	 * clears them to let the next instance page from the start.
	 */
	public static boolean isLoading;
	public static boolean isLastpage;

	private RequestManager mGlideRequestManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		mGlideRequestManager = Glide.with(this);

		back_Btn = (ImageView) findViewById(R.id.help_back_btn);
		home_Btn = (ImageView) findViewById(R.id.help_home_btn);

		backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
		backAndHome.setBackAndHomeClickListener();

		condition_TextView = (TextView) findViewById(R.id.help_explanation_textview);
		condition_TextView.setSelected(true);

		animal_ListView = (ListView) findViewById(R.id.help_listview);
		animal_ArrayList = new ArrayList<>();
		animal_ListAdapter = new AnimalListAdapter(this, R.layout.animal_listrow, animal_ArrayList, "help", mGlideRequestManager);
		loadingLayout = (LinearLayout) View.inflate(this, R.layout.loading, null);
		loadingLayout.setOnClickListener(null);

		// The footer counts toward totalItemCount, so the count is at least 1 even while the list
		// is empty, which lets onScroll start the first request.
		animal_ListView.addFooterView(loadingLayout);
		animal_ListView.setAdapter(animal_ListAdapter);
		animal_ListView.setOnScrollListener(listViewOnScrollListener);
		animal_ListView.setOnItemClickListener(listViewOnItemClickListener);

		mSwipeRefreshLayout = findViewById(R.id.help_swipe_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

	}

	@Override
	public void onRefresh() {
		// The footer is shown again because an earlier short page or failure may have hidden it.
		pageNum = 1;
		isLoading = true;
		isLastpage = false;
		loadingLayout.setVisibility(View.VISIBLE);
		animal_ArrayList.clear();
		animal_ListAdapter.notifyDataSetChanged();
		getHelpList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isLastpage = false;
		isLoading = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/** Loads the next page once the end of the list is visible. **/
	private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {
		}

		@Override
		public synchronized void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
										  int totalItemCount) {
			// For example, with only the footer showing, first 0 plus visible 1 is at least total
			// 1, so the first page loads.
			if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && !isLoading && !isLastpage) {
				isLoading = true;
				getHelpList();
			}
		}
	};

	/** Opens the detail screen of the clicked animal. **/
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The list has no header views, so ListView positions match the adapter's indexes.
			Animal animal = (Animal) animal_ListAdapter.getItem(position);
			Intent intent = new Intent(HelpActivity.this, DetailInfoActivity.class);
			intent.putExtra("animal", animal);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
		}
	};

	private void getHelpList() {
		PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, this);

		// The offset is (pageNum - 1) * 10 with a page size of 10, so pageNum 2 asks for offset 10
		// and then becomes 3.
		Call<List<Animal>> call = service.getHelpAnimalList((pageNum++ - 1) * 10, 10);
		call.enqueue(new Callback<List<Animal>>() {
			@Override
			public void onResponse(Call<List<Animal>> call, Response<List<Animal>> response) {
				if (response.isSuccessful()) {
					mSwipeRefreshLayout.setRefreshing(false);
					List<Animal> animals = response.body();

					// A page shorter than 10 ends paging and hides the footer. The footer still
					// counts toward totalItemCount, but isLastpage stops any further requests.
					if (animals.size() < 10) {
						isLastpage = true;
						loadingLayout.setVisibility(View.GONE);
					}
					animal_ArrayList.addAll(animals);
					animal_ListAdapter.notifyDataSetChanged();
					isLoading = false;
				} else {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void onFailure(Call<List<Animal>> call, Throwable t) {
				mSwipeRefreshLayout.setRefreshing(false);
				// A failure ends paging until a swipe refresh resets isLastpage and shows the
				// footer again.
				loadingLayout.setVisibility(View.GONE);
				isLastpage = true;
			}
		});
	}
}
