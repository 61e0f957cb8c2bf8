/*
 * Lists the stories liked by the nickname in the launching intent, in a vertical RecyclerView
 * fetched ten at a time. getUserStory requests the next page and appends it to story_ArrayList,
 * which the adapter holds directly. The adapter's bottom-reached callback asks for more while
 * isLoading and isLastpage allow. A swipe refresh, or an OK result from the detail screen, clears
 * the list and reloads from page one, and tapping a story opens its detail with a slide
 * transition.
 */
package lost.animal.account.profile.storylike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileStoryLikeActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView back_Btn;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView story_recycler_view;
    private RecyclerView.LayoutManager layoutManager;
    private ProfileStoryLikeAdapter story_recycler_adapter;
    List<Story> story_ArrayList;
    /**
     * Static, so these flags are shared by every instance of this activity; onCreate resets them
     * before the first request.
     */
    public static boolean isLoading;
    public static boolean isLastpage;

    /**
     * Next page to request; getUserStory reads and increments it in one step.
     */
    private int pageNum = 1;

    /**
     * Latest request; callbacks whose call is not this one are ignored, so replies to pages from
     * before a refresh cannot land in the cleared list.
     */
    private Call<List<Story>> mStoryCall;

    private RequestManager mGlideRequestManager;

    private static final int VERTICAL_ITEM_SPACE = 25;


    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_story_like);

        mGlideRequestManager = Glide.with(this);
        nickname = getIntent().getStringExtra("nickname");

        back_Btn = (ImageView) findViewById(R.id.profile_story_like_back_btn);
        back_Btn.setOnClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.profile_story_like_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        story_recycler_view = (RecyclerView) findViewById(R.id.profile_story_like_story_recycler_view);
        story_recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(ProfileStoryLikeActivity.this);
        story_recycler_view.setLayoutManager(layoutManager);

        story_ArrayList = new ArrayList<>();
        // The cast holds because story_ArrayList was just created as an ArrayList; the adapter
        // gets that same list, so appends here show after notifyDataSetChanged.
        story_recycler_adapter = new ProfileStoryLikeAdapter(ProfileStoryLikeActivity.this, (ArrayList<Story>) story_ArrayList, mGlideRequestManager,
                new ClickListener() {
                    @Override
                    public void onPositionClicked(int position) {
                        Intent intent = new Intent(ProfileStoryLikeActivity.this, StoryDetailActivity.class);
                        // The position comes from the adapter and indexes the same list, so the
                        // story passed is the one shown in that row.
                        intent.putExtra("story", story_ArrayList.get(position));
                        // Request code 2 is the one onActivityResult checks before reloading.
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
                // isLoading is set before the request, so repeated bottom-reached calls during one
                // fetch start only one request.
                if (!isLoading && !isLastpage) {

                    isLoading = true;

                    getUserStory();
                }
            }
        });


        pageNum = 1;
        isLoading = false;
        isLastpage = false;

        getUserStory();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_story_like_back_btn :
                finish();
                break;
        }
    }



    @Override
    public void onRefresh() {

        // isLoading is set true rather than false so the bottom-reached callback stays idle while
        // the emptied list waits for its first page.
        pageNum = 1;
        isLoading = true;
        isLastpage = false;
        story_ArrayList.clear();
        story_recycler_adapter.notifyDataSetChanged();

        getUserStory();
    }


    /**
     * The offset is (pageNum - 1) * 10 taken before the increment: page 1 asks for offset 0 and
     * leaves pageNum at 2, then page 2 asks for offset 10.
     */
    private void getUserStory() {

        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        // Pages of 10 items; the offset is derived from the current page number
        Call<List<Story>> callRetrofit = pawInHandInterface.getLikeStoryListByNickname(nickname, (pageNum++ - 1) * 10, 10);
        mStoryCall = callRetrofit;
        callRetrofit.enqueue(new Callback<List<Story>>() {
            @Override
            public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {
                if (call != mStoryCall) return;
                // The spinner is stopped on every outcome of the latest request, including unsuccessful responses.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    List<Story> arr = response.body();
                    // Fewer than 10 items, including an empty list, marks the end; a full page
                    // keeps paging open.
                    if (arr.size() < 10) isLastpage = true;
                    story_ArrayList.addAll(arr);
                    story_recycler_adapter.notifyDataSetChanged();
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Story>> call, Throwable t) {
                if (call != mStoryCall) return;
                mSwipeRefreshLayout.setRefreshing(false);
                // A failure stops paging and leaves isLoading as it was; only a refresh or an OK
                // result from the detail screen starts paging again.
                isLastpage = true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent pdata) {
        super.onActivityResult(requestCode, resultCode, pdata);

        if (RESULT_OK == resultCode && 2 == requestCode) {
            pageNum = 1;
            isLoading = true;
            isLastpage = false;
            story_ArrayList.clear();
            story_recycler_adapter.notifyDataSetChanged();

            getUserStory();
        }
    }
}
