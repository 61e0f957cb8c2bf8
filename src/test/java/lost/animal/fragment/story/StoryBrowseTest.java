/*
 * Tests of the story tab, its category sub-tabs and the screens opened from a story row. openTab
 * opens main tab 3, selects a sub-tab and returns that sub-tab's fragment once it holds stories.
 * It also stores the main screen in a static field that later steps use to deliver activity
 * results. Filters and deletes go through a second activity whose result is passed back by hand.
 * The list is then checked by its story idx values. Store edits and logins come before openTab,
 * because the list loads when the tab opens.
 */
package lost.animal.fragment.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import lost.animal.abandoned.detail.ExpandedImageActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.story.StoryDetailTest;
import lost.animal.tabmain.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.Store;

public class StoryBrowseTest extends AdminTestBase {
    /**
     * Set by each openTab call and read after it, so a test must call openTab before touching this
     * field.
     */
    private static MainTabActivity main;

    /** Opens the story tab of the main screen, then the sub-tab at that position. */
    public static FragmentStoryList openTab(int position) {
        main = mainTab(3);
        ViewPager pager = main.findViewById(R.id.story_main_pager);
        ((TabLayout) main.findViewById(R.id.story_tab_layout)).getTabAt(position).select();
        // The fragment is taken from the pager adapter at the same position as the selected tab.
        // The wait holds until its list is non-null and non-empty.
        FragmentStoryList tab = (FragmentStoryList) ((StoryPagerAdapter) pager.getAdapter()).getItem(position);
        idleUntil("the stories of tab " + position, () -> tab.story_ArrayList != null && !tab.story_ArrayList.isEmpty());
        return tab;
    }

    private static List<Integer> idxs(FragmentStoryList tab) {
        List<Integer> idxs = new ArrayList<>();
        for (Story story : tab.story_ArrayList) {
            idxs.add(story.getIdx());
        }
        return idxs;
    }

    public static String firstRowTitle(FragmentStoryList tab) {
        RecyclerView list = tab.getView().findViewById(R.id.fragment_story_listview);
        // Returns null while the RecyclerView has no rows laid out yet.
        return list.getChildCount() == 0 ? null : text(list.getChildAt(0), R.id.review_title);
    }

    @Test
    public void browsesACategoryThenFiltersAndSortsIt() {
        FragmentStoryList tab = openTab(1);
        // With no filter, category 1 lists idx 12 down to 7, newest first.
        assertEquals(List.of(12, 11, 10, 9, 8, 7), idxs(tab));
        assertEquals("진돗개 백구 입양 문의", firstRowTitle(tab));

        tab.getView().findViewById(R.id.story_list_condition_textview).performClick();
        Intent request = nextStarted();
        // The search screen is built with the exact intent the fragment started, so the result can
        // later be matched to that request.
        StorySearchActivity search = Robolectric.buildActivity(StorySearchActivity.class, request).setup().get();
        ((Spinner) search.findViewById(R.id.story_search_city_spinner)).setSelection(2);
        ((Spinner) search.findViewById(R.id.story_search_sort_spinner)).setSelection(1);
        // Running the main looper lets the spinners' selection callbacks take effect before OK is
        // pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        search.findViewById(R.id.story_search_search_ok).performClick();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        // After city position 2 and sort position 1, the expected order is 9, 11, 7, which is no
        // longer idx-descending. This shows the chosen sort took effect.
        idleUntil("the filtered list", () -> idxs(tab).equals(List.of(9, 11, 7)));
        assertEquals("노견 해피의 평생 가족", firstRowTitle(tab));
        assertTrue(text(tab.getView(), R.id.story_list_condition_textview).startsWith("부산광역시"));
    }

    @Test
    public void readsAStoryWithItsAnimalAndItsWritersOtherStories() {
        FragmentStoryList tab = openTab(1);
        RecyclerView list = tab.getView().findViewById(R.id.fragment_story_listview);
        list.getChildAt(0).performClick();
        StoryDetailActivity detail = launch(StoryDetailActivity.class, nextStarted());
        assertEquals("진돗개 백구 입양 문의", text(detail, R.id.story_detail_title));
        assertEquals("스토리 > 입양해주세요", text(detail, R.id.story_detail_type));
        RecyclerView animals = detail.findViewById(R.id.story_detail_animal_recycler_view);
        RecyclerView others = detail.findViewById(R.id.story_detail_story_recyclerview);
        idleUntil("the related animal and the writer's stories", () -> animals.getAdapter().getItemCount() == 1
                && others.getAdapter().getItemCount() == 8);
        // Opening the detail updates story 12 on the server; the test polls until its click_count
        // reads 7.
        idleUntil("the click count", () -> Store.num(server().store.find("stories", "idx", 12), "click_count") == 7);

        detail.findViewById(R.id.story_detail_imageview1).performClick();
        // Tapping the first image opens ExpandedImageActivity with a URL ending in that story's
        // first image path.
        assertTrue(nextIntent(ExpandedImageActivity.class).getStringExtra("imageUrl").endsWith("/stories/2026/s12_1.jpg"));
    }

    @Test
    public void aStoryItsWriterDeletesLeavesTheList() {
        logIn("fellow@mail.example", "행복동물병원");
        FragmentStoryList tab = openTab(1);
        ((RecyclerView) tab.getView().findViewById(R.id.fragment_story_listview)).getChildAt(0).performClick();
        Intent request = nextStarted();
        StoryDetailActivity detail = launch(StoryDetailActivity.class, request);
        detail.findViewById(R.id.story_detail_more).performClick();
        // Menu choice 1, confirmed with the positive button, deletes the story; the result code
        // turns OK once the delete request returns.
        StoryDetailTest.pick(1);
        press(DialogInterface.BUTTON_POSITIVE);
        idleUntil("the delete", () -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // When the detail's result reaches the main screen, idx 12 drops out and the rest keep
        // their order.
        idleUntil("the list without it", () -> idxs(tab).equals(List.of(11, 10, 9, 8, 7)));
    }

    @Test
    public void eachTabShowsItsOwnCategoryAndRemembersIt() {
        FragmentStoryList tab = openTab(6);
        assertEquals(List.of(28), idxs(tab));
        assertEquals("유기동물 입양 행사 안내", firstRowTitle(tab));
        // Opening sub-tab 6 writes 6 as the last seen story page, and going back to sub-tab 0
        // writes 0.
        assertEquals(6, main.getSharedPreferences("story_selection", Context.MODE_PRIVATE).getInt("last_see_story_page_number", -1));

        ((TabLayout) main.findViewById(R.id.story_tab_layout)).getTabAt(0).select();
        // Position 0 of the pager holds a FragmentStoryFirst, not a FragmentStoryList.
        FragmentStoryFirst first = (FragmentStoryFirst) ((StoryPagerAdapter) ((ViewPager) main.findViewById(R.id.story_main_pager)).getAdapter()).getItem(0);
        idleUntil("the adoption reviews", () -> first.story_ArrayList.size() == 6);
        assertEquals("입양/재회 후기", first.story_ArrayList.get(5).getType());
        assertEquals(0, main.getSharedPreferences("story_selection", Context.MODE_PRIVATE).getInt("last_see_story_page_number", -1));
    }

    @Test
    public void aLoggedInUserDoesNotSeeTheStoriesOfWritersTheyBlocked() {
        logIn("happy@mail.example", "해피맘");
        JsonObject block = new JsonObject();
        block.addProperty("from", "해피맘");
        block.addProperty("to", "부산냥집사");
        server().store.insert("blocks", block);
        // With the block in place, idx 10 and 7 no longer appear, so they are the blocked writer's
        // stories in category 1.
        assertEquals(List.of(12, 11, 9, 8), idxs(openTab(1)));
    }

    @Test
    public void aSecondTabPagesOnAfterTheFirstTabReachedItsEnd() {
        // Ten copies of story 28 with new titles give category 6 eleven stories, one more than the
        // first page of ten holds.
        for (int i = 0; i < 10; i++) {
            JsonObject copy = server().store.find("stories", "idx", 28).deepCopy();
            copy.addProperty("title", "행사 " + i);
            server().store.insert("stories", copy);
        }
        FragmentStoryList tab = openTab(6);
        assertEquals(10, tab.story_ArrayList.size());
        RecyclerView list = tab.getView().findViewById(R.id.fragment_story_listview);
        // Scrolling to the tenth row loads the next page, and the eleventh entry that arrives has
        // idx 28.
        list.scrollToPosition(9);
        idleUntil("the second page", () -> tab.story_ArrayList.size() == 11);
        assertEquals(28, (int) idxs(tab).get(10));
    }

    @Test
    public void subscribingToACategoryKeepsItsTopicUntilUnsubscribed() {
        FragmentStoryList tab = openTab(2);
        tab.getView().findViewById(R.id.story_push_button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        android.content.SharedPreferences selection = main.getSharedPreferences("selection", Context.MODE_PRIVATE);
        // Sub-tab 2 uses key suffix 5 in the "selection" preferences. Confirming the dialog sets
        // the flag, stores topic "story5" and colors the label with that orange.
        assertTrue(selection.getBoolean("isStoryAlarmOn5", false));
        assertEquals("story5", selection.getString("story_subscribe5", ""));
        assertEquals(Color.parseColor("#FF7F00"), ((TextView) tab.getView().findViewById(R.id.story_push_textview)).getCurrentTextColor());

        tab.getView().findViewById(R.id.story_push_button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // A second confirm turns the flag off and stores an empty topic.
        assertEquals(false, selection.getBoolean("isStoryAlarmOn5", true));
        assertEquals("", selection.getString("story_subscribe5", null));
    }
}
