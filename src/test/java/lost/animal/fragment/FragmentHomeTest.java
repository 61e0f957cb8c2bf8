/*
 * Robolectric tests of the home tab of MainTabActivity, run against a stub server whose store the
 * tests read and sometimes edit. openHome launches the main screen and waits for the first story
 * tile to get text, so every test starts from a loaded feed. Assertions compare tiles, rows and
 * slides with rows queried from server().store. Taps are checked by the intent they start or by a
 * store counter they change. Any store edit has to happen before openHome, because the feed is
 * read while the screen loads.
 */
package lost.animal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lost.animal.admin.AdminTestBase;
import lost.animal.health.HealthActivity;
import lost.animal.help.HelpActivity;
import lost.animal.main.R;
import lost.animal.object.Blog;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.tabmain.MainTabActivity;
import lost.animal.webview.MyWebViewActivity;

import org.junit.Test;

import stub.server.Store;

public class FragmentHomeTest extends AdminTestBase {

    /**
     * Launching alone is not enough because the feed fills in later; waiting until tile 1 has text
     * keeps a test from reading empty tiles.
     */
    private MainTabActivity openHome() {
        MainTabActivity main = launch(MainTabActivity.class, new Intent());
        TextView firstStory = main.findViewById(R.id.home_story_text1);
        idleUntil("the home feed", () -> firstStory.getText().length() > 0);
        return main;
    }

    @Test
    public void homeFeedShowsTheServersRowsAndCountsABannerTap() {
        MainTabActivity main = openHome();
        Set<String> shown = new HashSet<>();
        // The six review tiles go into a set, so tile order does not matter and equal titles would
        // merge into one entry.
        for (int id : new int[] {R.id.home_story_text1, R.id.home_story_text2, R.id.home_story_text3,
                R.id.home_story_text4, R.id.home_story_text5, R.id.home_story_text6}) {
            shown.add(text(main, id));
        }
        Set<String> reviews = new HashSet<>();
        // The expected set holds the title of every stored story whose type is the review type
        // string. The assertion passes only when the tile texts and those titles form the same
        // set.
        server().store.where("stories", s -> "입양/재회 후기".equals(Store.str(s, "type"))).forEach(s -> reviews.add(Store.str(s, "title")));
        assertEquals(reviews, shown);
        // the pick row: the most liked stories, first one first
        List<JsonObject> liked = server().store.where("stories", s -> true);
        // Negating like_count sorts the highest count first; counts 3, 12 and 7 come out as 12, 7,
        // 3. Ties keep store order because List.sort is stable.
        liked.sort(Comparator.comparingInt(s -> -Store.num(s, "like_count")));
        assertEquals(Store.str(liked.get(0), "title"), text(main, R.id.home_pawinhand_text1));
        ListView blogs = main.findViewById(R.id.home_blog_listview);
        // The blog list on the home tab holds six rows with the seed data.
        assertEquals(6, blogs.getAdapter().getCount());

        main.findViewById(R.id.home_story_image1).performClick();
        // Tapping the first image must start StoryDetailActivity with a Story extra whose title is
        // the text of tile 1.
        assertEquals(text(main, R.id.home_story_text1), ((Story) nextIntent(StoryDetailActivity.class).getSerializableExtra("story")).getTitle());

        // The slider view holds its ViewPager as child 0; the two pages correspond to two banners.
        ViewPager slides = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_image_slider)).getChildAt(0);
        assertEquals(2, slides.getAdapter().getCount());
        // Slide pages are added to the pager later, so the test waits for a child before tapping
        // it.
        idleUntil("a slide", () -> slides.getChildCount() > 0);
        slides.getChildAt(0).performClick();
        // The URL in the started web intent is used to find the banner row, which ties the tap to
        // one banner; that banner must be of type "main".
        JsonObject banner = server().store.find("banners", "url", nextIntent(MyWebViewActivity.class).getStringExtra("url"));
        assertEquals("main", Store.str(banner, "type"));
        // The count is written by a server request, so the test polls until this one tap shows up
        // as 1.
        idleUntil("the banner count", () -> Store.num(banner, "count") == 1);

        main.findViewById(R.id.home_help_more).performClick();
        nextIntent(HelpActivity.class);
    }

    @Test
    public void aSectionWithFewerStoriesLeavesItsLastTileEmpty() {
        // Moving one review story to another type before the screen loads leaves one story too
        // few, so the sixth tile stays with empty text.
        server().store.where("stories", s -> "입양/재회 후기".equals(Store.str(s, "type"))).get(0).addProperty("type", "일상");
        MainTabActivity main = openHome();
        assertEquals("", text(main, R.id.home_story_text6));
    }

    @Test
    public void healthImageOpensTheHealthPageInTheWebView() {
        MainTabActivity main = openHome();
        main.findViewById(R.id.home_health_layout).performClick();
        // The health tile opens HealthActivity, and its request button then opens
        // MyWebViewActivity.
        next(HealthActivity.class).findViewById(R.id.health_request_btn).performClick();
        MyWebViewActivity web = next(MyWebViewActivity.class);
        WebView page = web.findViewById(R.id.my_webview);
        // The web view's last loaded URL is compared with the expected page address.
        assertEquals("https://blog.example/petcare/100000001", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void proposalTextSendsAPartnershipMail() {
        MainTabActivity main = openHome();
        main.findViewById(R.id.home_proposal_text).performClick();
        // The tap starts a chooser; the mail itself is the SEND intent inside EXTRA_INTENT, and
        // the address is the first entry of its EXTRA_EMAIL array.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void blogRowsAreTheFirstSixPicksAndOpenTheirPost() {
        // A deep copy of blog 1 with a new title adds a seventh row, so the test can show the list
        // stays capped at six rows.
        JsonObject extra = server().store.find("blogs", "idx", 1).deepCopy();
        extra.addProperty("title", "일곱번째 추천글");
        server().store.insert("blogs", extra);
        MainTabActivity main = openHome();
        ListView blogs = main.findViewById(R.id.home_blog_listview);
        assertEquals(6, blogs.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            Blog blog = (Blog) blogs.getAdapter().getItem(i);
            assertEquals("pick", blog.getPick());
            // Every row must be a "pick" row, and the rows with idx 4 and 8 must not appear.
            assertTrue(blog.getIdx() != 4 && blog.getIdx() != 8);
        }
        // Clicking position 2 with a null view selects the third row; its Blog travels in the
        // started intent.
        blogs.performItemClick(null, 2, 2);
        Intent post = nextStarted();
        assertEquals("유기동물 봉사 후기", ((Blog) post.getSerializableExtra("blog")).getTitle());
    }

    @Test
    public void storyMoreLinksRememberTheirPageAndSwitchToTheStoryTab() {
        MainTabActivity main = openHome();
        // The more link stores page 3 in story_selection and also moves the main pager to item 3.
        main.findViewById(R.id.home_move_more).performClick();
        assertEquals(3, main.getSharedPreferences("story_selection", 0).getInt("last_see_story_page_number", -1));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
    }
}
