/*
 * Shows one fellow's stories, using the Fellow passed in the launching intent, in a vertically
 * paged list backed by FellowReviewListAdapter. Pages of 10 are requested by offset, and pageNum
 * advances on each request; the adapter's bottom-reached callback fetches the next page unless a
 * load is running or the last page was seen. Pull-to-refresh and a RESULT_OK return from the story
 * detail screen both clear the list and restart at page 1, bumping requestGeneration so that late
 * answers to older requests are dropped. isLoading and isLastpage are static, so every instance of
 * this activity shares them.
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

public class FellowStoryListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView back_Btn, home_Btn;
    private BackAndHomeClickListenerSetter backAndHome;
    private RequestManager mGlideRequestManager;
    private RecyclerView story_recycler_view;
    private RecyclerView.LayoutManager layoutManager;
    private FellowReviewListAdapter story_recycler_adapter;
    List<Story> story_ArrayList;
    private Fellow fellow;

    private int pageNum=1;
    /**
     * requestGeneration changes on refresh, so responses to requests sent before it are ignored.
     */
    private int requestGeneration;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public static boolean isLoading;
    public static boolean isLastpage;
    /**
     * Gap passed to VerticalSpaceItemDecoration between rows.
     */
    private static final int VERTICAL_ITEM_SPACE = 25;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fellow_story_list);

        mGlideRequestManager = Glide.with(this);
        // Required: getUserStory reads the fellow's email for every page request.
        fellow = (Fellow) getIntent().getSerializableExtra("fellow");

        back_Btn = (ImageView)findViewById(R.id.fellow_story_list_back_btn);
        home_Btn = (ImageView)findViewById(R.id.fellow_story_list_home_btn);
        backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.fellow_story_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        story_recycler_view = (RecyclerView)findViewById(R.id.fellow_story_list_story_recycler_view);
        story_recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        story_recycler_view.setLayoutManager(layoutManager);

        story_ArrayList = new ArrayList<Story>();
        // Row taps open the detail screen with request code 2, the code onActivityResult reloads
        // on.
        story_recycler_adapter = new FellowReviewListAdapter(this, story_ArrayList, mGlideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                Intent intent = new Intent(FellowStoryListActivity.this, StoryDetailActivity.class);
                intent.putExtra("story", story_ArrayList.get(position));
                startActivityForResult(intent, 2);
                overridePendingTransition(
                        R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_left);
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
                // Setting isLoading before the call keeps repeated binds of the last row from
                // sending duplicate page requests.
                if(!isLoading && !isLastpage) {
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
        requestGeneration++;
        // isLoading stays true during the refresh so that a bottom-reached callback cannot start a
        // second request before page 1 arrives.
        isLoading = true;
        isLastpage = false;
        story_ArrayList.clear();
        story_recycler_adapter.notifyDataSetChanged();
        getUserStory();
    }

    private void getUserStory(){
        // Captured at send time and compared when the answer comes back.
        final int generation = requestGeneration;
        PawInHandInterface pawInHandInterface =
                ServiceGenerator.createRestService(PawInHandInterface.class, this);

        Call<List<Story>> call
                = pawInHandInterface.getUserStoryListByEmail(fellow.getUser_email(), (pageNum-1)* 10, 10);
        // Advanced when the request is sent, so a later request asks for the next offset even if
        // this one fails.
        pageNum++;

        call.enqueue(new Callback<List<Story>>() {
            @Override
            public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {
                if (generation != requestGeneration) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if(response.isSuccessful()){
                    List<Story> temp_list = response.body();

                    // A short page marks the end; if the final page holds exactly 10, one more
                    // request returns fewer and sets the flag then.
                    if(temp_list.size() < 10){
                        isLastpage = true;
                    }

                    story_ArrayList.addAll(temp_list);
                    story_recycler_adapter.notifyDataSetChanged();
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Story>> call, Throwable t) {
                if (generation != requestGeneration) {
                    return;
                }
                // A network failure also stops paging until a refresh or reload resets the flags.
                mSwipeRefreshLayout.setRefreshing(false);
                //network error
                isLastpage = true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 2 comes from both the row tap here and the thumbnail tap in the adapter, so either
        // path reloads from page 1 on RESULT_OK.
        if (resultCode==RESULT_OK && requestCode==2) {
            pageNum = 1;
            requestGeneration++;
            isLoading = true;
            isLastpage = false;
            story_ArrayList.clear();
            story_recycler_adapter.notifyDataSetChanged();
            getUserStory();
        }
    }
}
