package lost.animal.account.profile.comment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.account.profile.comment.ProfileCommentListAdapter;
import lost.animal.comment.Comment;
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

/**
 * Shows the comments a user left on stories, ten per page, with pull-to-refresh and more rows
 * loaded at the bottom.
 */
public class FragmentProfileCommentStory extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final int VERTICAL_ITEM_SPACE = 25;
    private View view = null;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RequestManager mGlideRequestManager;
    private RecyclerView comment_recycler_view;
    private ProfileCommentListAdapter comment_RecyclerAdapter;
    private ArrayList<Comment> comment_ArrayList;
    private RecyclerView.LayoutManager layoutManager;
    public static String type;
    private String nickname;
    public int pageNum = 1 ; // page 번호
    public boolean isLoading =false; // list 가 초기 상태로 담고 있는 아이템이 없는 상태로 로딩 되지 않게 하기 위해서 초기 false 값 지정
    public boolean isLastpage = false; // 마지막 페이지 인지 확인하는 변수
    private Call<List<Comment>> pendingCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile_comment_story, container, false);
        // Arguments must exist before this fragment is shown. A missing "nickname" is sent as an
        // empty string.
        nickname = getArguments().getString("nickname", "");
        mGlideRequestManager = Glide.with(this);
        mSwipeRefreshLayout = view.findViewById(R.id.profile_comment_story_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        comment_recycler_view = view.findViewById(R.id.profile_comment_story_recycler_view);
        comment_recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        comment_recycler_view.setLayoutManager(layoutManager);

        // 리스트 초기생성 후
        comment_ArrayList = new ArrayList<>();
        // The adapter keeps this same list, so it is changed only in place with clear and addAll.
        // Assigning a new list would leave the adapter on the old one.
        comment_RecyclerAdapter = new ProfileCommentListAdapter(getActivity(), comment_ArrayList, mGlideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                // The story index is made a String here and parsed back to an int in getStoryInfo.
                getStoryInfo(comment_ArrayList.get(position).getStory_idx() + "");
            }

            @Override
            public void onLongClicked(int position) {
            }
        });

        comment_recycler_view.setAdapter(comment_RecyclerAdapter);
        // item 사이에 간격주기
        VerticalSpaceItemDecoration verticalSpaceHeight = new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE);
        comment_recycler_view.addItemDecoration(verticalSpaceHeight);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.devider));
        comment_recycler_view.addItemDecoration(dividerItemDecoration);
        // 리스트 맨 아래에 도달하면 다음 페이지를 불러온다.
        comment_RecyclerAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // isLoading is set before the call, so extra bottom events during a pending page
                // trigger no duplicate request.
                if (!isLoading && !isLastpage) {
                    isLoading = true;
                    getCommentList();
                }
            }
        });
        // These fields outlive the view, so paging restarts from page 1 on every view creation.
        pageNum = 1;
        isLoading = false;
        isLastpage = false;
        getCommentList();

        return view;
    }
    // swipe refresh layout 에 OnRefreshListener interface 를 implements 하고
    // 해당 interface 에서 호출 하는 onRefresh() method 를 override 한다.
    @Override
    public void onRefresh() {
        pageNum = 1; // 페이지 넘버를 초기화 하고
        // This is reset in onResponse once the refreshed first page is added.
        isLoading = true; // 새로운 데이터를 불러오는 동안에는 스크롤을 했을때 새로운 데이터를 불러오지 않기 위해
        isLastpage = false; // 리프레쉬중에도 마지막 페이지가 아니라고 봐야 한다.
        // 모든 아이템을 지우고 새롭게 불러온다.
        comment_ArrayList.clear();
        // Notify right after clear so the adapter does not keep rows that no longer exist.
        comment_RecyclerAdapter.notifyDataSetChanged();
        getCommentList();
    }

    private void getCommentList() {
        PawInHandInterface restService = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
        // The offset uses pageNum before the increment. Page 1 gives offset 0 and page 4 gives
        // offset 30, each with limit 10.
        Call<List<Comment>> call = restService.getCommentsByNickname("story", nickname, (pageNum++ - 1) * 10, 10);
        pendingCall = call;
        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (call != pendingCall) return;
                // This runs on every response, so the spinner stops even when the call did not
                // succeed.
                mSwipeRefreshLayout.setRefreshing(false); // 일단 화면에 있는 refresh 동작을 멈추고

                if(response.isSuccessful()){
                    List<Comment> list = response.body();

                    // 마지막 인지 확인 하기 위해서 성공적으로 받은 데이터의 리스트 개수를 확인 한다.
                    // 만약 가져온 데이터가 10보다 작다면 더이상 불러올 데이터가 없다고
                    // 판단하고 isLastpage 를 true 처리 한다.
                    if(list.size() < 10){
                        // A page under 10 ends paging. A full page of 10 keeps it open, so one
                        // more request can return nothing.
                        isLastpage = true;
                    }

                    // 기존에 있는 리스트에 계속 추가 해준다. 맨 마지막 데이터에 이어서
                    comment_ArrayList.addAll(list);
                    comment_RecyclerAdapter.notifyDataSetChanged();
                    // 모든 작업이 끝나면 isLoading 을 풀어준다
                    // 맨 마지막 부분으로 내려가면서 새로운 데이터를 loading 하도록
                    isLoading = false;
                } else {
                    pageNum--;
                    isLoading = false;
                }
            }
            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                if (call != pendingCall) return;
                mSwipeRefreshLayout.setRefreshing(false);
                pageNum--;
                isLoading = false;
            }
        });

    }
    // 해당 comment 의 idx 값으로 상세 정보를 불러와 상세 화면을 연다.
    private void getStoryInfo(String story_idx) {
        PawInHandInterface restService = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
        Call<Story> call = restService.getStory(Integer.parseInt(story_idx));
        call.enqueue(new Callback<Story>() {
            @Override
            public void onResponse(Call<Story> call, Response<Story> response) {
                if (response.isSuccessful() && isAdded()) {
                    Story story = response.body();
                    Intent i = new Intent(getActivity(), StoryDetailActivity.class);
                    i.putExtra("story", story);
                    // If StoryDetailActivity is already in the task, the activities above it are
                    // closed instead of opening a second copy.
                    i.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    // This must come after startActivity so the slide transition applies to that
                    // launch.
                    getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            }

            @Override
            public void onFailure(Call<Story> call, Throwable t) {
            }
        });
    }
}
