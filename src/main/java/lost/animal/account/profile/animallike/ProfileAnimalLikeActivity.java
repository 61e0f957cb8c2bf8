/*
 * Shows the animals liked by the user named in the "nickname" extra, in a grid filled ten at a
 * time from the REST service. onCreate binds an empty list to MyListAdapter and fetches the first
 * page, the scroll listener asks for the next page once the end is visible, and swipe-to-refresh
 * restarts from page one. getAnimalLikeList appends each response to the shared list and updates
 * the paging flags. isLoading and isLastpage are static, so every instance of this activity shares
 * them, while loadGeneration lets a refresh discard answers to requests that were started before
 * it.
 */
package lost.animal.account.profile.animallike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.main.R;
import lost.animal.mylist.MyListAdapter;
import lost.animal.object.Animal;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileAnimalLikeActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private String nickname;
    /**
     * Static and shared across instances. A scroll or a refresh sets it before starting a request,
     * and only a successful response clears it.
     */
    public static boolean isLoading;
    private int pageNum = 1;
    /**
     * Incremented on each refresh. Every request records the value at its start and ignores its
     * callback if the value has changed since.
     */
    private int loadGeneration;
    /**
     * Set when a page comes back shorter than the limit or a request fails. onRefresh and
     * onDestroy reset it.
     */
    public static boolean isLastpage;
    private ArrayList<Animal> animal_ArrayList;
    private GridView gridView;
    private MyListAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView back_button;
    private RequestManager mGlideRequestManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_animal_like);

        mGlideRequestManager = Glide.with(this);

        nickname = getIntent().getStringExtra("nickname");

        back_button = (ImageView) findViewById(R.id.profile_animal_like_back_btn);
        back_button.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.profile_animal_like_gridview);
        animal_ArrayList = new ArrayList<>();
        adapter = new MyListAdapter(this, animal_ArrayList, "remote", mGlideRequestManager);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(listViewOnScrollListener);
        gridView.setOnItemClickListener(listViewOnItemClickListener);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.profile_animal_like_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        getAnimalLikeList();

    }

    private GridView.OnScrollListener listViewOnScrollListener = new GridView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True once the last visible cell reaches the total, e.g. first 6 plus visible 4
            // against total 10. The zero check stops an empty grid from firing before the first
            // page arrives, and isLoading blocks a second request for the same page.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                if (totalItemCount != 0 && !isLoading && !isLastpage) {
                    isLoading = true;
                    getAnimalLikeList();
                }
            }
        }
    };


    private GridView.OnItemClickListener listViewOnItemClickListener = new GridView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Animal item = (Animal) adapter.getItem(position);
            Intent intent = new Intent(ProfileAnimalLikeActivity.this, DetailInfoActivity.class);
            intent.putExtra("animal", item);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    };

    @Override
    public void onRefresh() {
        // Bumping the generation first makes older in-flight callbacks return early, so their
        // pages are never appended to the cleared list.
        loadGeneration++;
        pageNum = 1;
        isLoading = true;
        isLastpage = false;
        // The grid is emptied right away, before the first page has reloaded.
        animal_ArrayList.clear();
        adapter.notifyDataSetChanged();
        getAnimalLikeList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only isLastpage is reset here, and the static isLoading keeps whatever value it had.
        isLastpage = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_animal_like_back_btn :
                finish();
                break;
        }
    }

    private void getAnimalLikeList() {
        int limit = 10;
        // pageNum is post-incremented, so this call uses the current page and the next call gets
        // the following one: page 1 gives start 0, and page 2 gives start 10.
        int start = (pageNum++ - 1) * limit;
        final int generation = loadGeneration;

        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<List<Animal>> call = service.getLikeAnimalListByNickname(nickname, start, limit);
        call.enqueue(new Callback<List<Animal>>() {
            @Override
            public void onResponse(Call<List<Animal>> call, Response<List<Animal>> response) {
                // A refresh happened after this request was sent, so its result belongs to a
                // discarded list.
                if (generation != loadGeneration) return;
                if (response.isSuccessful()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    List<Animal> animal_ArrayList_1 = response.body();
                    // A short page ends paging. For example, 7 items is fewer than 10. If the
                    // final page is exactly full, one more request returns 0 items and ends paging
                    // then.
                    if (animal_ArrayList_1.size() < limit)
                        isLastpage = true;
                    animal_ArrayList.addAll(animal_ArrayList_1);
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                } else {
                    // An error status only stops the refresh spinner, and nothing is appended.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
            @Override
            public void onFailure(Call<List<Animal>> call, Throwable t) {
                if (generation != loadGeneration) return;
                mSwipeRefreshLayout.setRefreshing(false);
                // A network failure stops further scroll loading until the next refresh.
                isLastpage = true;
            }
        });
    }
}
