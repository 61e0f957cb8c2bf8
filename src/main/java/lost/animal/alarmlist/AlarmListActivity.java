/*
 * Shows the signed-in account's notifications as a list fetched ten at a time, appending a page
 * when the user scrolls to the end and starting over on pull-to-refresh. onCreate reads the
 * account email and wires the list, adapter, loading footer and listeners. The scroll listener and
 * onRefresh both call getAlarmList, which requests the page at pageNum and appends the result. The
 * static isLoading and isLastpage flags decide whether another request may start. Tapping a
 * comment row first fetches the referenced item by its ref_idx, then opens that item's detail
 * screen.
 */
package lost.animal.alarmlist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.benefit.Benefit;
import lost.animal.benefit.BenefitDetailActivity;
import lost.animal.blog.BlogWebViewActivity;
import lost.animal.lost.detail.LostAnimalDetailActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.object.Blog;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.AnimalListContents;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;
import lost.animal.webview.MyWebViewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlarmListActivity extends Activity  implements SwipeRefreshLayout.OnRefreshListener {

    private ListView alarmlist_ListView;
    private ArrayList<Alarm> alarmlist_ArrayList;
    private AlarmListAdapter alarmlist_ListAdapter;
    private ImageView back_Btn, home_Btn;
    private BackAndHomeClickListenerSetter backAndHome;

    private String isLogIn;
    private String email;
    private String nickname;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Static, so these values outlive one instance of this screen; the callbacks and onRefresh
     * write them. isLoading blocks a second page request while one is pending, and isLastpage
     * stops paging once a short page or an error arrives.
     */
    public static boolean isLoading;
    public static boolean isLastpage;
    /**
     * One-based number of the next page to request; getAlarmList turns it into a starting position
     * and advances it.
     */
    public static int pageNum = 1;

    /**
     * Footer row shown under the notifications while more pages may follow, hidden once the last
     * page or an error is reached.
     */
    private LinearLayout loadingLayout;

    /**
     * The most recent page request; callbacks of any earlier request compare against it and return
     * without touching the list.
     */
    private Call<List<Alarm>> alarmListCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);


        /* 뒤로가기 및 홈버튼 클릭 이벤트 리스너에 등록 */
        back_Btn = (ImageView) findViewById(R.id.alarmlist_back_btn);
        home_Btn = (ImageView) findViewById(R.id.alarmlist_home_btn);
        backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.alarmlist_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);


        /* 데이터 변수 초기화 */
        isLastpage = false;  isLoading = false;
        // The paging values are static and keep whatever a previous visit left, so they are reset
        // before the list can ask for its first page.
        pageNum = 1;

        /* sharedpreference에서 로그인 유무 및 아이디 닉네임 정보 불러오기 */
        SharedPreferences accountPref = getSharedPreferences("account", MODE_PRIVATE);
        isLogIn = accountPref.getString("isLogIn", "NO");
        email = accountPref.getString("email", "");
        // email identifies whose notifications getAlarmList asks for and falls back to an empty
        // string when nothing is stored.
        nickname = accountPref.getString("nickname", "");

        /* 변수에 매칭 */
        alarmlist_ListView = (ListView) findViewById(R.id.alarmlist_listview);

        /* 배열 */
        alarmlist_ArrayList = new ArrayList<>();
        // The adapter is given this same list instance, so adding to or clearing it here followed
        // by notifyDataSetChanged is how the rows change.
        alarmlist_ListAdapter = new AlarmListAdapter(this, R.layout.alarmlist_listrow, alarmlist_ArrayList);


        loadingLayout = (LinearLayout)View.inflate(this, R.layout.loading, null);
        // Setting a click listener, even an empty one, makes the footer clickable, so it takes
        // taps itself instead of passing them to the item-click listener, whose getItem has no row
        // for the footer's position.
        loadingLayout.setOnClickListener(null);

        // onCreate requests nothing itself. The footer counts in the list's totalItemCount, so the
        // scroll check sees one item even before any rows exist, and that is what triggers the
        // first page request.
        alarmlist_ListView.addFooterView(loadingLayout);

        /* list view에 연결 */
        alarmlist_ListView.setAdapter(alarmlist_ListAdapter);

        /* List View setup */
        alarmlist_ListView.setOnScrollListener(listViewOnScrollListener);
        alarmlist_ListView.setOnItemClickListener(listViewOnItemClickListener);
    }

    @Override
    public void onRefresh() {
        /*
        * 알림 리스트 새자료 생성하면서 데이터 초기화
        * */
        pageNum = 1;
        // isLoading is raised before the list is emptied, so a scroll callback fired while it is
        // empty cannot start a second request alongside this one.
        this.isLoading = true;
        this.isLastpage = false;

        // The footer may have been hidden by an earlier last page or error, so it is shown again
        // for the new first page.
        loadingLayout.setVisibility(View.VISIBLE);

        alarmlist_ArrayList.clear();
        alarmlist_ListAdapter.notifyDataSetChanged();

        // This request replaces alarmListCall, so a scroll load still pending when the refresh
        // started is ignored when it returns.
        getAlarmList();
    }

    // 알림 데이터
    // 기존 데이터 가져오기 => 데이터 추가하기
    // 새 데이터 가져오기 => 기존 데이터 지우기, 페이지 넘버 = 1 초기화
    private void getAlarmList() {

        PawInHandInterface mRetrofit = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        // Passes (pageNum - 1) * 10 as the starting position and 10 as the page size; the
        // post-increment advances pageNum for the next call. With pageNum 1 this asks from
        // position 0 and leaves pageNum at 2, so the next call asks from position 10.
        Call<List<Alarm>> listCall = mRetrofit.getAlarmList(email, (pageNum++ - 1) * 10, 10);
        // Stored before enqueue so both callbacks can tell whether they belong to the latest
        // request.
        alarmListCall = listCall;
        listCall.enqueue(new Callback<List<Alarm>>() {
            @Override
            public void onResponse(Call<List<Alarm>> call, Response<List<Alarm>> response) {
                // Without this check, a page from a request overtaken by a refresh would be
                // appended to the freshly cleared list.
                if (call != alarmListCall) return;

                /* refresh가 진행 중이였다면 중지 */
                mSwipeRefreshLayout.setRefreshing(false);

                /* http connection 성공 */
                if(response.isSuccessful()) {
                    /*
                       배열에 불러오기 데이터 저장
                       리스트 뷰 아답터 갱신
                  */

                    List<Alarm> tempList = response.body();
                    // Fewer than ten rows means nothing follows. For example, 7 rows mark the last
                    // page and hide the footer, while exactly 10 leave paging on, so one more
                    // request follows and may come back empty.
                    if(tempList.size() < 10) {
                        isLastpage = true;
                        loadingLayout.setVisibility(View.GONE);
                    }

                    // Appended after the rows already shown, so pages stay in the order the server
                    // returned them.
                    alarmlist_ArrayList.addAll(tempList);

                    /* 알람 리스트를 봤으니 알람리스트의 0번째 항목 idx를 저장해서 sharedpref으로 불러올때 리스트의 0번째 idx와 비교함
                       > 비교해서 안읽음 알람 표시여부 결정
                     */
                    if (!alarmlist_ArrayList.isEmpty()) {
                        // This runs after every successful page. Later pages only append, so item
                        // 0 stays the same and the stored value changes only with the first page
                        // after opening or refreshing.
                        SharedPreferences lastSeenItem = getSharedPreferences("last_see_item", MODE_PRIVATE);
                        SharedPreferences.Editor lastSeenItemEditor = lastSeenItem.edit();
                        lastSeenItemEditor.putString("last_see_alarm_item", alarmlist_ArrayList.get(0).getIdx() + "");
                        lastSeenItemEditor.commit();
                    }

                    alarmlist_ListAdapter.notifyDataSetChanged();

                    /* dataloading 끝 */
                    AlarmListActivity.isLoading = false;

                } else {
                    // On an HTTP error, paging stops until a refresh resets the flags.
                    loadingLayout.setVisibility(View.GONE);
                    isLastpage = true;
                }

            }

            @Override
            public void onFailure(Call<List<Alarm>> call, Throwable t) {
                // A failure of a superseded request is ignored in the same way as its response.
                if (call != alarmListCall) return;

                /* refresh 중이였다면 refreshing 중지 */
                mSwipeRefreshLayout.setRefreshing(false);

                /* footer loading 중지 */
                loadingLayout.setVisibility(View.GONE);

                /* 데이터가 없으므로 마지막 페이지로 인식함 */
                isLastpage = true;


            }
        });
    }


    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // i is a row position, since taps on the footer are taken by the footer itself.
            Alarm alarm = alarmlist_ListAdapter.getItem(i);
            // The type strings here match the ones the adapter uses to build the row text; a type
            // not listed below makes the tap do nothing.
            String alarm_type = alarm.getAlarm_type();

            // 알림 타입별 상세 정보 불러오기
            if(alarm_type.equals("abandon_comment")) {
                // 페이지 idx
                String animal_idx = alarm.getRef_idx();
                // The abandoned-animal lookup sends ref_idx as a string; the other comment lookups
                // below parse it with Integer.parseInt, which throws NumberFormatException unless
                // it is a plain decimal number.
                getAbandonnedAnimalInfo(animal_idx);

            } else if(alarm_type.equals("lost_comment")) {
                String lostanimal_idx = alarm.getRef_idx();
                getLostAnimalInfo(lostanimal_idx);

            } else if(alarm_type.equals("story_comment")) {
                String story_idx = alarm.getRef_idx();
                getStoryInfo(story_idx);

            } else if(alarm_type.equals("benefit_comment")) {
                // 페이지 idx
                String benefit_idx = alarm.getRef_idx();
                getBenefitInfo(benefit_idx);

            } else if(alarm_type.equals("blog_comment")) {
                // 페이지 idx
                String blog_idx = alarm.getRef_idx();
                getBlogInfo(blog_idx);

            } else if(alarm_type.equals("following")) {
                Intent intent = new Intent(AlarmListActivity.this, ProfileMainActivity.class);
                // CLEAR_TOP removes any activities above an existing instance of the target in the
                // back stack instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The sender's user_id is passed under the nickname key the profile screen reads.
                intent.putExtra("nickname", alarm.getUser_id());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            } else if(alarm_type.equals("notice")) {

                // alarm_type : notice
                // ref_idx : redirect url
                Intent intent = new Intent(AlarmListActivity.this, MyWebViewActivity.class);
                // For notice rows ref_idx carries the address of the page to open, not an id.
                intent.putExtra("url", alarm.getRef_idx());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }



        }
    };


    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        // Requests the next page once the last item, footer included, is on screen. With 10 rows
        // plus the footer, firstVisibleItem 4 and visibleItemCount 7 give 11 >= 11, so page 2 is
        // fetched, provided no request is pending and the last page has not arrived.
        @Override
        public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // 아래로 스크롤 중일때 첫번째로 보이는 리스트 idx와 보여지는 리스트 갯수를 더하면 전체 리스트 갯수를 방금 불러온 상태가 됨
            // 그때 데이터 로딩이 끝났고, 마지막 페이지가 아닐때 다음 페이지 데이터 로딩
            if(firstVisibleItem+visibleItemCount >= totalItemCount
                    && totalItemCount != 0 && !isLoading && !isLastpage) {

                // Set before the call, so further scroll callbacks during the request fail the
                // check above and start nothing.
                isLoading = true;

                getAlarmList();
            }

        }
    };

    /* 유기 동물 클릭해서 상세 페이지 불러오기*/
    private void getAbandonnedAnimalInfo(String idx) {
        PawInHandInterface mRetrofit = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        // Looks the animal up by its id and expects a list in the response body.
        Call<AnimalListContents> animalListContentsCall = mRetrofit.getAbandonedAnimalList(idx);
        animalListContentsCall.enqueue(new Callback<AnimalListContents>() {
            @Override
            public void onResponse(Call<AnimalListContents> call, Response<AnimalListContents> response) {
                /* http connection 성공 */
                if(response.isSuccessful()) {


                    List<Animal> animalList = response.body().getAbandonned_animal();
                    // An empty list means the animal was not found, and the tap then does nothing.
                    if (animalList.isEmpty()) return;

                    /* 유기 동물 클릭 이벤트로 넘어가기 */
                    Animal animal = animalList.get(0);
                    Intent intent = new Intent(AlarmListActivity.this, DetailInfoActivity.class);
                    intent.putExtra("animal", animal);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

                }

            }

            // Failures are dropped, so a tap whose lookup fails leaves the user on this list.
            @Override
            public void onFailure(Call<AnimalListContents> call, Throwable t) {

            }
        });
    }

    /* 실종 동물 클릭해서 상세 페이지 불러오기*/
    private void getLostAnimalInfo(String idx) {
        PawInHandInterface mRetrofit = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        // The lost-animal record from the response is handed to its detail screen as the
        // lostanimal extra.
        Call<LostAnimalInfo> lostAnimalInfoCall = mRetrofit.getLostInfo(Integer.parseInt(idx));
        lostAnimalInfoCall.enqueue(new Callback<LostAnimalInfo>() {
            @Override
            public void onResponse(Call<LostAnimalInfo> call, Response<LostAnimalInfo> response) {
                /* http connection 성공 */
                if(response.isSuccessful()) {

                    LostAnimalInfo lostanimalInfo = response.body();

                    /* 클릭 이벤트로 넘어가기 */
                    Intent intent = new Intent(AlarmListActivity.this, LostAnimalDetailActivity.class);
                    intent.putExtra("lostanimal", lostanimalInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            }

            @Override
            public void onFailure(Call<LostAnimalInfo> call, Throwable t) {

            }
        });
    }

    /* 스토리 글 클릭 해서 스토리 상세 페이지 불러오기 */
    private void getStoryInfo(String idx) {
        PawInHandInterface mRetrofit = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        // Same pattern as above: look up by numeric id, then open the detail screen only after a
        // successful response.
        Call<Story> storyCall = mRetrofit.getStory(Integer.parseInt(idx));
        storyCall.enqueue(new Callback<Story>() {
            @Override
            public void onResponse(Call<Story> call, Response<Story> response) {
                /* http connection 성공 */
                if(response.isSuccessful()) {

                    Story story = response.body();

                    /* 클릭 이벤트로 넘어가기 */
                    Intent intent = new Intent(AlarmListActivity.this, StoryDetailActivity.class);
                    intent.putExtra("story", story);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            }

            @Override
            public void onFailure(Call<Story> call, Throwable t) {

            }
        });

    }

    /* 혜택 클릭해서 혜택 상세 페이지 불러오기*/
    private void getBenefitInfo(String idx) {
        PawInHandInterface mRetrofit = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        // The benefit body is passed as the benefit extra once the lookup succeeds.
        Call<Benefit> listCall = mRetrofit.getBenefit(Integer.parseInt(idx));
        listCall.enqueue(new Callback<Benefit>() {
            @Override
            public void onResponse(Call<Benefit> call, Response<Benefit> response) {
                /* http connection 성공 */
                if(response.isSuccessful()) {

                    Benefit benefit = response.body();

                    /* 혜택 클릭 이벤트로 넘어가기 */
                    Intent intent = new Intent(AlarmListActivity.this, BenefitDetailActivity.class);
                    intent.putExtra("benefit", benefit);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

                }
            }

            @Override
            public void onFailure(Call<Benefit> call, Throwable t) {

            }
        });
    }

    /* blog 클릭해서 상세 페이지 불러오기*/
    private void getBlogInfo(String idx) {
        PawInHandInterface mRetrofit = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        // For blog comments, the fetched Blog object, not an address, is what the web view screen
        // receives.
        Call<Blog> listCall = mRetrofit.getBlog(Integer.parseInt(idx));
        listCall.enqueue(new Callback<Blog>() {
            @Override
            public void onResponse(Call<Blog> call, Response<Blog> response) {
                /* http connection 성공 */
                if(response.isSuccessful()) {

                    Blog blog = response.body();

                    /* blog 클릭 이벤트로 넘어가기 */
                    Intent intent = new Intent(AlarmListActivity.this, BlogWebViewActivity.class);
                    intent.putExtra("blog", blog);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

                }
            }

            // As with the other lookups, a failed request simply opens nothing.
            @Override
            public void onFailure(Call<Blog> call, Throwable t) {

            }
        });
    }
}
