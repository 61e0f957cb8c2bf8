/*
 * Tests the list of a user's alarms against the stub server's alarms table and the
 * last_see_alarm_item preference. The main screen's bell shows its new icon when the stored index
 * trails the server's newest alarm. Tapping the bell opens the list for a logged-in user or a
 * log-in prompt otherwise. The list loads ten alarms a page plus a footer row, shows only the
 * logged-in user's alarms, and stores the top alarm's idx as last seen. Each row opens the screen
 * for its alarm type with the server's item in the Intent, and row dates show a relative age, a
 * short date or a fallback.
 */
package lost.animal.alarmlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.benefit.Benefit;
import lost.animal.benefit.BenefitDetailActivity;
import lost.animal.blog.BlogWebViewActivity;
import lost.animal.lost.detail.LostAnimalDetailActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.object.Animal;
import lost.animal.object.Blog;
import lost.animal.main.R;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.tabmain.MainTabActivity;
import lost.animal.webview.MyWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.server.Store;

public class AlarmListActivityTest extends AdminTestBase {

    /**
     * Returns the empty string until the list has stored an index.
     */
    private static String lastSeen() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("last_see_item", 0)
                .getString("last_see_alarm_item", "");
    }

    private static void setLastSeen(String idx) {
        RuntimeEnvironment.getApplication().getSharedPreferences("last_see_item", 0).edit()
                .putString("last_see_alarm_item", idx).commit();
    }

    /**
     * Menu item id 1 is the bell. Its state is read from the drawable resource its icon was built
     * from.
     */
    private static boolean bellIsNew(MainTabActivity main) {
        MenuItem bell = ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().findItem(1);
        return shadowOf(bell.getIcon()).getCreatedFromResId() == R.drawable.main_bell_new;
    }

    /**
     * Runs the toolbar's handler for item 1 as a tap would, with no flags.
     */
    private static void tapBell(MainTabActivity main) {
        ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(1, 0);
    }

    /**
     * Adapter counts include the footer row, so more than 1 means at least one alarm has loaded.
     */
    private static ListView openList(Intent intent) {
        ListView list = launch(AlarmListActivity.class, intent).findViewById(R.id.alarmlist_listview);
        idleUntil("the alarm list", () -> list.getAdapter().getCount() > 1);
        return list;
    }

    /**
     * Builds the row's view from the adapter afresh, so rows that are not laid out can still be
     * read.
     */
    private static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Taps the row and hands back the Intent of the screen it opens. */
    private static Intent click(ListView list, int position, Class<?> screen) {
        // The child index is passed as the adapter position. The two match only while the first
        // row sits at the top of the list.
        list.performItemClick(list.getChildAt(position), position, position);
        return nextIntent(screen);
    }

    @Test
    public void newBellOpensMyAlarmsAndARowOpensWhatWasCommentedOn() {
        logIn("happy@mail.example", "해피맘");
        // Storing 6 while the newest alarm has idx 8 is what turns the bell to its new icon.
        setLastSeen("6");
        MainTabActivity main = launch(MainTabActivity.class, new Intent());
        idleUntil("the new-alarm bell", () -> bellIsNew(main));

        tapBell(main);
        ListView list = openList(nextIntent(AlarmListActivity.class));

        // Seven alarms for this user plus the footer row.
        assertEquals(7 + 1, list.getAdapter().getCount());
        assertEquals("부산냥집사님이 스토리에 댓글을 달았습니다. \"나비가 많이 컸네요\"",
                row(list, 0, R.id.alarmlist_content));
        // Opening the list moves the stored index up to the top alarm's idx, 8.
        assertEquals("8", lastSeen());

        Intent story = click(list, 0, StoryDetailActivity.class);
        // A story_comment row hands the commented story itself to the detail screen.
        assertEquals("보호소에서 온 나비의 한 달", ((Story) story.getSerializableExtra("story")).getTitle());
    }

    @Test
    public void theBellAsksALoggedOutUserToLogIn() {
        MainTabActivity main = launch(MainTabActivity.class, new Intent());
        tapBell(main);
        assertEquals("로그인 후 사용할 수 있습니다.", dialogMessage());
        // The log-in prompt is shown instead of the list, so no screen is started.
        assertNull(nextStarted());
    }

    @Test
    public void eachAlarmTypeOpensItsScreenWithTheServersItem() {
        logIn("happy@mail.example", "해피맘");
        ListView list = openList(new Intent());
        assertEquals("행복동물병원님이 유기동물 정보에 댓글을 달았습니다. \"건강해 보이네요\"", row(list, 1, R.id.alarmlist_content));
        assertEquals("부산냥집사님이 팔로잉하기 시작했습니다. \"부산냥집사\"", row(list, 5, R.id.alarmlist_content));
        assertEquals("유기동물 앱 업데이트 안내", row(list, 6, R.id.alarmlist_content));

        // Rows 1 to 6 each hold a different alarm type. Each tap must start that type's screen
        // with the item the server returned for the alarm's reference.
        Intent abandon = click(list, 1, DetailInfoActivity.class);
        assertEquals("[개] 진돗개", ((Animal) abandon.getSerializableExtra("animal")).getBreeds());
        Intent lost = click(list, 2, LostAnimalDetailActivity.class);
        assertEquals("happy@mail.example", ((LostAnimalInfo) lost.getSerializableExtra("lostanimal")).getUserDeviceNumber());
        Intent benefit = click(list, 3, BenefitDetailActivity.class);
        assertEquals("고양이 모래 무료 체험", ((Benefit) benefit.getSerializableExtra("benefit")).getTitle());
        Intent blog = click(list, 4, BlogWebViewActivity.class);
        assertEquals("유기동물 봉사 후기", ((Blog) blog.getSerializableExtra("blog")).getTitle());
        Intent following = click(list, 5, ProfileMainActivity.class);
        assertEquals("부산냥집사", following.getStringExtra("nickname"));
        Intent notice = click(list, 6, MyWebViewActivity.class);
        assertEquals("https://notice.example/notices/1", notice.getStringExtra("url"));

        // The image on row 3 opens a profile named by nickname, not the row's benefit.
        list.getAdapter().getView(3, null, list).findViewById(R.id.alarmlist_imageview).performClick();
        assertEquals("부산냥집사", nextStarted().getStringExtra("nickname"));
    }

    /**
     * Inserts a story_comment alarm from 부산냥집사 on story 2 for the given account. The stored row is
     * returned, and its idx is assigned by the server.
     */
    private static JsonObject alarm(String to, String title, String date) {
        JsonObject alarm = new JsonObject();
        alarm.addProperty("user_id", "부산냥집사");
        alarm.addProperty("alarm_type", "story_comment");
        alarm.addProperty("ref_idx", "2");
        alarm.addProperty("title", title);
        alarm.addProperty("alarm_to", to);
        alarm.addProperty("w_date", date);
        return server().store.insert("alarms", alarm);
    }

    @Test
    public void theListPagesByTenShowsOnlyMyAlarmsAndRefreshesFromTheTop() {
        // Eight inserted alarms plus the seven seeded ones give this user 15, more than one page.
        for (int i = 1; i <= 8; i++) {
            alarm("happy@mail.example", "댓글 " + i, "2026-01-01 10:00:00");
        }
        logIn("happy@mail.example", "해피맘");
        // A phone in the user's hand is in touch mode: no row keeps a selection that the list follows.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ListView list = openList(new Intent());
        // The first page holds ten rows and the footer, and 댓글 8, the last inserted, comes first.
        assertEquals(10 + 1, list.getAdapter().getCount());
        assertEquals("부산냥집사님이 스토리에 댓글을 달았습니다. \"댓글 8\"", row(list, 0, R.id.alarmlist_content));

        // Selecting the footer position brings the end of the list into view, which loads the next
        // page: 15 alarms plus the footer make 16.
        list.setSelection(10);
        idleUntil("the second page", () -> list.getAdapter().getCount() == 15 + 1);
        View footer = list.getAdapter().getView(15, null, list);
        // No further page exists, so the footer is hidden.
        assertEquals(View.GONE, footer.getVisibility());
        for (int i = 0; i < 15; i++) {
            // The phrase checked for must be absent from all fifteen rows, since the list shows
            // only this user's alarms.
            assertTrue(!row(list, i, R.id.alarmlist_content).contains("연락드렸어요"));
        }

        // An alarm inserted now gets the highest idx. The refresh must show it first and store
        // that idx as last seen.
        int newest = Store.num(alarm("happy@mail.example", "새 댓글", "2026-01-02 10:00:00"), "idx");
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlarmListActivity) list.getContext()).onRefresh();
        // A refresh drops the second page and starts again from ten rows plus the footer.
        idleUntil("the refreshed list", () -> list.getAdapter().getCount() == 10 + 1);
        assertEquals("부산냥집사님이 스토리에 댓글을 달았습니다. \"새 댓글\"", row(list, 0, R.id.alarmlist_content));
        assertEquals(String.valueOf(newest), lastSeen());
    }

    @Test
    public void anAccountWithoutAlarmsGetsAnEmptyListAndRowsTellTheirAge() {
        logIn("fellow@mail.example", "행복동물병원");
        ListView empty = launch(AlarmListActivity.class, new Intent()).findViewById(R.id.alarmlist_listview);
        // An empty result leaves only the hidden footer and stores no index.
        idleUntil("the empty list", () -> empty.getAdapter().getView(0, null, empty).getVisibility() == View.GONE);
        assertEquals(1, empty.getAdapter().getCount());
        assertEquals("", lastSeen());

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Each offset subtracts one more second, so the elapsed time is past the full 5 hours or 3
        // minutes when the row is built.
        long now = System.currentTimeMillis();
        // Text that cannot be parsed as a date must show 확인 불가.
        alarm("admin@mail.example", "a", "어제쯤");
        // A fixed past date is shown in yy.MM.dd HH:mm form, here 26.01.05 09:30.
        alarm("admin@mail.example", "b", "2026-01-05 09:30:00");
        alarm("admin@mail.example", "c", format.format(new Date(now - 5 * 60 * 60 * 1000 - 1000)));
        alarm("admin@mail.example", "d", format.format(new Date(now - 3 * 60 * 1000 - 1000)));
        logIn("admin@mail.example", "관리자");
        ListView list = openList(new Intent());
        // Rows come with the highest idx first, so d, inserted last, leads as 3분 전 and c follows
        // as 5시간 전.
        assertEquals("3분 전", row(list, 0, R.id.alarmlist_date));
        assertEquals("5시간 전", row(list, 1, R.id.alarmlist_date));
        assertEquals("26.01.05 09:30", row(list, 2, R.id.alarmlist_date));
        assertEquals("확인 불가", row(list, 3, R.id.alarmlist_date));
    }
}
