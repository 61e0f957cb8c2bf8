/*
 * Tests the partner-story and member-story lists opened from the home tab's "more" buttons,
 * checking their RecyclerView rows against the stub server's "stories" table. rows waits until the
 * adapter holds the expected count. Lists are expected newest first, and the tests treat the last
 * matching row in store order as the newest. addStory clones seeded story 1 under a new writer,
 * fellow flag and title to grow the table. pagesPastTenOnASecondVisit checks that reopening a list
 * still shows the first ten stories and loads the rest.
 */
package lost.animal.fellow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.function.Predicate;

import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.tabmain.MainTabActivity;

import org.junit.Test;

import stub.server.Store;

public class FellowStoryListTest extends AdminTestBase {

    private static RecyclerView rows(Activity screen, int id, int count) {
        RecyclerView list = screen.findViewById(id);
        // The adapter fills asynchronously; the wait fails if the list never holds exactly count
        // stories.
        idleUntil(count + " stories", () -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        return text(row(list, position), R.id.review_title);
    }

    private static void addStory(String email, String fellow, String title) {
        // A deep copy of story 1 keeps its other fields, and changing the copy leaves the seeded
        // row untouched.
        JsonObject story = server().store.find("stories", "idx", 1).deepCopy();
        story.addProperty("userDeviceNumber", email);
        story.addProperty("fellow", fellow);
        story.addProperty("title", title);
        server().store.insert("stories", story);
    }

    @Test
    public void homeFellowMoreListsPartnerStoriesNewestFirst() {
        MainTabActivity main = launch(MainTabActivity.class, new Intent());
        main.findViewById(R.id.home_fellow_more).performClick();
        int id = R.id.fellow_group_story_list_story_recycler_view;
        // Every story with fellow "Y" appears in the partner list.
        int count = server().store.where("stories", s -> "Y".equals(Store.str(s, "fellow"))).size();
        RecyclerView list = rows(launch(FellowGroupStoryListActivity.class, nextStarted()), id, count);
        // The last matching row in store order is the newest and must be the list's first row.
        JsonObject newest = server().store.where("stories", s -> "Y".equals(Store.str(s, "fellow"))).get(count - 1);
        assertEquals(Store.str(newest, "title"), title(list, 0));

        row(list, 0).performClick();
        assertEquals(Store.num(newest, "idx"), ((Story) nextIntent(StoryDetailActivity.class).getSerializableExtra("story")).getIdx());
        // Tapping the writer area opens the profile under the story's id as nickname.
        row(list, 0).findViewById(R.id.review_id_linear).performClick();
        assertEquals(Store.str(newest, "id"), nextIntent(ProfileMainActivity.class).getStringExtra("nickname"));
    }

    @Test
    public void homePickMoreListsTheFixedMembersStories() {
        addStory("member@mail.example", "N", "회원 이야기 하나");
        addStory("member@mail.example", "N", "회원 이야기 둘");
        MainTabActivity main = launch(MainTabActivity.class, new Intent());
        main.findViewById(R.id.home_pawinhand_more).performClick();
        Intent more = nextStarted();
        // This "more" button opens FellowStoryListActivity for one fixed member, named by email in
        // the Fellow extra.
        assertEquals("member@mail.example", ((Fellow) more.getSerializableExtra("fellow")).getUser_email());
        RecyclerView list = rows(launch(FellowStoryListActivity.class, more), R.id.fellow_story_list_story_recycler_view, 2);
        // The list is newest first, so the second story added ("둘") is at the top.
        assertEquals("회원 이야기 둘", title(list, 0));
    }

    private static void pagesPastTenOnASecondVisit(Class<? extends Activity> screen, Intent intent, int id,
            Predicate<JsonObject> listed, String email, String fellow) {
        // The first visit loads the list once.
        rows(launch(screen, intent), id, server().store.where("stories", listed).size());
        // Stories are added until 13 match, more than one page of ten.
        while (server().store.where("stories", listed).size() < 13) {
            addStory(email, fellow, "이야기 더");
        }
        Activity again = launch(screen, intent);
        // Reopening shows ten rows; reaching row 9, the last of the first page, makes the list
        // load the next page, so the wait for 13 then ends.
        row(rows(again, id, 10), 9);
        rows(again, id, 13);
    }

    @Test
    public void aSecondVisitStillPagesPastTheFirstTen() {
        pagesPastTenOnASecondVisit(FellowGroupStoryListActivity.class, new Intent(), R.id.fellow_group_story_list_story_recycler_view,
                s -> "Y".equals(Store.str(s, "fellow")), "fellow@mail.example", "Y");
        // Adds a member story so the member's list has at least one before its first visit.
        addStory("member@mail.example", "N", "회원 이야기");
        Fellow member = new Fellow();
        member.setUser_email("member@mail.example");
        pagesPastTenOnASecondVisit(FellowStoryListActivity.class, new Intent().putExtra("fellow", member),
                R.id.fellow_story_list_story_recycler_view,
                s -> "member@mail.example".equals(Store.str(s, "userDeviceNumber")), "member@mail.example", "N");
    }
}
