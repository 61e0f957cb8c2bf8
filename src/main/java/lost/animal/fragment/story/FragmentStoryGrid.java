/*
 * Shows a paged grid of stories filtered by values kept in shared preferences, and lets the user
 * refresh, change filters, open a story, add one, and turn push-topic subscriptions on or off.
 * onCreateView wires the views, reads the filter preferences, draws the filter summary and fetches
 * page one; later pages are fetched when scrolling reaches the end of the grid. pageNum, isLoading
 * and isLastpage are shared by the scroll listener, onRefresh, onActivityResult and getStoryList,
 * and each reset puts them back to page one, loading and not last before refetching. Results from
 * the search, detail and add screens come back through onActivityResult, which rereads the filters
 * and reloads when the result is OK.
 */
package lost.animal.fragment.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import lost.animal.account.login.LogInActivity;
import lost.animal.account.profile.ProfileStoryAdapter;
import lost.animal.auth.AuthTelActivity;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.story.add.StoryAddActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements three listener interfaces so the same instance handles button clicks, pull-to-refresh
 * and banner slider taps.
 */
public class FragmentStoryGrid extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseSliderView.OnSliderClickListener
{
    private View view;

    /**
     * Mirrors the isStoryAlarmOn preference and decides whether the push button offers subscribe
     * or unsubscribe; it is null until checkPushOnOff runs, so that call must come before any push
     * click is handled.
     */
    private Boolean isAlarmOn;
    private RequestManager mGlideRequestManager;
    /**
     * Next 1-based page that getStoryList will request; getStoryList post-increments it, so after
     * a request it already points one page ahead.
     */
    private int pageNum;
    private int type_position;      // 필터(입양,재회)에 대한 인덱스 포지션
    /**
     * Filter values loaded by getPreference from the story_selection preferences; every list
     * request sends them and updateSearchText shows them, so they must be loaded before either
     * runs.
     */
    private String typename;
    private String cityname;
    private String countryname;
    private String speciesname;
    private String state;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GridView gridView;
    private ArrayList<Story> story_ArrayList;
    private ProfileStoryAdapter adapter;
    private TextView pushTextView;
    private ImageButton searchBtn;
    private ImageButton gridBtn;
    private ImageButton listBtn;
    private ImageButton addBtn;
    private Button pushBtn;
    private TextView condition_TextView;
    /**
     * Set when the fragment first becomes visible to the user; nothing in this class resets it to
     * false.
     */
    private Boolean isFragmentShown = false;

    private LinearLayout story_push_layout;
    /**
     * Sort label that getSortString maps to a server column name; it is also the last segment of
     * the filter summary.
     */
    private String sortname;

    /**
     * Blocks overlapping page requests: it is set before a fetch and cleared only by a successful
     * response.
     */
    private boolean isLoading = false;  // loading in progress
    /**
     * Set when a page returns fewer than ten stories or a request fails, which stops
     * scroll-triggered loads until a reset.
     */
    private boolean isLastpage = false; // last page;

    // ListView Scroll Event
    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires once the last visible row reaches the end of the adapter; for example, with 20
            // items, first index 12 and 8 visible, 12 + 8 >= 20 triggers the page at offset 20.
            // The totalItemCount check stops an empty grid, such as right after a reset, from
            // starting a request here.
            if ((firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount != 0) {
                if (!isLoading && !isLastpage) {
                    isLoading = true;
                    getStoryList();
                }
            }
        }
    };

    // ListView OnItemCliCk Event
    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        // Opens the tapped story in StoryDetailActivity with request code 2, so onActivityResult
        // reloads the grid from page one when the detail screen finishes with RESULT_OK.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            Story story = adapter.getItem(position);
            Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
            intent.putExtra("story",story);
            startActivityForResult(intent, 2);
            // The slide transition is set right after the launch so it applies to that activity
            // start.
            getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    };

    /**
     * Resets paging so a recreated view starts at page one, then wires views in an order the
     * helpers rely on: pushBtn and pushTextView must exist before checkPushOnOff, getPreference
     * must run before updateSearchText and getStoryList, and the refresh layout, list and adapter
     * must exist before the first getStoryList, whose callback touches them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        isLastpage = false;
        pageNum = 1;

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_story_grid,container,false);
        story_push_layout = view.findViewById(R.id.story_gridview_push_layout);

        searchBtn = view.findViewById(R.id.story_gridview_search_btn);
        searchBtn.setOnClickListener(this);

        condition_TextView = view.findViewById(R.id.story_gridview_condition_textview);
        condition_TextView.setSelected(true);

        condition_TextView.setOnClickListener(this);

        // Glide requests made through this manager follow the fragment's lifecycle; the adapter
        // receives the same manager for loading story images.
        mGlideRequestManager = Glide.with(this);

        addBtn = view.findViewById(R.id.story_grid_add_btn);
        addBtn.setOnClickListener(this);

        pushBtn = view.findViewById(R.id.story_gridview_push_button);
        pushBtn.setOnClickListener(this);

        // 그리드뷰 버튼 설정
        gridBtn = view.findViewById(R.id.story_gridview_grid_btn);
        gridBtn.setOnClickListener(this);
        listBtn = view.findViewById(R.id.story_gridview_list_btn);
        listBtn.setOnClickListener(this);

        pushTextView = view.findViewById(R.id.story_gridview_push_textview);
        checkPushOnOff();
        getPreference();
        updateSearchText();

        mSwipeRefreshLayout = view.findViewById(R.id.fragment_story_grid_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The adapter holds this same list object, so callbacks change story_ArrayList and call
        // notifyDataSetChanged instead of creating a new adapter.
        story_ArrayList = new ArrayList<>();
        // 그리드뷰 설정
        gridView = view.findViewById(R.id.fragment_story_grid_gridview);
        adapter = new ProfileStoryAdapter(getActivity(),story_ArrayList,mGlideRequestManager);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(listViewOnScrollListener);
        gridView.setOnItemClickListener(listViewOnItemClickListener);

        // Shows or hides the push bar based on the vertical direction of each finished gesture. It
        // returns false, so the grid still gets every event and keeps scrolling and handling item
        // clicks as usual.
        gridView.setOnTouchListener(new View.OnTouchListener() {

            // firstDragFlag is true between gestures; if a MOVE arrives without this listener
            // having seen its DOWN, the first MOVE sample becomes the start point instead.
            Boolean firstDragFlag = true;
            float startYPosition = 0;
            float endYPosition = 0;


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        startYPosition = event.getY();
                        firstDragFlag = false;
                        break;
                    // 드래그 중
                    case MotionEvent.ACTION_MOVE:
                        if(firstDragFlag){
                            startYPosition = event.getY();
                            firstDragFlag = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        endYPosition = event.getY();
                        firstDragFlag = true;

                        // A finger moving up by more than 10 pixels, for example from 500 to 480,
                        // hides the bar; moves of 10 pixels or less in either direction change
                        // nothing.
                        if(startYPosition > endYPosition && startYPosition - endYPosition > 10) {
                            Log.d("FragmentStoryGrid","스크롤 다운");
                            if(story_push_layout.getVisibility() != View.GONE){
                                story_push_layout.setVisibility(View.GONE);
                                // The animation has zero duration, so the visibility change shows
                                // at once.
                                TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,0);
                                anim.setDuration(0);
                                story_push_layout.setAnimation(anim);
                            }
                        }else if(startYPosition < endYPosition && endYPosition - startYPosition > 10){
                            Log.d("FragmentStoryGrid","스크롤 업");
                            if(story_push_layout.getVisibility() != View.VISIBLE){
                                story_push_layout.setVisibility(View.VISIBLE);
                                TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1);
                                anim.setDuration(0);
                                story_push_layout.setAnimation(anim);
                            }
                        }
                        // Both positions are reset so the next gesture starts from a fresh DOWN
                        // sample.
                        startYPosition = 0;
                        endYPosition = 0;
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        // First page load; isLoading is not set here, but the scroll listener cannot fire while
        // the grid is still empty.
        getStoryList();

        return view;
    }

    /**
     * Only records the first time the fragment is visible to the user; the flag changes from false
     * to true and never back.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (isFragmentShown == false) {
                isFragmentShown = true;
            }
        }
    }
    /**
     * Pull-to-refresh restarts at page one. The list is cleared and the adapter notified before
     * the fetch so old stories vanish at once, and isLoading is set so the scroll listener cannot
     * start a parallel request; getStoryList's callbacks stop the spinner.
     */
    @Override
    public void onRefresh() {
        pageNum = 1;
        isLoading = true;
        isLastpage = false;
        story_ArrayList.clear();
        gridView.setFocusable(false);
        adapter.notifyDataSetChanged();
        getStoryList();
    }

    /**
     * Loads the subscription flag from the selection preferences, default off, and paints the push
     * button and its label to match; the dialogs in onClick repaint them directly whenever they
     * change the same key.
     */
    private void checkPushOnOff()
    {
        SharedPreferences pref = getActivity().getSharedPreferences("selection", Context.MODE_PRIVATE);
        isAlarmOn = pref.getBoolean("isStoryAlarmOn", false);

        if(isAlarmOn){
            pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
            pushTextView.setTextColor(Color.parseColor("#FF7F00"));
        }else{
            pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
            pushTextView.setTextColor(Color.parseColor("#B8B8B8"));
        }
    }

    //푸시 설정 완료 시 진동 울리는 기능
    private void setVibration()
    {
        // Vibrates for 300 milliseconds as feedback once a subscription is confirmed.
        Vibrator vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }

    /**
     * Reads every list filter from the story_selection preferences and falls back to the built-in
     * defaults when none is stored; onActivityResult calls it again so filters saved by the search
     * screen take effect.
     */
    private void getPreference()
    {
        SharedPreferences pref = getActivity().getSharedPreferences("story_selection", Context.MODE_PRIVATE);
        type_position = pref.getInt("type_position", 0);
        typename = pref.getString("typename", "입양/재회 후기");
        sortname = pref.getString("sortname", "최신순");
        cityname = pref.getString("cityname", "모든 지역");
        countryname = pref.getString("countryname", "전 체");
        speciesname = pref.getString("speciesname", "모든 동물");
        state = pref.getString("state","모든스토리");
    }

    /**
     * Dispatches on view id: the push button turns subscriptions on or off through a confirmation
     * dialog, the filter text and the search button both open StorySearchActivity with request
     * code 1, and the add button checks login and the phone check before opening the add screen.
     */
    @Override
    public void onClick(View view)
    {
        Intent intent;

        switch (view.getId())
        {
            case R.id.story_gridview_push_button:

                // Not subscribed yet: the dialog's confirm button subscribes and only then sets
                // isAlarmOn, so cancelling leaves the flag, preferences and button unchanged.
                if(!isAlarmOn){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog
                            .setTitle("알 림")
                            .setMessage("스토리를 구독하시겠습니까? \n\n스토리 주제를 선택하면 알림을 받을 수 있습니다")
                            .setCancelable(true)
                            .setPositiveButton("설정", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    setVibration();
                                    isAlarmOn = true;

                                    String subscribeTopics = "";
                                    // type_position 0 subscribes to one topic per entry of the
                                    // story_type1 array, skipping index 0; any other position
                                    // subscribes to the single topic story plus that position, for
                                    // example 2 gives story2.
                                    if(type_position == 0){ // 전체 주제 선택시
                                        String[] topicList = getResources().getStringArray(R.array.story_type1);
                                        // Topics are joined with slashes so unsubscribe can split
                                        // them back; a four-entry array subscribes story1, story2
                                        // and story3 and stores story1/story2/story3.
                                        for(int i = 1; i < topicList.length; i++){
                                            if(subscribeTopics.equals(""))   {
                                                subscribeTopics = "story" + i;
                                                Log.e("구독하는 주제명",subscribeTopics);
                                                FirebaseMessaging.getInstance().subscribeToTopic(subscribeTopics);
                                            }else{
                                                String subscribeTopic = "story"+i;
                                                Log.e("구독하는 주제명",subscribeTopic);
                                                FirebaseMessaging.getInstance().subscribeToTopic(subscribeTopic);
                                                subscribeTopics += "/" + subscribeTopic;
                                            }
                                        }
                                    }else{  // 1개 주제만 선택할 경우
                                        subscribeTopics = "story" + type_position;
                                        Log.e("구독하는 주제명",subscribeTopics);
                                        FirebaseMessaging.getInstance().subscribeToTopic(subscribeTopics);
                                    }

                                    // The flag and topic string go into the same selection file
                                    // that checkPushOnOff reads; commit writes them synchronously
                                    // before the button is repainted.
                                    SharedPreferences pref = getActivity().getSharedPreferences("selection", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putBoolean("isStoryAlarmOn", true);
                                    editor.putString("story_subscribe", subscribeTopics);
                                    editor.commit();

                                    pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
                                    pushTextView.setTextColor(Color.parseColor("#FF7F00"));
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.cancel(); // 다이얼로그 취소
                                }
                            });
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                }else{
                    // Already subscribed: the confirm button unsubscribes from each stored topic,
                    // clears the stored list and paints the button as off.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    // A centered custom title view is used here in place of the plain title of the
                    // subscribe dialog.
                    TextView title = new TextView(getActivity());
                    title.setText("알  림");
                    title.setPadding(10,15,10,10);
                    title.setGravity(Gravity.CENTER);
                    title.setTextSize(20);

                    alertDialog
                            .setCustomTitle(title)
                            .setMessage("구독을 해제하시겠습니까?")
                            .setCancelable(true)
                            .setPositiveButton("해제", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    isAlarmOn = false;

                                    SharedPreferences pref = getActivity().getSharedPreferences("selection", Context.MODE_PRIVATE);
                                    // Splitting on slashes undoes the join made when subscribing,
                                    // so each topic stored there is unsubscribed here.
                                    String subscribeTopics = pref.getString("story_subscribe", "story_subscribe");
                                    String[] topicList = subscribeTopics.split("/");

                                    for(int i = 0; i < topicList.length; i++){
                                        Log.e("삭제될 구독하는 주제명",topicList[i]);
                                        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicList[i]);
                                    }

                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putBoolean("isStoryAlarmOn", false);
                                    // The empty topic string is stored along with the false flag,
                                    // so the next subscribe starts with no leftover topics.
                                    editor.putString("story_subscribe", "");
                                    editor.commit();

                                    pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
                                    pushTextView.setTextColor(Color.parseColor("#B8B8B8"));
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.cancel(); // 다이얼로그 취소
                                }
                            });
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                }

                break;
            case R.id.story_gridview_condition_textview:
                intent = new Intent(getActivity(), StorySearchActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.story_gridview_search_btn:
                intent = new Intent(getActivity(), StorySearchActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.story_grid_add_btn:
                // Login state comes from the account preferences; any value other than NO counts
                // as logged in, and the stored email is passed to getTelByEmail for the phone
                // check.
                SharedPreferences pref = getActivity().getSharedPreferences("account", Context.MODE_PRIVATE);
                String isLogIn = pref.getString("isLogIn","NO");
                String email = pref.getString("email", "");
                if(isLogIn.equals("NO"))
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog
                            .setTitle("알 림")
                            .setMessage("로그인 후 사용할 수 있습니다.")
                            .setCancelable(true)
                            .setPositiveButton("로그인", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent login = new Intent(getActivity(), LogInActivity.class);
                                    startActivity(login);
                                    getActivity().overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel(); // 다이얼로그 취소
                                }
                            });
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                }else{
                    getTelByEmail(email);
                }

                break;
        }

    }

    /**
     * Requests the next page of ten stories for the current filters and appends it to
     * story_ArrayList, so a caller that wants a fresh list must first clear it and reset pageNum,
     * as onRefresh and onActivityResult do.
     */
    public void getStoryList()
    {
        PawInHandInterface service1 = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());

        // The offset is read before pageNum advances: pageNum 1 gives start 0 and leaves 2;
        // pageNum 3 gives start 20 and leaves 4.
        int start = (pageNum++ - 1) * 10;

        Call<List<Story>> call = service1.getStoryListByCondition(typename,getSortString(),cityname,countryname,speciesname, state,start,10);

        call.enqueue(new Callback<List<Story>>() {
            @Override
            public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {
                // The spinner is stopped for every outcome, since the same call serves both
                // pull-to-refresh and scroll loads.
                mSwipeRefreshLayout.setRefreshing(false);
                if(response.isSuccessful())
                {
                    List<Story> current = response.body();

                    // A short page means no more rows: 25 matching stories arrive as 10, 10 and 5,
                    // and the 5 marks the last page. A full final page needs one more, empty
                    // request before the end is detected.
                    if (current.size() < 10) {
                        isLastpage = true;
                    }

                    story_ArrayList.addAll(current);
                    gridView.setFocusable(false);
                    adapter.notifyDataSetChanged();
                    // isLoading is cleared only here; an unsuccessful status leaves both the list
                    // and the flag as they were.
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Story>> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                isLastpage = true;
            }
        });
    }

    /**
     * Maps the displayed sort label to the column name the server orders by; a label that matches
     * none of the three gives an empty string.
     */
    private String getSortString()
    {
        String return_str = "";
        if(sortname.equals("최신순")) return_str = "story_idx";
        else if(sortname.equals("좋아요순")) return_str = "story_like_count";
        else if(sortname.equals("조회수순")) return_str = "story_click_count";

        return return_str;
    }

    /**
     * Handles returns from the search and add screens (request code 1) and the detail screen
     * (request code 2); both reload the grid from page one with the same steps as onRefresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Filters are reread and the summary redrawn before the result check, so values the search
        // screen stored appear even when it returns without RESULT_OK, while the grid reloads only
        // on RESULT_OK.
        getPreference();
        updateSearchText();

        if (resultCode != Activity.RESULT_OK)
            return;

        if(requestCode == 1)
        {
            pageNum = 1;
            isLoading = true;
            isLastpage = false;
            story_ArrayList.clear();
            gridView.setFocusable(false);
            adapter.notifyDataSetChanged();
            getStoryList();
        }else if(requestCode == 2){
            pageNum = 1;
            isLoading = true;
            isLastpage = false;
            story_ArrayList.clear();
            gridView.setFocusable(false);
            adapter.notifyDataSetChanged();
            getStoryList();
        }

    }

    /**
     * Handles a banner tap: the slider's bundle must carry an int idx and a url string. The click
     * count is sent in the background and the url opens through ACTION_VIEW without waiting for
     * that request.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        int idx = slider.getBundle().getInt("idx");
        increaseBannerCount(idx);

        String url = slider.getBundle().getString("url");  // 이동 띄울 url 주소

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Sends a click-count request and ignores both the response and any failure, so the outcome
     * never reaches the user.
     */
    private void increaseBannerCount(int idx)
    {
        PawInHandInterface service1 = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
        Call<ResponseBody> call = service1.increaseBannerCount(idx);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful())
                {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Rebuilds the filter summary from an empty text as type, city with country, species and sort,
     * separated by grey bars, so repeated calls do not pile up text.
     */
    public void updateSearchText()
    {
        condition_TextView.setText("");

        // A country equal to its default label is dropped, which leaves the city followed by a
        // single space in the middle segment.
        String main_condition_temp = countryname;
        if (main_condition_temp.equals("전 체"))
            main_condition_temp = "";

        // Each divider is two spaces, a bar and two spaces; the grey span covers indices 0 to 3,
        // which are the two leading spaces and the bar.
        SpannableStringBuilder divider1 = new SpannableStringBuilder("  ㅣ  ");
        divider1.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        condition_TextView.append(typename);
        condition_TextView.append(divider1);

        SpannableStringBuilder divider2 = new SpannableStringBuilder("  ㅣ  ");
        divider2.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        condition_TextView.append(cityname);
        condition_TextView.append(" ");
        condition_TextView.append(main_condition_temp);
        condition_TextView.append(divider2);

        SpannableStringBuilder divider3 = new SpannableStringBuilder("  ㅣ  ");
        divider3.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        condition_TextView.append(speciesname);
        condition_TextView.append(divider3);
        condition_TextView.append(sortname);
    }

    /**
     * Sends the account email to the server; a YES result opens StoryAddActivity with request code
     * 1, so a successful post reloads the grid, and any other result offers the AuthTelActivity
     * screen. Network failures and unsuccessful statuses show nothing.
     */
    private void getTelByEmail(String email)
    {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
        Call<ResultClass> call = service.getTelByEmail(email);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if(response.isSuccessful())
                {
                    ResultClass rc = response.body();
                    String result = rc.getResult();
                    rc.getResultInfo();

                    if(result.equals("YES"))
                    {
                        Intent intent = new Intent(getActivity(), StoryAddActivity.class);
                        // With CLEAR_TOP, if a StoryAddActivity is already in the task, that
                        // instance is brought forward and the activities above it are finished
                        // instead of stacking another.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 1);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                    else
                    {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog
                                .setTitle("알 림")
                                .setMessage("휴대폰 인증 후 사용할 수 있습니다.")
                                .setCancelable(true)
                                .setPositiveButton("인증하기", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent auth = new Intent(getActivity(), AuthTelActivity.class);
                                        startActivity(auth);
                                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
                                    }
                                })
                                .setNegativeButton("취소", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel(); // 다이얼로그 취소
                                    }
                                });
                        AlertDialog alert = alertDialog.create();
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
