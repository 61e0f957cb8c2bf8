/*
 * Tests of story screens that are hosted here directly: the review grid, the following feed and
 * StoryListAdapter on its own. host adds a fragment to a plain FragmentActivity, and commitNow
 * creates its view before host returns. Search results are passed back with receiveResult, as in
 * the tab tests. Likes are checked against the storylikes collection through liked. Each test's
 * @Before step puts the instrumentation into touch mode first.
 */
package lost.animal.fragment.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.gson.Gson;

import java.util.ArrayList;

import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;
import lost.animal.story.Story;
import lost.animal.story.StoryListAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.Store;

/** The story screens that nothing in the app opens, started the way a host would start them. */
public class StoryOtherScreensTest extends AdminTestBase {

    /** Lists are used with a finger, so no row is selected and a list opens at its top. */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow rather than commit, so getView() is usable right after host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static String title(android.widget.AbsListView list, int child, int view) {
        return text(list.getChildAt(child), view);
    }

    private static boolean liked(int idx, String email) {
        // True when at least one storylikes row matches both the story idx and the email.
        return !server().store.where("storylikes", l -> Store.num(l, "story_idx") == idx
                && email.equals(Store.str(l, "user_email"))).isEmpty();
    }

    @Test
    public void theGridShowsAdoptionReviewsAndFiltersThemThroughTheSearchScreen() {
        FragmentStoryGrid grid = new FragmentStoryGrid();
        FragmentActivity host = host(grid);
        GridView cells = grid.getView().findViewById(R.id.fragment_story_grid_gridview);
        // The grid starts with six reviews; the child check makes sure a cell is laid out before
        // its text is read.
        idleUntil("the grid", () -> cells.getAdapter().getCount() == 6 && cells.getChildCount() > 0);
        assertEquals("겁쟁이 보리의 변화", title(cells, 0, R.id.profile_main_grid_text));

        grid.getView().findViewById(R.id.story_gridview_search_btn).performClick();
        Intent request = nextStarted();
        StorySearchActivity search = Robolectric.buildActivity(StorySearchActivity.class, request).setup().get();
        ((Spinner) search.findViewById(R.id.story_search_species_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.story_search_search_ok).performClick();
        // The species name is saved when OK is pressed, before the result is delivered to the
        // host.
        assertEquals("개", host.getSharedPreferences("story_selection", Context.MODE_PRIVATE).getString("speciesname", ""));
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // Filtering to position 1 leaves three reviews, with idx 6 first.
        idleUntil("the dogs' reviews", () -> cells.getAdapter().getCount() == 3
                && ((Story) cells.getAdapter().getItem(0)).getIdx() == 6);
        assertTrue(text(grid.getView(), R.id.story_gridview_condition_textview).contains("개"));
    }

    @Test
    public void theGridsBannerTapCountsTheBannerAndOpensItsPage() {
        FragmentStoryGrid grid = new FragmentStoryGrid();
        host(grid);
        // The slide is built by hand with the idx and url bundle keys that onSliderClick reads, so
        // no real slider is needed.
        TextSliderView slide = new TextSliderView(grid.getActivity());
        slide.getBundle().putInt("idx", 1);
        slide.getBundle().putString("url", "https://event.example/spring");
        int before = Store.num(server().store.find("banners", "idx", 1), "count");
        grid.onSliderClick(slide);
        assertEquals("https://event.example/spring", nextStarted().getDataString());
        // The banner count is read before the tap and must rise by exactly one.
        idleUntil("the banner count", () -> Store.num(server().store.find("banners", "idx", 1), "count") == before + 1);
    }

    @Test
    public void theFollowingFeedPagesThroughFollowedWritersAndLikes() {
        logIn("happy@mail.example", "해피맘");
        FragmentStoryFollowing feed = new FragmentStoryFollowing();
        host(feed);
        // Marks the fragment as visible, as a pager would, before waiting for the feed.
        feed.setUserVisibleHint(true);
        ListView list = feed.getView().findViewById(R.id.fragment_story_following_listview);
        // The first page gives 11 entries; selecting entry 10 loads more, for 19 in all.
        idleUntil("the feed", () -> list.getCount() == 11);
        assertEquals("유기동물 입양 행사 안내", title(list, 0, R.id.story_title));
        assertEquals("부산냥집사", title(list, 0, R.id.story_id));
        list.setSelection(10);
        idleUntil("the second page", () -> list.getCount() == 19);

        list.setSelection(0);
        // After jumping back to the top, the looper is run so child 0 is row 0 again before its
        // like button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.story_like_btn).performClick();
        // The like count shown on row 0 becomes 13, and a storylikes row for story 28 and this
        // user must exist.
        idleUntil("the like", () -> "13".equals(title(list, 0, R.id.story_like_text)));
        assertTrue(liked(28, "happy@mail.example"));
    }

    @Test
    public void theOldStoryListLikesAndOpensTheWritersProfile() {
        logIn("busan@mail.example", "부산냥집사");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Story> stories = new ArrayList<>();
        stories.add(new Gson().fromJson(server().store.find("stories", "idx", 5), Story.class));
        ListView list = new ListView(activity);
        // The adapter is tested on its own with one story read from the store and converted by
        // Gson.
        list.setAdapter(new StoryListAdapter(activity, R.layout.review_listrow, stories, Glide.with(activity)));
        activity.setContentView(list);
        idleUntil("the row", () -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.review_like_btn).performClick();
        idleUntil("the like", () -> liked(5, "busan@mail.example") && title(list, 0, R.id.review_like_text).equals("13"));
        list.getChildAt(0).findViewById(R.id.review_id_linear).performClick();
        // Tapping the writer area opens ProfileMainActivity with story 5's writer nickname.
        assertEquals("해피맘", nextIntent(ProfileMainActivity.class).getStringExtra("nickname"));
    }
}
