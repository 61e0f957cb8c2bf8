/*
 * Shows a paged list of stories from followed users, loaded ten at a time from the REST service
 * and appended as the user scrolls, with swipe-to-refresh and a loading footer. Views are inflated
 * in onCreateView, but the list, adapter and footer are built only the first time the fragment
 * becomes visible, so the refresh, scroll and result handlers rely on that setup having run. The
 * static isLoading and isLastpage flags, together with pageNum, gate each request, and list
 * callbacks act only for the newest call. The add button checks login in preferences, then phone
 * verification on the server, before it opens the story editor.
 */
package lost.animal.fragment.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.account.login.LogInActivity;
import lost.animal.auth.AuthTelActivity;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.story.StoryFollowingListAdapter;
import lost.animal.story.add.StoryAddActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStoryFollowing extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Guards the lazy setup in setUserVisibleHint so the list and footer are built once per
     * instance.
     */
    private Boolean isFragmentShown = false;
    private ListView story_ListView;
    private StoryFollowingListAdapter story_FollowingListAdapter;
    private ArrayList<Story> story_ArrayList;
    private LinearLayout loadingLayout;

    /**
     * One-based number of the next page to request; getStoryList turns it into an offset and
     * advances it.
     */
    private int pageNum = 1;
    /**
     * The most recent list request; callbacks from any other call are dropped, so a refresh cannot
     * be mixed with an older page.
     */
    private Call<List<Story>> storyCall;

    private RequestManager mGlideRequestManager;
    /**
     * Static, so it is shared by every instance of this fragment; true while a page request is in
     * flight, and it stops the scroll listener from starting another.
     */
    public static boolean isLoading = false;
    /**
     * Set once a short page or a failure shows there is nothing more to fetch.
     */
    public static boolean isLastpage = false;

    private ImageButton addBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the flags left by a previous instance, since the static values survive.
        isLastpage = false;
        isLoading = false;
        view = inflater.inflate(R.layout.fragment_story_following, container, false);
        // The Glide manager is tied to this fragment's lifecycle and handed to the adapter for
        // loading row images.
        mGlideRequestManager = Glide.with(this);

        addBtn = (ImageButton) view.findViewById(R.id.story_following_add_btn);
        addBtn.setOnClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_story_following_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs the inflated view, so a visibility hint that arrives before onCreateView is
        // ignored here.
        if (isVisibleToUser && !isFragmentShown && view != null) {
            isFragmentShown = true;

            story_ListView = (ListView) view.findViewById(R.id.fragment_story_following_listview);
            story_ArrayList = new ArrayList<Story>();

            story_FollowingListAdapter = new StoryFollowingListAdapter(getActivity(), R.layout.story_listrow, story_ArrayList, mGlideRequestManager);

            // Loading View
            loadingLayout = (LinearLayout) View.inflate(getActivity(), R.layout.loading, null);
            loadingLayout.setOnClickListener(null);
            // Adds the loading footer; it also counts in totalItemCount, so the empty list reports
            // one item and the scroll listener can request the first page.
            story_ListView.addFooterView(loadingLayout);
            story_ListView.setAdapter(story_FollowingListAdapter);
            story_ListView.setOnScrollListener(listViewOnScrollListener);

            story_ListView.setOnItemClickListener(listViewOnItemClickListener);
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging to the first page and marks a load in progress, so the scroll listener
        // cannot fire a second request while the list is cleared.
        pageNum = 1;
        isLoading = true;
        isLastpage = false;
        loadingLayout.setVisibility(View.VISIBLE);
        story_ArrayList.clear();
        story_FollowingListAdapter.notifyDataSetChanged();
        getStoryList();
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; clicks from other views fall through.
        switch (v.getId()) {
            case R.id.story_following_add_btn:
                // 유저가 로그인 되어 있는지 체크하고 게시글 추가 허용
                SharedPreferences prefs = getActivity().getSharedPreferences("account", Context.MODE_PRIVATE);
                // A missing isLogIn value defaults to NO, so a user with no stored account state
                // is treated as logged out.
                String isLogIn = prefs.getString("isLogIn", "NO");
                final String email = prefs.getString("email", "");
                if (isLogIn.equals("NO")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("알 림").setMessage("로그인 후 사용할 수 있습니다.").setCancelable(true).setPositiveButton("로그인",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Intent intent = new Intent(getActivity(), LogInActivity.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                }
                            }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // 입력 전 전화번호 인증이 되어 있는지 확인
                    getTelByEmail(email);
                }
                break;
        }
    }

    public void getStoryList() {
        // The nickname selects whose followed stories to fetch; it is empty when none is stored.
        SharedPreferences prefs = getContext().getSharedPreferences("account", Context.MODE_PRIVATE);
        String nickname = prefs.getString("nickname", "");

        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());

        // Computes the offset from the current page and advances pageNum in one step: page 1 gives
        // offset 0, page 2 gives 10, and page 3 gives 20.
        int offset = (pageNum++ - 1) * 10;
        // The page size of 10 here must match the size check in onResponse that decides the last
        // page.
        Call<List<Story>> call = service.getFollowingStoryList(nickname, offset, 10);
        storyCall = call;
        call.enqueue(new Callback<List<Story>>() {
            @Override
            public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {
                // Drops responses from a request that a later call to getStoryList has replaced.
                if (call != storyCall) return;
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    List<Story> list = response.body();
                    // A short page means the server has no more rows: 7 items on page 3 sets
                    // isLastpage and hides the footer, while exactly 10 leaves paging open.
                    if (list.size() < 10) {
                        isLastpage = true;
                        loadingLayout.setVisibility(View.GONE);
                    }
                    story_ArrayList.addAll(list);
                    story_FollowingListAdapter.notifyDataSetChanged();
                    // Cleared here so the next scroll to the end can fetch the following page.
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Story>> call, Throwable t) {
                if (call != storyCall) return;
                // A failed request hides the refresh spinner and the footer.
                mSwipeRefreshLayout.setRefreshing(false);
                loadingLayout.setVisibility(View.GONE);
                isLastpage = true; // 에러가 발생하면 다음페이지가 없다고 간주
            }
        });
    }

    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 리스트뷰의 마지막 셀의 끝에 스크롤이 이르렀을때
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                // Requires a non-empty list, no request in flight and paging not exhausted;
                // setting isLoading before the call keeps repeated scroll events from sending
                // duplicates.
                if (totalItemCount != 0 && !isLoading && !isLastpage) {
                    isLoading = true;
                    getStoryList(); // 페이지 추가
                }
            }
        }
    };

    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View _view, int position, long id) {
            // Uses the adapter position directly, which matches the data index because the footer
            // comes after all stories.
            Story item = story_FollowingListAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
            intent.putExtra("story", item);
            // Request code 2 lets onActivityResult reload the list when the detail screen returns
            // RESULT_OK.
            startActivityForResult(intent, 2);
            getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; other results keep the current list and paging state.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1: // 게시글 업로드 후 입력 액티비티에서 돌아왔을 경우
                        // Same reset as onRefresh: start again from page 1 with the footer shown
                        // and the list emptied.
                        pageNum = 1;
                        isLoading = true;
                        isLastpage = false;
                        loadingLayout.setVisibility(View.VISIBLE);
                        story_ArrayList.clear();
                        story_FollowingListAdapter.notifyDataSetChanged();
                        getStoryList();
                        break;
                    case 2: // 게시글 삭제 후 디테일 액티비티에서 돌아왔을 경우
                        pageNum = 1;
                        isLoading = true;
                        isLastpage = false;
                        loadingLayout.setVisibility(View.VISIBLE);
                        story_ArrayList.clear();
                        story_FollowingListAdapter.notifyDataSetChanged();
                        getStoryList();
                        break;
                }
                break;
        }
    }

    /**
     * Asks the server whether the account with this email has a verified phone, and opens the
     * story editor only then; otherwise it prompts for verification.
     */
    private void getTelByEmail(String email) {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
        Call<ResultClass> call = service.getTelByEmail(email);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()) {
                    ResultClass rc = response.body();
                    String result = rc.getResult();
                    String resultInfo = rc.getResultInfo();

                    // Only the literal YES counts as verified; any other result leads to the
                    // verification prompt.
                    if (result.equals("YES")) { // 전화번호 인증이 되어 있을 경우
                        Intent intent = new Intent(getActivity(), StoryAddActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Request code 1 ties this launch to the reload branch in
                        // onActivityResult.
                        startActivityForResult(intent, 1);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else { // 전화번호 인증이 되어있지 않을 경우
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("알 림").setMessage("휴대폰 인증 후 사용할 수 있습니다.").setCancelable(true).setPositiveButton("인증하기",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        Intent intent = new Intent(getActivity(), AuthTelActivity.class);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                    }
                                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
            }
        });
    }
}
