/*
 * Shows one category of stories as a paged list or grid, loaded from the REST service ten at a
 * time using the filter labels saved in shared preferences. onCreateView wires the header controls
 * and reads the filters. The first time the tab becomes visible, setUserVisibleHint builds the
 * list, the adapter and the RecyclerView and requests page one, and each bottom-reached event from
 * the adapter requests the next page. A swipe refresh, a RESULT_OK return from the search or add
 * screen, and a RESULT_OK return from the detail screen all clear the list, bump listGeneration
 * and start again from page one, so replies to older requests are dropped. Each successful load
 * saves the top item's idx as a last-seen marker, and the push switch subscribes or unsubscribes a
 * Firebase topic for this category.
 */
package lost.animal.fragment.story;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

/**
 * Serves as its own click listener for every header control and as the swipe-to-refresh listener,
 * so onClick and onRefresh are its entry points besides the lifecycle and visibility callbacks.
 */
public class FragmentStoryList extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * GRID_ITEM_SPACE is the spacing given to EqualSpacingItemDecoration in grid mode, and
     * LIST_VERTICAL_ITEM_SPACE is the gap given to VerticalSpaceItemDecoration in list mode. Both
     * are used at the first build and again when the view type buttons switch layouts.
     */
    private static final int GRID_ITEM_SPACE = 4;
    private static final int LIST_VERTICAL_ITEM_SPACE = 25;

    private View view;
    private LinearLayout story_push_layout;
    /**
     * story_type is sent unchanged to the server as the category filter. type_number keys this
     * tab's preference entries and its push topic, and getStoryPageNum maps it to a tab position.
     */
    private String story_type;
    /**
     * Stays false until the list has been built for the current view; onCreateView resets it so
     * that a recreated view gets a fresh RecyclerView setup.
     */
    private Boolean isFragmentShown = false;

    /**
     * These are static, so every instance of this fragment shares one value. lastSeeItem holds the
     * last-seen idx read from preferences before each reload, and this class only ever sets
     * lastSeeItemRow to -1.
     */
    public static String lastSeeItem;
    public static int lastSeeItemRow;

    private ImageButton searchBtn;
    private RecyclerView story_recycler_view;
    private RecyclerView.LayoutManager layoutManager;
    private ImageButton listBtn, gridBtn, addBtn;
    /**
     * These are the current filter labels, filled by getPreference from this tab's own preference
     * file; getStoryList sends them to the server and updateSearchText displays them.
     */
    private String sortname, cityname, countryname, speciesname, state;
    private RequestManager mGlideRequestManager;
    private int type_number;
    private Button pushBtn;
    /**
     * Mirrors the stored isStoryAlarmOn flag for this tab. The push button reads it to choose
     * between the subscribe and unsubscribe dialogs, and those dialogs flip it.
     */
    private Boolean isAlarmOn;
    private TextView pushTextView;
    private TextView condition_TextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    // pagination 적용
    public boolean isLoading;
    /**
     * isLoading blocks a second bottom-reached request while one is in flight, and only a
     * successful reply clears it. isLastpage stops paging after a short page or a failure, until a
     * reset sets it false again.
     */
    public boolean isLastpage;
    /**
     * The next page to request, starting at 1; getStoryList turns it into an offset and advances
     * it in the same expression.
     */
    private int pageNum = 1;
    /**
     * Every reset bumps this counter. Each request captures the value it was sent with, and its
     * callbacks return early if the counter has moved since. Example: a page requested at 3
     * replies after a refresh has moved the counter to 4, so it is discarded instead of being
     * appended to the cleared list.
     */
    private int listGeneration = 0;
    /**
     * Created in setUserVisibleHint; each reset clears it in place, and each successful reply
     * appends to it and then notifies the adapter.
     */
    List<Story> story_ArrayList;
    private StoryMultiAdapter story_multi_adapter;

    /**
     * Both values reach the fragment only through this constructor and are kept in fields.
     */
    @SuppressLint("ValidFragment")
    public FragmentStoryList(String story_type, int type_number) {
        this.story_type = story_type;
        this.type_number = type_number;
    }

    /**
     * The order of steps matters here. The push views must be found before checkPushOnOff styles
     * them, and getPreference must fill the filter fields before updateSearchText reads them, or
     * that method would meet null labels. The RecyclerView is not set up here; that waits for
     * setUserVisibleHint.
     */
    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreating the view reopens paging.
        isLastpage = false;
        isFragmentShown = false;
        pageNum = 1;
        // Bumping the counter here also drops replies to requests that were sent from an earlier
        // view of this fragment.
        listGeneration++;
        view = inflater.inflate(R.layout.fragment_story_list, container, false);

        story_push_layout = (LinearLayout) view.findViewById(R.id.story_push_layout);

        searchBtn = (ImageButton) view.findViewById(R.id.story_list_search_btn);
        searchBtn.setOnClickListener(this);
        condition_TextView = (TextView) view.findViewById(R.id.story_list_condition_textview);
        condition_TextView.setSelected(true);
        condition_TextView.setOnClickListener(this);

        mGlideRequestManager = Glide.with(this);

        // Loads the marker saved by the last successful load; either branch leaves lastSeeItem
        // equal to the stored string, or empty when nothing is stored.
        SharedPreferences lastSeeitem = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
        if (lastSeeitem.getString("last_see_story_item", "").equals("")) {
            lastSeeItem = "";
        } else {
            lastSeeItem = lastSeeitem.getString("last_see_story_item", "");
        }
        lastSeeItemRow = -1;

        addBtn = (ImageButton) view.findViewById(R.id.story_list_add_btn);
        addBtn.setOnClickListener(this);
        pushBtn = (Button) view.findViewById(R.id.story_push_button);
        pushBtn.setOnClickListener(this);
        gridBtn = (ImageButton) view.findViewById(R.id.story_grid_btn);
        gridBtn.setOnClickListener(this);
        listBtn = (ImageButton) view.findViewById(R.id.story_list_btn);
        listBtn.setOnClickListener(this);
        pushTextView = (TextView) view.findViewById(R.id.story_push_textview);

        checkPushOnOff();

        getPreference();

        updateSearchText();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_story_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;

    }


    /**
     * Each time the tab becomes visible, the tab position from getStoryPageNum is written under
     * last_see_story_page_number; for example, type_number 5 writes 2. The list itself is then
     * built at most once per view.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            SharedPreferences story_selection = getActivity().getSharedPreferences("story_selection", Context.MODE_PRIVATE);
            SharedPreferences.Editor storyselection_editor = story_selection.edit();
            storyselection_editor.putInt("last_see_story_page_number", getStoryPageNum(type_number));
            storyselection_editor.commit();

            // The list, adapter and RecyclerView are built the first time this tab becomes
            // visible after its view is created. story_ArrayList and story_multi_adapter stay null until then, and
            // onRefresh, onActivityResult and the grid and list buttons use them.
            if (!isFragmentShown) {
                isFragmentShown = true;

                story_recycler_view = (RecyclerView) view.findViewById(R.id.fragment_story_listview);
                story_recycler_view.setHasFixedSize(true);

                story_ArrayList = new ArrayList<>();
                // Tapping an item passes the Story at that position to StoryDetailActivity with
                // request code 2; a RESULT_OK return clears the marker and reloads the list. Long
                // presses do nothing.
                story_multi_adapter = new StoryMultiAdapter(getActivity(), story_ArrayList, mGlideRequestManager, type_number, new ClickListener() {
                    @Override
                    public void onPositionClicked(int position) {
                        Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
                        intent.putExtra("story", story_ArrayList.get(position));
                        startActivityForResult(intent, 2);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }

                    @Override
                    public void onLongClicked(int position) {

                    }
                });

                story_multi_adapter.setOnBottomReachedListener(new OnBottomReachedListener() {
                    @Override
                    public void onBottomReached(int position) {
                        // The guard stops scroll events that arrive while a page is loading, or
                        // after the last page, from starting more requests. isLoading is set
                        // before the call so that the reply can clear it.
                        if (!isLoading && !isLastpage) {
                            isLoading = true;
                            getStoryList();

                        }
                    }
                });

                SharedPreferences story_selection_check = getActivity().getSharedPreferences("story_selection", Context.MODE_PRIVATE);
                // The view type saved for this tab picks the layout, and it defaults to list on
                // first use; the grid has three columns. Each branch adds only the decoration that
                // matches its layout.
                String story_view_type = story_selection_check.getString("story_view_type" + type_number, "list");
                if (story_view_type.equals("list")) {
                    layoutManager = new LinearLayoutManager(getActivity());
                    story_recycler_view.setLayoutManager(layoutManager);
                    story_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(LIST_VERTICAL_ITEM_SPACE));
                } else {
                    layoutManager = new GridLayoutManager(getActivity(), 3);
                    story_recycler_view.setLayoutManager(layoutManager);
                    story_recycler_view.addItemDecoration(new EqualSpacingItemDecoration(GRID_ITEM_SPACE, 2));
                }
                story_recycler_view.setAdapter(story_multi_adapter);

                // A drag is measured from the first MOVE of a gesture to its UP, with a 10 px
                // threshold. For example, start 300 and end 250 is a difference of 50, the finger
                // moved up, and the push bar is hidden. The reverse shows it. A tap without MOVE
                // has no start, so its UP is ignored.
                story_recycler_view.setOnTouchListener(new View.OnTouchListener() {
                    // This per-gesture state lives in the listener instance and carries across
                    // events. firstDragFlag returns to true on every UP that follows a MOVE, so
                    // the next gesture records a fresh start.
                    Boolean firstDragFlag = true;
                    float startYPosition = 0;
                    float endYPosition = 0;
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_MOVE: {
                                if (firstDragFlag){
                                    startYPosition = motionEvent.getY();
                                    firstDragFlag = false;
                                }
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                if (firstDragFlag)
                                    break;
                                endYPosition = motionEvent.getY();
                                firstDragFlag = true;

                                if (startYPosition > endYPosition && startYPosition - endYPosition > 10){
                                    Log.d("FragmentStoryList","스크롤 다운");

                                    // The visibility checks leave the bar alone when repeated
                                    // drags go the same way, instead of re-running the translation
                                    // each time.
                                    if (story_push_layout.getVisibility() !=View.GONE){
                                        story_push_layout.setVisibility(View.GONE);

                                        Animation anim = new TranslateAnimation(
                                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                                        anim.setDuration(0);
                                        story_push_layout.setAnimation(anim);
                                    }
                                }else if(startYPosition < endYPosition && endYPosition - startYPosition > 10){
                                    Log.d("FragmentStoryList","스크롤 업");
                                    if (story_push_layout.getVisibility() !=View.VISIBLE){
                                        story_push_layout.setVisibility(View.VISIBLE);

                                        Animation anim = new TranslateAnimation(
                                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                                        anim.setDuration(0);
                                        story_push_layout.setAnimation(anim);
                                    }
                                }
                                startYPosition=0;
                                endYPosition=0;
                                break;

                            }
                        }
                        // Returning false leaves the event unconsumed, so the RecyclerView still
                        // scrolls normally.
                        return false;
                    }
                });

                // The first page request for this view: pageNum is 1 at this point, so it asks for
                // offset 0.
                getStoryList();
            }
        }
    }

    /**
     * The reset runs in this order. It reads the previous marker into lastSeeItem before the
     * reload overwrites it, then starts again at page 1 and bumps listGeneration so that pending
     * replies are ignored. It marks loading so bottom-reached cannot start a parallel request,
     * then empties the list and notifies the adapter before fetching.
     */
    @Override
    public void onRefresh() {
        SharedPreferences preferences = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
        if (preferences.getString("last_see_story_item", "").equals("")) {
            lastSeeItem = "";
        } else {
            lastSeeItem = preferences.getString("last_see_story_item", "");
        }
        lastSeeItemRow = -1;
        pageNum = 1;
        listGeneration++;

        isLoading = true;
        isLastpage = false;

        story_ArrayList.clear();
        story_multi_adapter.notifyDataSetChanged();

        getStoryList();
    }

    /**
     * Restores the switch look from this tab's stored isStoryAlarmOn flag, which defaults to off:
     * the on drawable with orange text, or the off drawable with grey text.
     */
    private void checkPushOnOff() {

        // 알림 설정했었는지 체크
        SharedPreferences selection = getActivity().getSharedPreferences("selection", Context.MODE_PRIVATE);
        isAlarmOn = selection.getBoolean("isStoryAlarmOn" + type_number, false);

        if (isAlarmOn) {
            pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
            pushTextView.setTextColor(Color.parseColor("#FF7F00"));
        } else {
            pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
            pushTextView.setTextColor(Color.parseColor("#B8B8B8"));
        }

    }

    /**
     * Vibrates for 300 ms as feedback when a subscription is turned on.
     */
    private void setVibration() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }

    /**
     * Each tab has its own file, named story_selection plus type_number, separate from the shared
     * story_selection file that holds the view type and the tab position. Missing keys fall back
     * to the default labels, which getSortString and updateSearchText recognise.
     */
    private void getPreference() {
        SharedPreferences selection = getActivity().getSharedPreferences("story_selection" + type_number, Context.MODE_PRIVATE);

        sortname = selection.getString("sortname", "최신순");
        cityname = selection.getString("cityname", "모든 지역");
        countryname = selection.getString("countryname", "전 체");
        speciesname = selection.getString("speciesname", "모든 동물");
        state = selection.getString("state", "모든스토리");

    }

    /**
     * Dispatches on the id of the clicked header view; any id not listed is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.story_list_add_btn:
                // Adding a story needs a login first and then a phone check on the server through
                // getTelByEmail. A logged-out user only gets a dialog that can open LogInActivity.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("account", Context.MODE_PRIVATE);
                String isLogIn = sharedPreferences.getString("isLogIn", "NO");
                String email = sharedPreferences.getString("email", "");

                if (isLogIn.equals("NO")) {
                    AlertDialog.Builder aDialog = new AlertDialog.Builder(getActivity());
                    aDialog.setTitle("알 림");
                    aDialog.setMessage("로그인 후 사용할 수 있습니다.")
                            .setCancelable(true)
                            .setPositiveButton("로그인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent go = new Intent(getActivity(), LogInActivity.class);
                                            startActivity(go);
                                            getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                        }
                                    });
                    aDialog.setNegativeButton("취소",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    //창 생성
                    AlertDialog ad = aDialog.create();
                    //창 출력
                    ad.show();

                } else {
                    getTelByEmail(email);

                }
                break;
            case R.id.story_grid_btn:
                // Saves the choice for the next build, then swaps the layout manager on the live
                // RecyclerView. All decorations are removed first, because addItemDecoration
                // stacks and the list spacing would otherwise stay on top of the grid spacing. The
                // same adapter is reattached, so the loaded items and the paging state are kept.
                SharedPreferences story_selection_grid = getActivity().getSharedPreferences("story_selection", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor gridEditor = story_selection_grid.edit();
                gridEditor.putString("story_view_type" + type_number, "grid");
                gridEditor.commit();

                layoutManager = new GridLayoutManager(getActivity(), 3);
                story_recycler_view.setLayoutManager(layoutManager);

                while (story_recycler_view.getItemDecorationCount() > 0)
                    story_recycler_view.removeItemDecorationAt(0);
                story_recycler_view.addItemDecoration(new EqualSpacingItemDecoration(GRID_ITEM_SPACE, 2));

                story_recycler_view.setAdapter(story_multi_adapter);
                break;
            case R.id.story_list_btn:
                // Mirrors the grid case: it saves list, switches to a LinearLayoutManager and
                // replaces every decoration with the vertical spacing one.
                SharedPreferences story_selection_list = getActivity().getSharedPreferences("story_selection", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor listEditor = story_selection_list.edit();
                listEditor.putString("story_view_type" + type_number, "list");
                listEditor.commit();

                layoutManager = new LinearLayoutManager(getActivity());
                story_recycler_view.setLayoutManager(layoutManager);

                while (story_recycler_view.getItemDecorationCount() > 0)
                    story_recycler_view.removeItemDecorationAt(0);
                story_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(LIST_VERTICAL_ITEM_SPACE));

                story_recycler_view.setAdapter(story_multi_adapter);
                break;
            // The condition label and the search button open the same search screen with request
            // code 1; onActivityResult reloads the list when it returns RESULT_OK.
            case R.id.story_list_condition_textview:
                Intent intent = new Intent(getActivity(), StorySearchActivity.class);
                intent.putExtra("type_number", type_number);
                startActivityForResult(intent, 1);
                break;
            case R.id.story_list_search_btn:
                Intent in = new Intent(getActivity(), StorySearchActivity.class);
                in.putExtra("type_number", type_number);
                startActivityForResult(in, 1);
                break;
            case R.id.story_push_button:
                // isAlarmOn picks the dialog: when it is off, confirming subscribes this tab's
                // topic, and when it is on, confirming unsubscribes it. Cancel in either dialog
                // changes nothing.
                if (!isAlarmOn) {
                    AlertDialog.Builder aDialog = new AlertDialog.Builder(getActivity());
                    aDialog.setTitle("알 림");
                    aDialog.setMessage("스토리를 구독하시겠습니까? \n\n스토리 주제를 선택하면 알림을 받을 수 있습니다")
                            .setCancelable(true)
                            .setPositiveButton("설정",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            setVibration();

                                            isAlarmOn = true;

                                            // The topic is story plus type_number, for example
                                            // story3 for type 3. The same string is saved so that
                                            // the off branch knows what to unsubscribe.
                                            String topic_name = ("story" +type_number);
                                            Log.e("구독하는 주제명", topic_name);

                                            FirebaseMessaging.getInstance().subscribeToTopic(topic_name);

                                            // The flag and the topic are committed together, so
                                            // checkPushOnOff shows on the next time the view is
                                            // created.
                                            SharedPreferences adoption_selection_check = getActivity().getSharedPreferences("selection", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor push_editor = adoption_selection_check.edit();
                                            push_editor.putBoolean("isStoryAlarmOn"+type_number, true);
                                            push_editor.putString("story_subscribe"+type_number, topic_name);
                                            push_editor.commit();


                                            pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
                                            pushTextView.setTextColor(Color.parseColor("#FF7F00"));
                                        }
                                    });
                    aDialog.setNegativeButton("취소",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    //창 생성
                    AlertDialog ad = aDialog.create();
                    //창 출력
                    ad.show();

                } else {
                    AlertDialog.Builder aDialog = new AlertDialog.Builder(getActivity());
                    aDialog.setTitle("알 림");
                    aDialog.setMessage("구독을 해제하시겠습니까?")
                            .setCancelable(true)
                            .setPositiveButton("해제",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            isAlarmOn = false;


                                            SharedPreferences adoption_selection_check = getActivity().getSharedPreferences("selection", Context.MODE_PRIVATE);
                                            // The saved value is split on slashes and each part is
                                            // unsubscribed. The on branch saves a single topic, so
                                            // story3 yields one part. If no value was saved, the
                                            // fallback string itself is sent as the topic.
                                            String topic_adoption_Ids_monthly_premium = adoption_selection_check.getString("story_subscribe"+type_number, "story_subscribe");
                                            String[] topic_ids = topic_adoption_Ids_monthly_premium.split("/");

                                            for (int i =0; i< topic_ids.length; i++) {
                                                Log.e("삭제될 구독하는 주제명", ""+topic_ids[i]);

                                                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic_ids[i]);
                                            }
                                            SharedPreferences.Editor push_editor = adoption_selection_check.edit();
                                            // Both entries are reset, so checkPushOnOff shows off
                                            // and the next subscribe starts from an empty topic
                                            // entry.
                                            push_editor.putBoolean("isStoryAlarmOn"+type_number, false);
                                            push_editor.putString("story_subscribe"+type_number, "");

                                            push_editor.commit();

                                            pushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
                                            pushTextView.setTextColor(Color.parseColor("#B8B8B8"));
                                        }
                                    });
                    aDialog.setNegativeButton("취소",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    //창 생성
                    AlertDialog ad = aDialog.create();
                    //창 출력
                    ad.show();
                }


                break;
        }
    }

    /**
     * Requests the next page of ten stories for the current filters and appends it to the list.
     * Logged-out users call getStoryListByCondition; logged-in users call
     * unBlockedStoriesByCondition, which also receives the nickname. The generation captured here
     * lets both callbacks ignore replies that belong to a list reset after the request went out.
     */
    public void getStoryList() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("account", Context.MODE_PRIVATE);
        String isLogIn = sharedPreferences.getString("isLogIn", "NO");
        String nickname = sharedPreferences.getString("nickname", "");
        final int generation = listGeneration;
        if (isLogIn.equals("NO")) {
            PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
            // The offset uses pageNum before the increment: pageNum 1 sends offset 0 and leaves 2,
            // and the next call sends 10 and leaves 3. The limit is 10 on every call.
            pawInHandInterface.getStoryListByCondition(story_type, getSortString(), cityname, countryname, speciesname, state, (pageNum++ - 1) * 10, 10)
                    .enqueue(new Callback<List<Story>>() {
                        @Override
                        public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {
                            if (generation != listGeneration) return;
                            // The refresh spinner stops on any reply to the current generation,
                            // successful or not.
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (response.isSuccessful()) {
                                List<Story> items = response.body();
                                // A page shorter than the limit means nothing is left, for example
                                // 7 items or 0. A full page of 10 leaves paging open, and a later
                                // request that comes back empty then closes it.
                                if (items.size() < 10) {
                                    isLastpage = true;
                                }

                                story_ArrayList.addAll(items);
                                // The top item's idx is saved as the last-seen marker, and the
                                // next reset reads it into lastSeeItem before this code overwrites
                                // it again. The activity check covers a reply that arrives after
                                // the fragment is detached.
                                if (!story_ArrayList.isEmpty() && getActivity() != null) {
                                    SharedPreferences lastSeeitem = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                                    SharedPreferences.Editor mEditor = lastSeeitem.edit();
                                    mEditor.putString("last_see_story_item", "" + story_ArrayList.get(0).getIdx());
                                    mEditor.commit();
                                }
                                story_multi_adapter.notifyDataSetChanged();
                                isLoading = false;
                            }
                        }

                        @Override
                        public void onFailure(Call<List<Story>> call, Throwable t) {
                            if (generation != listGeneration) return;
                            mSwipeRefreshLayout.setRefreshing(false);
                            // A failure closes paging until the next reset and clears the saved
                            // marker, so that reset reads an empty lastSeeItem.
                            isLastpage = true;
                            if (getActivity() == null) return;

                            SharedPreferences lastSeeitem = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                            SharedPreferences.Editor mEditor = lastSeeitem.edit();
                            mEditor.putString("last_see_story_item", "");
                            mEditor.commit();

                        }
                    });


        } else {

            PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
            // Paging and reply handling match the logged-out branch; only the endpoint and the
            // leading nickname argument differ.
            pawInHandInterface.unBlockedStoriesByCondition(nickname, story_type, getSortString(), cityname, countryname, speciesname, state, (pageNum++ - 1) * 10, 10)
                    .enqueue(new Callback<List<Story>>() {
                        @Override
                        public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {
                            if (generation != listGeneration) return;
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (response.isSuccessful()) {
                                List<Story> items = response.body();
                                if (items.size() < 10) {
                                    isLastpage = true;
                                }

                                story_ArrayList.addAll(items);
                                if (!story_ArrayList.isEmpty() && getActivity() != null) {
                                    SharedPreferences lastSeeitem = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                                    SharedPreferences.Editor mEditor = lastSeeitem.edit();
                                    mEditor.putString("last_see_story_item", "" + story_ArrayList.get(0).getIdx());
                                    mEditor.commit();
                                }
                                story_multi_adapter.notifyDataSetChanged();
                                isLoading = false;
                            }
                        }

                        @Override
                        public void onFailure(Call<List<Story>> call, Throwable t) {
                            if (generation != listGeneration) return;
                            mSwipeRefreshLayout.setRefreshing(false);
                            isLastpage = true;
                            if (getActivity() == null) return;

                            SharedPreferences lastSeeitem = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                            SharedPreferences.Editor mEditor = lastSeeitem.edit();
                            mEditor.putString("last_see_story_item", "");
                            mEditor.commit();

                        }
                    });


        }
    }

    /**
     * Maps the stored sort label to the column name sent to the server. The default label gives
     * story_idx, and the other two recognised labels give story_like_count and story_click_count.
     * Any other label yields an empty string.
     */
    private String getSortString() {
        String sortString = "";

        if (sortname.equals("최신순"))
            sortString = "story_idx";
        else if (sortname.equals("좋아요순"))
            sortString = "story_like_count";
        else if (sortname.equals("조회수순"))
            sortString = "story_click_count";

        return sortString;
    }

    /**
     * The filters and the condition label are reread on every return, whatever the result code;
     * only RESULT_OK leads to a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getPreference();
        updateSearchText();

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 1 covers both the search screen and StoryAddActivity, which getTelByEmail
                // opens. This case keeps the previous marker by reading it before the reload, then
                // performs the same reset as onRefresh.
                case 1:
                    // 검색팝업창 에서 변동된 사항을 적용시키기
                    SharedPreferences preferences = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                    if (preferences.getString("last_see_story_item", "").equals("")) {
                        lastSeeItem = "";
                    } else {
                        lastSeeItem = preferences.getString("last_see_story_item", "");
                    }
                    lastSeeItemRow = -1;
                    pageNum = 1;
                    listGeneration++;

                    isLoading = true;
                    isLastpage = false;

                    story_ArrayList.clear();
                    story_multi_adapter.notifyDataSetChanged();

                    getStoryList();


                    break;

                // Request 2 is the detail screen opened in onPositionClicked. Unlike case 1, this
                // clears the stored last-seen marker instead of reading it.
                case 2:

                    // StoryDetail에서 돌아왔을때 목록 갱신
                    SharedPreferences lastSeeitem = getActivity().getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor mEditor = lastSeeitem.edit();
                    mEditor.putString("last_see_story_item", "");
                    mEditor.commit();
                    lastSeeItem = "";
                    lastSeeItemRow = -1;
                    pageNum = 1;
                    listGeneration++;

                    isLoading = true;
                    isLastpage = false;

                    story_ArrayList.clear();
                    story_multi_adapter.notifyDataSetChanged();

                    getStoryList();
                    break;
            }

        }
    }

    /**
     * Rebuilds the label from the current filter fields: city, country, a grey separator, species,
     * a second separator, then the sort label. The text is cleared first because every piece is
     * appended. When the country holds the default label it is left out, so the city is followed
     * only by a blank.
     */
    public void updateSearchText(){

        condition_TextView.setText("");

        String countryText = "";

        if (countryname.equals("전 체"))
            countryText = "";
        else
            countryText = countryname;

        SpannableStringBuilder boundary_first = new SpannableStringBuilder("  ㅣ  ");
        // Only the first three characters, the two spaces and the bar, get the grey span; the
        // trailing spaces stay uncoloured.
        boundary_first.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        condition_TextView.append(cityname);
        condition_TextView.append(" ");
        condition_TextView.append(countryText);
        condition_TextView.append(boundary_first);

        SpannableStringBuilder boundary_second = new SpannableStringBuilder("  ㅣ  ");
        boundary_second.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        condition_TextView.append(speciesname);
        condition_TextView.append(boundary_second);

        condition_TextView.append(sortname);

    }
    /**
     * Asks the server about this email's account. A result of YES opens StoryAddActivity with
     * request code 1, so a RESULT_OK return reloads the list through onActivityResult. Any other
     * result shows a dialog leading to AuthTelActivity. A failed call shows nothing.
     */
    private void getTelByEmail(String email) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
        pawInHandInterface.getTelByEmail(email).enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()) {
                    ResultClass readResult = response.body();
                    String result = readResult.getResult();
                    readResult.getResultInfo();

                    if (result.equals("YES")) {
                        Intent go = new Intent(getActivity(), StoryAddActivity.class);
                        go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(go, 1);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        AlertDialog.Builder aDialog = new AlertDialog.Builder(getActivity());
                        aDialog.setTitle("알 림");
                        aDialog.setMessage("휴대폰 인증 후 사용할 수 있습니다.")
                                .setCancelable(true)
                                .setPositiveButton("인증하기",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent go = new Intent(getActivity(), AuthTelActivity.class);
                                                startActivity(go);
                                                getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                            }
                                        });
                        aDialog.setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        //창 생성
                        AlertDialog ad = aDialog.create();//창 출력
                        ad.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {

            }
        });
    }
    /**
     * Maps a category number to its tab position: 2 to 0, 3 to 1, 5 to 2, 6 to 3, 1 to 4, 7 to 5
     * and 10 to 6. Any other number falls back to 0, the same position as type 2.
     */
    private int getStoryPageNum(int type_number) {

        int page_number = 0;

        // 스토리 종류 번호를 탭 위치로 변환
        if (type_number == 1)
            page_number = 4;
        else if (type_number == 2)
            page_number = 0;
        else if (type_number == 3)
            page_number = 1;
        else if (type_number == 5)
            page_number = 2;
        else if (type_number == 6)
            page_number = 3;
        else if (type_number == 7)
            page_number = 5;
        else if (type_number == 10)
            page_number = 6;
        else
            page_number = 0;


        return page_number;
    }



}
