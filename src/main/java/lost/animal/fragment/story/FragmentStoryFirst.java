/*
 * Shows a paged, filterable list of stories of one story_type, loaded ten at a time through the
 * REST service built by ServiceGenerator. onCreateView wires the views, reads the saved filters
 * and the list or grid choice, then calls getStoryList. The adapter's bottom callback, onRefresh
 * and onActivityResult call getStoryList again, and they coordinate through pageNum, isLoading and
 * isLastpage. Filters, layout choice, alarm state and the first story's idx are kept in
 * SharedPreferences keyed by type_number. The alarm button subscribes to or unsubscribes from a
 * FirebaseMessaging topic, and the add button checks login and then phone verification before it
 * opens the add screen.
 */
package lost.animal.fragment.story;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import lost.animal.account.login.LogInActivity;
import lost.animal.auth.AuthTelActivity;
import lost.animal.fragment.story.adapter.StoryMultiAdapter;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.story.add.StoryAddActivity;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.EqualSpacingItemDecoration;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStoryFirst extends Fragment implements  View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Spacing passed to VerticalSpaceItemDecoration in list mode; GRID_ITEM_SPACE below goes to
     * EqualSpacingItemDecoration in grid mode. Both are applied on first layout and again whenever
     * the user switches modes.
     */
    private static final int LIST_VERTICAL_ITEM_SPACE = 25;
    private static final int GRID_ITEM_SPACE = 4;
    /* 무한 페이징용 변수*/
    private  int pageNum = 1;
    /**
     * lastSeeItem and lastSeeItemRow are static, so every FragmentStoryFirst instance shares them
     * whatever its story_type. isLastpage and isLoading belong to each instance. onCreateView
     * resets isLastpage and lastSeeItemRow.
     */
    public boolean isLastpage = false;
    /**
     * isLoading is set true before a fetch starts and goes back to false only inside a successful
     * response, so onBottomReached cannot start a second request while one is pending. isLastpage
     * turns true when a page returns fewer than 10 stories or a request fails.
     */
    public boolean isLoading = false;
    /**
     * Read from the last_see_story_item preference just before each reload, so it holds the idx
     * written by the previous load, not by the one about to start.
     */
    public static String lastSeeItem;
    public static int lastSeeItemRow;

    /**
     * Picks the per-type preference keys and file, the push topic name, the adapter's mode and the
     * value from getStoryPageNum. story_type is only passed to the two list queries in
     * getStoryList.
     */
    private int type_number;
    private String story_type;
    /**
     * Boxed and null until checkPushOnOff runs. onClick unboxes it, which relies on onCreateView
     * having called checkPushOnOff first.
     */
    private Boolean isAlarmOn;
    
    private TextView pushTextView;
    private TextView condition_TextView;
    private LinearLayout story_push_layout;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView story_recycler_view;
    /**
     * The list handed to the adapter. getStoryList appends pages to it and the reload paths clear
     * it, and each change is followed by notifyDataSetChanged.
     */
    List<Story> story_ArrayList;
    private StoryMultiAdapter story_multi_adapter;
    private RecyclerView.LayoutManager layoutManager;

    private ImageButton gridBtn;
    private ImageButton listBtn;
    private ImageButton searchBtn;
    private ImageButton addBtn;
    private Button pushBtn;

    private View view;

    /**
     * Current filter labels, filled by getPreference. The label strings also act as data:
     * getSortString maps sortname to a sort value, updateSearchText hides the default countryname,
     * and the other four are sent unchanged in the list queries.
     */
    private String sortname;
    private String cityname;
    private String countryname;
    private String speciesname;
    private String state;

    /**
     * Glide manager tied to this fragment's lifecycle, handed to the adapter for its image loads.
     */
    private RequestManager mGlideRequestManager;

    /**
     * Both values are set only here. The category value goes into list queries, and the number
     * goes into keys and topics.
     */
    public FragmentStoryFirst(String story_type, int type_number) {
        this.story_type = story_type;
        this.type_number = type_number;
    }

    /**
     * Builds the screen in a fixed order: find views, apply the alarm state, read and render the
     * filters, set up the list, then start the first load. Later steps depend on earlier ones, as
     * noted below.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isLastpage is cleared here so a finished list from an earlier view does not block
        // paging.
        isLastpage = false;
        view = inflater.inflate(R.layout.fragment_story_list, container, false);
        story_push_layout = view.findViewById(R.id.story_push_layout);

        searchBtn = view.findViewById(R.id.story_list_search_btn);
        searchBtn.setOnClickListener(this);

        condition_TextView = view.findViewById(R.id.story_list_condition_textview);
        condition_TextView.setSelected(true);
        condition_TextView.setOnClickListener(this);

        mGlideRequestManager = Glide.with(this);

        // Both branches give the same result: the stored idx, or empty when nothing is stored.
        SharedPreferences shared2 = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
        if(shared2.getString("last_see_story_item","").equals("")) {
            lastSeeItem = "";
        } else {
            lastSeeItem = shared2.getString("last_see_story_item","");
        }

        lastSeeItemRow = -1;

        addBtn = view.findViewById(R.id.story_list_add_btn);
        addBtn.setOnClickListener(this);

        pushBtn = view.findViewById(R.id.story_push_button);
        pushBtn.setOnClickListener(this);

        gridBtn = view.findViewById(R.id.story_grid_btn);
        gridBtn.setOnClickListener(this);

        listBtn = view.findViewById(R.id.story_list_btn);
        listBtn.setOnClickListener(this);

        pushTextView = view.findViewById(R.id.story_push_textview);
        // Must follow the two findViewById calls above, because it styles pushBtn and pushTextView
        // and sets isAlarmOn for onClick.
        checkPushOnOff();

         /* Story 찾기 시작 레이아웃에서 사용할 변수 초기화 */
        getPreference();
        // getPreference just above fills the fields this reads. If the order were reversed,
        // countryname would still be null and its equals call would throw.
        updateSearchText();

         /* Swipe Refresh Layout 초기화 */
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_story_list_swipe_layout);
        // The fragment handles the pull gesture in onRefresh. Every list callback in getStoryList
        // stops the spinner again.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        story_recycler_view = view.findViewById(R.id.fragment_story_listview);
        story_recycler_view.setHasFixedSize(true);

        story_ArrayList = new ArrayList<>();
        // The click position is used directly as an index into story_ArrayList to pick the story
        // passed to the detail screen.
        story_multi_adapter = new StoryMultiAdapter(getActivity(), story_ArrayList, mGlideRequestManager, type_number,
                new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                Intent intent_story_detail = new Intent(getActivity(), StoryDetailActivity.class);
                // putExtra with a Story compiles only because Story is Serializable or Parcelable.
                intent_story_detail.putExtra("story", story_ArrayList.get(position));
                // Started from this fragment, so the requestCode 2 branch below gets the result.
                startActivityForResult(intent_story_detail, 2);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        story_multi_adapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // Ignores the callback while a request is in flight or after the last page.
                // Setting isLoading before the call blocks repeated triggers from the same scroll.
                if (!isLoading && !isLastpage) {
                    isLoading = true;
                    getStoryList();
                }
            }
        });

        /* 선택된 뷰타입값에 따라 레이아웃매니저 생성 */
        SharedPreferences story_selection = getActivity().getSharedPreferences("story_selection", 0);
        // The layout choice is stored per type_number and defaults to list. Any stored value other
        // than list gives the three-column grid.
        String story_view_type = story_selection.getString("story_view_type" + type_number, "list");

        if(story_view_type.equals("list")) {
            layoutManager = new LinearLayoutManager(getActivity());
            story_recycler_view.setLayoutManager(layoutManager);
            story_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(LIST_VERTICAL_ITEM_SPACE));
        } else {
            layoutManager = new GridLayoutManager(getActivity(),3);
            story_recycler_view.setLayoutManager(layoutManager);
            story_recycler_view.addItemDecoration(new EqualSpacingItemDecoration(GRID_ITEM_SPACE, 2));
        }

        story_recycler_view.setAdapter(story_multi_adapter);
        // Shows or hides the push bar depending on drag direction. The Y of the first MOVE is the
        // start and the Y of UP is the end. Example: start 500 and end 480 is a 20 drag upward,
        // more than 10, so the bar hides. Start 480 and end 500 shows it. A difference of 8
        // changes nothing.
        story_recycler_view.setOnTouchListener(new View.OnTouchListener() {
            // Reset to true on each UP so the next gesture records a fresh start.
            Boolean firstDragFlag = true;
            float startYPosition = 0;
            float endYPosition = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE :
                    {
                        if(firstDragFlag){
                            startYPosition = event.getY();
                            firstDragFlag = false;
                        }
                        break;
                    }
                    // An UP with no MOVE before it takes its own Y as the start, so a tap counts
                    // as no drag.
                    case MotionEvent.ACTION_UP : {
                        endYPosition = event.getY();
                        if (firstDragFlag) startYPosition = endYPosition;
                        firstDragFlag = true;
                        // Y grows downward, so a start greater than the end means the finger moved
                        // up and the list scrolled down. The visibility check skips the change
                        // when the bar is already hidden.
                        if (startYPosition > endYPosition && (startYPosition - endYPosition) > 10) {
                            Log.d("FragmentStoryFirst", "스크롤 다운");
                            if(story_push_layout.getVisibility() != View.GONE) {
                                story_push_layout.setVisibility(View.GONE);
                                Animation bottomDown = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
                                // Zero duration makes the slide take effect at once.
                                bottomDown.setDuration(0);
                                story_push_layout.setAnimation(bottomDown);
                            }
                        }
                        else if (startYPosition < endYPosition && (endYPosition - startYPosition) > 10) {
                            Log.d("FragmentStoryFirst", "스크롤 업");
                            if(story_push_layout.getVisibility() != View.VISIBLE) {
                                story_push_layout.setVisibility(View.VISIBLE);
                                Animation bottomUp = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f);
                                bottomUp.setDuration(0);
                                story_push_layout.setAnimation(bottomUp);
                            }
                        }
                        // Cleared so no value carries into the next gesture.
                        startYPosition = 0;
                        endYPosition = 0;
                    }
                    break;
                }
                // Returning false leaves the event to the RecyclerView, so normal scrolling still
                // works.
                return false;
            }
        });

        // The list is empty here, so the first batch fills it from the top.
        getStoryList();

        return view;
    }

    /**
     * When this page becomes visible, saves the value from getStoryPageNum under
     * last_see_story_page_number. The getActivity check matters because the hint can arrive before
     * the fragment is attached. Example: type_number 6 stores 3.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && getActivity() != null) {
            SharedPreferences story_selection = getActivity().getSharedPreferences("story_selection", 0);
            SharedPreferences.Editor storyEditor = story_selection.edit();
            storyEditor.putInt("last_see_story_page_number", getStoryPageNum(type_number));
            storyEditor.commit();
        }
    }

    /**
     * Pull-to-refresh reload. It restores lastSeeItem, resets paging to page 1 and clears the list
     * before fetching. isLoading is set true first so a bottom callback during the reload cannot
     * start a parallel fetch. Clearing and then notifying removes stale rows before the new ones
     * arrive.
     */
    @Override
    public void onRefresh() {
        SharedPreferences shared2 = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
        if(shared2.getString("last_see_story_item","").equals("")) {
            lastSeeItem = "";
        } else {
            lastSeeItem = shared2.getString("last_see_story_item","");
        }
        lastSeeItemRow = -1;

        pageNum = 1;
        isLoading = true;
        isLastpage = false;

        story_ArrayList.clear();
        story_multi_adapter.notifyDataSetChanged();
        getStoryList();
    }
    
    /**
     * Reads the per-type alarm flag from the selection file, defaulting to off, and styles the
     * button and label to match. The same styling is repeated in the dialog handlers of onClick,
     * so the two must change together.
     */
    private void checkPushOnOff() {
        SharedPreferences shared = getActivity().getSharedPreferences("selection", Context.MODE_PRIVATE);
        isAlarmOn = shared.getBoolean("isStoryAlarmOn" + type_number,false);
        if(isAlarmOn) {
            pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
            pushTextView.setTextColor(Color.parseColor("#FF7F00"));
        } else {
            pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
            pushTextView.setTextColor(Color.parseColor("#B8B8B8"));
        }
    }
    /**
     * Vibrates for 300 milliseconds as feedback when a subscription is confirmed.
     */
    private void setVibration () {
        Vibrator v = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(300);
    }
    /**
     * Each type_number has its own story_selection file, separate from the shared story_selection
     * file that holds view types. The defaults are the exact labels that getSortString and
     * updateSearchText compare against, so changing one means changing the others.
     */
    private void getPreference() {
        SharedPreferences shared = getActivity().getSharedPreferences("story_selection" + type_number,Context.MODE_PRIVATE);
        sortname = shared.getString("sortname","최신순");
        cityname = shared.getString("cityname","모든 지역");
        countryname = shared.getString("countryname","전 체");
        speciesname = shared.getString("speciesname","모든 동물");
        state = shared.getString("state","모든스토리");
    }
    
    /**
     * One handler for every button, branching on the view id. Grid and list rebuild the
     * RecyclerView layout, and the push button opens a subscribe or unsubscribe dialog. Search and
     * the condition text open the search screen with request 1, and add runs the login and phone
     * checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.story_grid_btn : {
                SharedPreferences story_selection = getActivity().getSharedPreferences("story_selection", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor storyEditor = story_selection.edit();
                // Saved per type_number so that onCreateView restores grid the next time.
                storyEditor.putString("story_view_type" + type_number, "grid");
                storyEditor.commit();

                layoutManager = new GridLayoutManager(getActivity(),3);
                story_recycler_view.setLayoutManager(layoutManager);
                // Removes every decoration before adding the grid spacing. Without the loop, each
                // switch would stack another decoration and the gaps would keep growing.
                while(story_recycler_view.getItemDecorationCount()>0){
                    story_recycler_view.removeItemDecorationAt(0);
                }
                story_recycler_view.addItemDecoration(new EqualSpacingItemDecoration(GRID_ITEM_SPACE, 2));
                story_recycler_view.setAdapter(story_multi_adapter);
                break;
            }
            case R.id.story_list_btn : {
                SharedPreferences story_selection = getActivity().getSharedPreferences("story_selection", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor storyEditor = story_selection.edit();
                storyEditor.putString("story_view_type" + type_number, "list");
                storyEditor.commit();

                layoutManager = new LinearLayoutManager(getActivity());
                story_recycler_view.setLayoutManager(layoutManager);
                while(story_recycler_view.getItemDecorationCount()>0){
                    story_recycler_view.removeItemDecorationAt(0);
                }
                story_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(LIST_VERTICAL_ITEM_SPACE));
                story_recycler_view.setAdapter(story_multi_adapter);
                break;
            }
            case R.id.story_push_button : {
                // Relies on checkPushOnOff having set isAlarmOn. When it is on the dialog offers
                // to unsubscribe, otherwise it offers to subscribe.
                if(isAlarmOn) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("알 림")
                            .setMessage("구독을 해제하시겠습니까?")
                            .setCancelable(true)
                            .setPositiveButton("해제", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    isAlarmOn = false;
                                    SharedPreferences shared = getActivity().getSharedPreferences("selection", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = shared.edit();
                                    // The stored value may hold several topics joined by a slash,
                                    // and each one is unsubscribed. Example: story_subscribe3
                                    // holding story3 yields one topic. A missing key falls back to
                                    // the string story_subscribe as the only topic.
                                    String[] subscribe = shared.getString("story_subscribe" + type_number, "story_subscribe").split("/");
                                    for(int i=0; i<subscribe.length; i++) {
                                        Log.e("삭제될 구독하는 주제명", subscribe[i]);
                                        FirebaseMessaging.getInstance().unsubscribeFromTopic(subscribe[i]);
                                    }
                                    // The flag is turned off and the topic list emptied in one
                                    // commit, matching what checkPushOnOff reads next time.
                                    editor.putBoolean("isStoryAlarmOn" + type_number, false);
                                    editor.putString("story_subscribe" + type_number, "");
                                    editor.commit();

                                    pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
                                    pushTextView.setTextColor(Color.parseColor("#B8B8B8"));
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("알 림")
                            .setMessage("스토리를 구독하시겠습니까? \n\n스토리 주제를 선택하면 알림을 받을 수 있습니다")
                            .setCancelable(true)
                            .setPositiveButton("설정", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    setVibration();
                                    isAlarmOn = true;
                                    // The topic is story followed by type_number, for example
                                    // story7 for type 7. It is saved so the unsubscribe path knows
                                    // what to drop.
                                    String subscribeTopic = "story" + type_number;
                                    Log.e("구독하는 주제명", subscribeTopic);
                                    FirebaseMessaging.getInstance().subscribeToTopic(subscribeTopic);
                                    SharedPreferences shared = getActivity().getSharedPreferences("selection", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = shared.edit();
                                    editor.putBoolean("isStoryAlarmOn" + type_number, true);
                                    editor.putString("story_subscribe" + type_number, subscribeTopic);
                                    editor.commit();

                                    pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
                                    pushTextView.setTextColor(Color.parseColor("#FF7F00"));
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            }
            case R.id.story_list_search_btn : {
                Intent intent = new Intent(getActivity(), StorySearchActivity.class);
                intent.putExtra("type_number", type_number);
                // With request code 1, an OK result reloads the list from page 1 in
                // onActivityResult and keeps the stored last item.
                startActivityForResult(intent,1);
                break;
            }
            case R.id.story_list_condition_textview : {
                Intent intent = new Intent(getActivity(), StorySearchActivity.class);
                intent.putExtra("type_number", type_number);
                startActivityForResult(intent,1);
                break;
            }
            case R.id.story_list_add_btn : {
                SharedPreferences accountPref = getActivity().getSharedPreferences("account", Context.MODE_PRIVATE);
                // Login state is a string flag. Only the exact value NO counts as logged out, and
                // a missing key reads as NO.
                String isLogin = accountPref.getString("isLogIn","NO");
                String userEmail = accountPref.getString("email","");

                if(isLogin.equals("NO")) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("알 림")
                            .setMessage("로그인 후 사용할 수 있습니다.")
                            .setCancelable(true)
                            .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(getActivity(), LogInActivity.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                } else {
                    // Logged in: the phone check in getTelByEmail chooses between the add screen
                    // and the verification prompt.
                    getTelByEmail(userEmail);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Fetches the next page of 10 and appends it. The offset is (pageNum - 1) * 10, taken before
     * pageNum is incremented, so page 1 asks for offset 0 and page 2 for 10. pageNum advances when
     * the request is made, not when it succeeds. Both queries send story_type, the mapped sort
     * value and the four other filters.
     */
    public void getStoryList() {
        // 로그인 상태면 블락한 스토리를 제외한 리스트를 불러온다
        SharedPreferences accountPref = getActivity().getSharedPreferences("account", Context.MODE_PRIVATE);
        String isLogIn = accountPref.getString("isLogIn","NO");
        String nickname = accountPref.getString("nickname","");

        if(isLogIn.equals("NO")){
            PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
            Call<List<Story>> call = service.getStoryListByCondition(story_type, getSortString(), cityname, countryname, speciesname, state, (pageNum++-1)*10, 10);
            call.enqueue(new Callback<List<Story>>() {
                @Override
                public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {
                    // The spinner stops on every response, successful or not, which also ends a
                    // pull-to-refresh.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        List<Story> story_PagingList = response.body();
                        // Fewer than 10 marks the end, and exactly 10 leaves paging open. Example:
                        // 23 stories arrive as 10, 10 and 3, and the third page sets isLastpage.
                        // With 20 stories, a third request returns an empty page to find the end.
                        if(story_PagingList.size()<10) {
                            isLastpage = true;
                        }
                        story_ArrayList.addAll(story_PagingList);

                        // Saves the idx of the list's first story, which later reloads read back
                        // into lastSeeItem.
                        if(!story_ArrayList.isEmpty()) {
                            SharedPreferences shared2 = view.getContext().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                            SharedPreferences.Editor editor2 = shared2.edit();
                            editor2.putString("last_see_story_item", story_ArrayList.get(0).getIdx()+"");
                            editor2.commit();
                        }

                        story_multi_adapter.notifyDataSetChanged();
                        // Cleared only here, after a successful load, which lets onBottomReached
                        // trigger again.
                        isLoading = false;
                    }
                }

                @Override
                public void onFailure(Call<List<Story>> call, Throwable t) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A failure stops paging until a refresh or an activity result resets
                    // isLastpage, and it clears the stored last item.
                    isLastpage = true;
                    SharedPreferences shared2 = view.getContext().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor editor2 = shared2.edit();
                    editor2.putString("last_see_story_item", "");
                    editor2.commit();
                }
            });
        } else {
            PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
            // Same offset arithmetic and handlers as the branch above, with the nickname sent as
            // the first argument.
            Call<List<Story>> call = service.unBlockedStoriesByCondition(nickname,story_type, getSortString(), cityname, countryname, speciesname, state, (pageNum++-1)*10, 10);
            call.enqueue(new Callback<List<Story>>() {
                @Override
                public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        List<Story> story_PagingList = response.body();
                        if(story_PagingList.size()<10) {
                            isLastpage = true;
                        }
                        story_ArrayList.addAll(story_PagingList);

                        if(!story_ArrayList.isEmpty()) {
                            SharedPreferences shared2 = view.getContext().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                            SharedPreferences.Editor editor2 = shared2.edit();
                            editor2.putString("last_see_story_item", story_ArrayList.get(0).getIdx()+"");
                            editor2.commit();
                        }

                        story_multi_adapter.notifyDataSetChanged();
                        isLoading = false;
                    }
                }

                @Override
                public void onFailure(Call<List<Story>> call, Throwable t) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    isLastpage = true;
                    SharedPreferences shared2 = view.getContext().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor editor2 = shared2.edit();
                    editor2.putString("last_see_story_item", "");
                    editor2.commit();
                }
            });
        }
    }
    /**
     * Maps the sort label to the sort value sent in the list query. Example: the default label
     * gives story_idx. An unknown label returns an empty string rather than throwing.
     */
    private String getSortString() {
        String sortString = "";
        if(sortname.equals("최신순")) {
            sortString = "story_idx";
        } else if(sortname.equals("좋아요순")) {
            sortString = "story_like_count";
        } else if(sortname.equals("조회수순")) {
            sortString = "story_click_count";
        }
        return sortString;
    }
    /**
     * Re-reads the filters and refreshes the label for every result, cancellations included. Only
     * RESULT_OK reloads. Request 1 (search or add) keeps the stored last item when seeding
     * lastSeeItem, while request 2 (detail) clears it first. Both then reset paging and fetch
     * again from page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getPreference();
        updateSearchText();

        // RESULT_OK is the static Activity constant, read here through the instance.
        if(resultCode == getActivity().RESULT_OK) {
            if(requestCode==1) {
                SharedPreferences shared2 = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                if (shared2.getString("last_see_story_item", "").equals("")) {
                    lastSeeItem = "";
                } else {
                    lastSeeItem = shared2.getString("last_see_story_item", "");
                }
                lastSeeItemRow = -1;

                pageNum = 1;
                isLoading = true;
                isLastpage = false;

                story_ArrayList.clear();
                story_multi_adapter.notifyDataSetChanged();
                getStoryList();
            } else if(requestCode == 2) {
                SharedPreferences shared2 = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor2 = shared2.edit();
                editor2.putString("last_see_story_item", "");
                editor2.commit();
                lastSeeItem = "";
                lastSeeItemRow = -1;

                pageNum = 1;
                isLoading = true;
                isLastpage = false;

                story_ArrayList.clear();
                story_multi_adapter.notifyDataSetChanged();
                getStoryList();
            }
        }
    }
    /**
     * Rebuilds the condition label as city, country, separator, species, separator, sort. The
     * default country label becomes an empty string, so only the city shows in that spot. The text
     * is cleared first because everything after it is appended.
     */
    public void updateSearchText() {
        condition_TextView.setText("");

        String realCountryName = "";

        if(!countryname.equals("전 체")) {
            realCountryName = countryname;
        }

        SpannableStringBuilder cityNameSsb = new SpannableStringBuilder("  ㅣ  ");
        // The span colors the first three of the five characters, the two leading spaces and the
        // bar, and the next separator gets its own builder.
        cityNameSsb.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        condition_TextView.append(cityname);
        condition_TextView.append(" ");
        condition_TextView.append(realCountryName);
        condition_TextView.append(cityNameSsb);

        SpannableStringBuilder speciesNameSsb = new SpannableStringBuilder("  ㅣ  ");
        speciesNameSsb.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        condition_TextView.append(speciesname);
        condition_TextView.append(speciesNameSsb);

        condition_TextView.append(sortname);
    }

    /**
     * Asks the server whether the account at userEmail has a verified phone. YES opens the add
     * screen with request 1, so a successful add reloads the list. Any other result offers the
     * verification screen. A failed call does nothing, so the screen stays as it was.
     */
    private void getTelByEmail(String userEmail) {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
        Call<ResultClass> call = service.getTelByEmail(userEmail);

        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if(response.isSuccessful()) {
                    ResultClass rc = response.body();
                    String result = rc.getResult();
                    rc.getResultInfo();
                    if(!result.equals("YES")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("알 림")
                                .setMessage("휴대폰 인증 후 사용할 수 있습니다.")
                                .setCancelable(true)
                                .setPositiveButton("인증하기", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(getActivity(), AuthTelActivity.class);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
                                    }
                                })
                                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        Intent intent = new Intent(getActivity(), StoryAddActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an add screen
                        // already in the task instead of stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent,1);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {

            }
        });
    }
    // 스토리 타입 별로 스토리 페이지 넘버를 정해준다
    private int getStoryPageNum(int storyType) {
        // Types without a branch, such as 4, fall back to 0, the same value as type 2. Example: 10
        // gives 6 and 1 gives 4.
        int result = 0;

        if(storyType == 1) {
            result = 4;
        } else if(storyType == 2) {
            result = 0;
        } else if(storyType == 3) {
            result = 1;
        } else if(storyType == 5) {
            result = 2;
        } else if(storyType == 6) {
            result = 3;
        } else if(storyType == 7) {
            result = 5;
        } else if(storyType == 10) {
            result = 6;
        }
        return result;
    }
}
