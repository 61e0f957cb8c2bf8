/*
 * Shows a paged list of stories fetched from the REST service ten at a time, with pull-to-refresh
 * and a reload when the detail screen returns OK. onCreate wires the views and adapter, resets the
 * paging flags and requests the first page. After that, the adapter's bottom-reached callback asks
 * for the next page unless a load is running or the last page was seen. getUserStory works out the
 * offset from pageNum and tags each request with a generation number, so replies to superseded
 * requests are dropped. onRefresh and onActivityResult share one reset sequence: back to page 1,
 * clear the list, refetch.
 */
package lost.animal.fellow;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FellowGroupStoryListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private BackAndHomeClickListenerSetter backAndHome;
    private ImageView back_Btn, home_Btn;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView story_recycler_view;
    private RecyclerView.LayoutManager layoutManager;
    private FellowReviewListAdapter story_recycler_adapter;
    private RequestManager mGlideRequestManager;
    private static final int VERTICAL_ITEM_SPACE = 25;

    /**
     * Next page to request, starting at 1; each getUserStory call advances it before its response
     * arrives.
     */
    private int pageNum = 1;
    /**
     * Raised once per request; only the callback carrying the latest value may touch the list or
     * the flags.
     */
    private int requestGeneration = 0;
    /**
     * Static, so shared by every instance of this activity; while true, bottom-reached events
     * start no new request.
     */
    public static boolean isLoading = false;
    /**
     * Set when a page comes back with fewer than 10 stories or a request fails; after that, no
     * further pages are requested until a reset.
     */
    public static boolean isLastpage = false;
    List<Story> story_ArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fellow_group_story_list);
        mGlideRequestManager = Glide.with(this);

        back_Btn = (ImageView) findViewById(R.id.fellow_group_story_list_back_btn);
        home_Btn = (ImageView) findViewById(R.id.fellow_group_story_list_home_btn);
        backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fellow_group_story_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        story_recycler_view = (RecyclerView) findViewById(R.id.fellow_group_story_list_story_recycler_view);
        story_recycler_view.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        story_recycler_view.setLayoutManager(layoutManager);

        story_ArrayList = new ArrayList<Story>();
        // The adapter holds this same list instance, so clear/addAll on story_ArrayList followed
        // by notifyDataSetChanged is what updates the rows.
        story_recycler_adapter = new FellowReviewListAdapter(this, story_ArrayList, mGlideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                Intent intent = new Intent(FellowGroupStoryListActivity.this, StoryDetailActivity.class);
                // Request code 2 here is the value onActivityResult checks before reloading.
                intent.putExtra("story", story_ArrayList.get(position));
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }

            @Override
            public void onLongClicked(int position) {

            }
        });

        story_recycler_view.setAdapter(story_recycler_adapter);
        story_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        story_recycler_adapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // The adapter calls this every time the last row is bound, so this check keeps
                // repeated binds of that row from queuing duplicate requests.
                if (isLoading == false && !isLastpage) {
                    isLoading = true;
                    getUserStory();
                }
            }
        });

        // The static flags may still hold an earlier visit's last page, which would stop this
        // visit's paging.
        isLoading = false;
        isLastpage = false;
        getUserStory();
    }


    @Override
    public void onRefresh() {
        pageNum = 1;
        // Marked as loading so that bottom-reached events fired while the list is being emptied
        // and refilled start no second request; a successful response clears it.
        isLoading = true;
        isLastpage = false;
        story_ArrayList.clear();
        story_recycler_adapter.notifyDataSetChanged();
        getUserStory();
    }

    private void getUserStory() {
        PawInHandInterface apiService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        // pageNum 1 gives offset 0, then pageNum 2 gives offset 10, and so on, matching the page
        // size of 10 passed below.
        int offset = (pageNum++ - 1) * 10;
        // Captured per request; any later call (refresh, reload, next page) bumps
        // requestGeneration and makes this callback stale.
        final int generation = ++requestGeneration;
        Call<List<Story>> call = apiService.getFellowStoryList(offset, 10);
        call.enqueue(new Callback<List<Story>>() {
            @Override
            public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {
                // Ignoring stale replies keeps an old page from being appended after a refresh has
                // cleared the list.
                if (generation != requestGeneration) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    List<Story> story_List = response.body();
                    // A short page, for example 7 stories, means the server has nothing past it.
                    if (story_List.size() < 10) {
                        isLastpage = true;
                    }
                    story_ArrayList.addAll(story_List);
                    story_recycler_adapter.notifyDataSetChanged();
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Story>> call, Throwable t) {
                if (generation != requestGeneration) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLastpage = true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a RESULT_OK coming back from the request code 2 launch reloads; other results leave
        // the list as it is.
        if (resultCode == RESULT_OK && requestCode == 2) {
            pageNum = 1;
            isLoading = true;
            isLastpage = false;
            story_ArrayList.clear();
            story_recycler_adapter.notifyDataSetChanged();
            getUserStory();
        }
    }
}
