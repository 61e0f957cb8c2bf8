/*
 * Shows a paged list of blog entries of the type passed in the launching intent, fetching 10 at a
 * time through a Retrofit service. The adapter reports when its last row is bound, which starts
 * the next page unless a load is running or the last page was seen; a swipe refresh empties the
 * list and starts again from the first page. Paging state lives in pageNum and the static
 * isLoading and isLastpage flags, and blogCall marks the newest request so replies to older ones
 * are dropped. Tapping a row records a click on the server and opens the entry in
 * BlogWebViewActivity.
 */
package lost.animal.lounge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.blog.BlogWebViewActivity;
import lost.animal.main.R;
import lost.animal.object.Blog;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoungeMoreActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final int VERTICAL_ITEM_SPACE = 25;
    private RecyclerView blog_recycler_view;
    private LoungeMoreListAdapter blog_recycler_adapter;
    private RecyclerView.LayoutManager layoutManager;

    List<Blog> blog_ArrayList;

    /**
     * Static, so the values outlive an activity instance; onCreate resets both before its first
     * load.
     */
    public static boolean isLoading = false;
    public static boolean isLastpage = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ImageView back_Btn;
    private TextView title_TextView;

    private String type;
    private String title;

    /**
     * 1-based number of the next page to request; getBlogListByType turns it into an offset and
     * advances it.
     */
    private int pageNum = 1;

    /**
     * Newest request sent; callbacks that arrive for any other call return early.
     */
    private Call<List<Blog>> blogCall;

    private RequestManager mGlideRequestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lounge_more);

        mGlideRequestManager = Glide.with(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");

        title_TextView = (TextView) findViewById(R.id.lounge_more_condition_textview);
        title_TextView.setText(title);


        back_Btn = (ImageView) findViewById(R.id.lounge_more_back_btn);
        back_Btn.setOnClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.lounge_more_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        //블로그 배너 리스트 어답터 설정
        //블로그 배너 목록화면 처리 코드 시작
        blog_recycler_view = (RecyclerView) findViewById(R.id.lounge_more_recycler_view);
        blog_recycler_view.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        blog_recycler_view.setLayoutManager(layoutManager);

        blog_ArrayList = new ArrayList<>();

        blog_recycler_view = (RecyclerView) findViewById(R.id.lounge_more_recycler_view);
        blog_recycler_view.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        blog_recycler_view.setLayoutManager(layoutManager);

        blog_ArrayList = new ArrayList<>();

        blog_recycler_adapter = new LoungeMoreListAdapter(LoungeMoreActivity.this, blog_ArrayList, mGlideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                // The click-count request is sent without waiting for it, and the tapped Blog
                // object itself is passed as the extra.
                increaseBlogClickCount(blog_ArrayList.get(position).getIdx());
                Intent intent = new Intent(LoungeMoreActivity.this, BlogWebViewActivity.class);
                intent.putExtra("blog", blog_ArrayList.get(position));
                // If BlogWebViewActivity is already in the task, the activities above it are
                // cleared rather than stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                LoungeMoreActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        blog_recycler_view.setAdapter(blog_recycler_adapter);

        blog_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        blog_recycler_adapter.setOnBottomReachedListener(new OnBottomReachedListener() {

            @Override
            public void onBottomReached(int position) {
                // Blocks overlapping requests and requests past the end; isLoading is set before
                // the call, so later binds of the last row do nothing until a reply clears it.
                if (!isLoading && !isLastpage) {
                    isLoading = true;
                    getBlogListByType();
                }
            }
        });

        pageNum = 1;

        isLoading = false;
        isLastpage = false;
        getBlogListByType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lounge_more_back_btn:
                this.finish();
                break;
        }

    }

    @Override
    public void onRefresh() {
        pageNum = 1;

        // Set to true so bottom-reached callbacks cannot start a second request while the refresh
        // request is pending.
        isLoading = true;
        isLastpage = false;
        blog_ArrayList.clear();
        blog_recycler_adapter.notifyDataSetChanged();
        getBlogListByType();
    }

    public void getBlogListByType() {
        PawInHandInterface httpInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        // The offset uses pageNum before the increment: page 1 asks for offset 0 with 10 items and
        // leaves pageNum at 2, so the next call uses offset 10.
        Call<List<Blog>> call = httpInterface.getBlogListByType(type, (pageNum++ - 1) * 10, 10);
        // Replacing blogCall makes any earlier request still in flight stale, such as a scroll
        // load overtaken by a refresh.
        blogCall = call;

        call.enqueue(new Callback<List<Blog>>() {
            @Override
            public void onResponse(Call<List<Blog>> call, Response<List<Blog>> response) {
                // A reply for a call that is no longer blogCall is dropped, so stale results are
                // not appended after a refresh.
                if (call != blogCall) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    if (response.isSuccessful()) {
                        List<Blog> temp_blog = response.body();
                        // Fewer than 10 entries means no further page: 4 returned sets isLastpage
                        // and stops the bottom-reached trigger.
                        if (temp_blog.size() < 10) {
                            isLastpage = true;
                        }
                        // This is the same list instance the adapter holds, so adding here and
                        // then calling notifyDataSetChanged shows the new rows.
                        blog_ArrayList.addAll(temp_blog);
                        blog_recycler_adapter.notifyDataSetChanged();
                        isLoading = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Blog>> call, Throwable t) {
                if (call != blogCall) {
                    return;
                }
                // Only the refresh spinner is stopped; the list is left as it was.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sends the click-count request for one blog index; its reply changes nothing on screen.
     */
    private void increaseBlogClickCount(int blog_idx) {
        PawInHandInterface httpInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResponseBody> call = httpInterface.increaseBlogClickCount(blog_idx);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
