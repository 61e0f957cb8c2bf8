/*
 * Exercises the public profile screen and the screens reached from it (followers, liked stories,
 * lost reports, comments) against the in-process server store. openProfile is the shared way in,
 * used here and by the settings and pet tests: it launches the profile for a nickname, waits until
 * that nickname is shown, then waits for server calls still in flight so counts and lists are
 * final. The tests vary who is logged in (nobody, the owner, another user, an account the store
 * lacks) because the buttons, the menus and the failure handling all depend on it. Follows, blocks
 * and reports are checked directly in the store tables.
 */
package lost.animal.account.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.account.follow.FollowActivity;
import lost.animal.account.profile.comment.ProfileCommentActivity;
import lost.animal.account.profile.lost.ProfileLostActivity;
import lost.animal.account.profile.storylike.ProfileStoryLikeActivity;
import lost.animal.account.profile.user.User;
import lost.animal.admin.AdminTestBase;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

public class ProfileMainActivityTest extends AdminTestBase {

    public static ProfileMainActivity openProfile(String nickname) {
        // The nickname extra is the only input the profile screen is given.
        ProfileMainActivity profile = launch(ProfileMainActivity.class, new Intent().putExtra("nickname", nickname));
        idleUntil(nickname + "'s profile", () -> text(profile, R.id.profile_story_nickname_textview).equals(nickname));
        // The nickname can show before the other requests (counts, pets, stories) have answered,
        // so this second wait keeps callers from asserting on partial data.
        awaitServerIdle();
        return profile;
    }

    @Test
    public void profileShowsTheUsersCountsPetsAndStories() {
        ProfileMainActivity profile = openProfile("해피맘");
        // Follower, following and heart values come straight from the seeded store and are shown
        // as plain strings.
        assertEquals("2", text(profile, R.id.profile_story_follower_count_textview));
        assertEquals("2", text(profile, R.id.profile_story_following_count_textview));
        assertEquals("3500", text(profile, R.id.profile_story_heart_textview));
        assertEquals("입양/임시보호", text(profile, R.id.profile_story_interest_textview));
        String pets = text(profile, R.id.profile_story_animal_info_textview);
        assertTrue(pets, pets.contains("'해피맘'님은 '보리'의 손을 잡아준 1번째 포인핸더입니다."));
        assertTrue(pets, pets.contains("'공고번호 서울-강남-2026-00003'는 '보리'라는 이름을 갖게 되었습니다."));
        GridView grid = profile.findViewById(R.id.profile_story_gridview);
        // The grid's first three cells form the header row, so a full first page of 10 stories
        // gives a count of 13, and position 3 is the first story.
        idleUntil("first page of stories under the header row", () -> grid.getAdapter().getCount() == 3 + 10);
        grid.performItemClick(null, 3, 3);
        Story first = (Story) nextStarted().getSerializableExtra("story");
        // The story opened from the profile belongs to that profile's owner.
        assertEquals("happy@mail.example", first.getUserDeviceNumber());
    }

    @Test
    public void anotherUsersMissingProfileOnlyClosesTheScreen() {
        logIn("happy@mail.example", "해피맘");
        // Here a logged-in user views a nickname that does not exist: the screen only closes and
        // the session stays.
        ProfileMainActivity profile = launch(ProfileMainActivity.class, new Intent().putExtra("nickname", "없는사람"));
        idleUntil("no such user", () -> "해당 사용자에 대한 정보가 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("YES", account().getString("isLogIn", ""));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void unknownUserEndsTheSessionOnThisDevice() {
        // Here the logged-in account itself is missing from the store, so the failed lookup also
        // ends the session and returns RESULT_OK.
        logIn("gone@mail.example", "없는사람");
        ProfileMainActivity profile = launch(ProfileMainActivity.class, new Intent().putExtra("nickname", "없는사람"));
        idleUntil("no such user", () -> "해당 사용자에 대한 정보가 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("NO", account().getString("isLogIn", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
    }

    /**
     * Returns the latest alert dialog, which can be null before any is shown; the menu wait below
     * checks for that.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void followAndUnfollowFromTheProfileAndTheFollowerList() {
        // This user follows nobody yet, so exactly one follow row exists after the first follow
        // below.
        logIn("fellow@mail.example", "행복동물병원");
        ProfileMainActivity profile = openProfile("부산냥집사");
        assertEquals("팔로우", text(profile, R.id.profile_story_follow_button));
        profile.findViewById(R.id.profile_story_follow_button).performClick();
        idleUntil("followed", () -> text(profile, R.id.profile_story_follow_button).equals("팔로잉"));
        // The follower count rises from 1 to 2 once the follow is stored.
        assertEquals("2", text(profile, R.id.profile_story_follower_count_textview));
        assertEquals(1, server().store.where("follows", f -> "행복동물병원".equals(Store.str(f, "from"))).size());

        profile.findViewById(R.id.profile_story_follower_count_textview).performClick();
        FollowActivity followers = launch(FollowActivity.class, nextStarted());
        assertEquals("팔로워", text(followers, R.id.follow_title_textview));
        ListView list = followers.findViewById(R.id.follow_listview);
        // The list shows two followers: the one already seeded and the user who just followed.
        idleUntil("follower list", () -> list.getAdapter().getCount() == 2);
        // getView builds a fresh row from the adapter; an old row does not update after the data
        // changes, so the wait below rebuilds row 0 on each poll.
        View happy = list.getAdapter().getView(0, null, list);
        assertEquals("해피맘", text(happy, R.id.follow_user_nickname));
        happy.findViewById(R.id.follow_user_follow_btn).performClick();
        // The one-element array lets the lambda keep the last row it built, for the click that
        // follows the wait.
        View[] again = new View[1];
        idleUntil("followed from the list", () -> text(again[0] = list.getAdapter().getView(0, null, list),
                R.id.follow_user_follow_btn).equals("팔로잉"));
        assertEquals(2, server().store.where("follows", f -> "행복동물병원".equals(Store.str(f, "from"))).size());
        // Clicking a follow button that already shows as following asks for confirmation instead
        // of unfollowing at once.
        again[0].findViewById(R.id.follow_user_follow_btn).performClick();
        assertEquals("해피맘님의 팔로우를 취소하시겠어요?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // Once the unfollow is stored, one follow row from this user remains.
        idleUntil("unfollowed", () -> server().store.where("follows", f -> "행복동물병원".equals(Store.str(f, "from"))).size() == 1);
    }

    @Test
    public void followNeedsLogInAndOwnProfileOffersSettings() {
        // With nobody logged in, following is refused with a dialog and the liked-stories button
        // with a toast.
        ProfileMainActivity guest = openProfile("부산냥집사");
        guest.findViewById(R.id.profile_story_follow_button).performClick();
        assertEquals("로그인 후 사용할 수 있습니다.", dialogMessage());
        guest.findViewById(R.id.profile_story_mystory_button).performClick();
        assertEquals("본인만 확인할 수 있습니다", ShadowToast.getTextOfLatestToast());
        logIn("busan@mail.example", "부산냥집사");
        ProfileMainActivity own = openProfile("부산냥집사");
        // On the owner's own profile the follow button reads as settings, with a space in the
        // label, and its click passes the loaded User on.
        assertEquals("설 정", text(own, R.id.profile_story_follow_button));
        own.findViewById(R.id.profile_story_follow_button).performClick();
        assertEquals("부산냥집사", ((User) nextIntent(ProfileActivity.class).getSerializableExtra("user")).getUser_id());
    }

    @Test
    public void blockUnblockAndReportAUser() {
        logIn("happy@mail.example", "해피맘");
        ProfileMainActivity profile = openProfile("부산냥집사");
        profile.findViewById(R.id.profile_main_more).performClick();
        // The more menu shows asynchronously, so the wait checks both that a dialog exists and
        // that it is showing.
        idleUntil("menu", () -> dialog() != null && dialog().isShowing());
        // Item 1 blocks the user, and the positive press confirms the block.
        shadowOf(dialog()).clickOnItem(1);
        press(DialogInterface.BUTTON_POSITIVE);
        idleUntil("blocked", () -> "정상적으로 처리되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("해피맘", Store.str(server().store.find("blocks", "to", "부산냥집사"), "from"));

        // The old dialog is kept so the wait can tell when the next menu has replaced it.
        AlertDialog before = dialog();
        profile.findViewById(R.id.profile_main_more).performClick();
        idleUntil("menu again", () -> dialog() != before);
        // After a block, item 1 becomes the option to show the user's posts again, and clicking it
        // unblocks with no confirmation.
        assertEquals("이 사용자의 글 다시 보기", shadowOf(dialog()).getItems()[1].toString());
        shadowOf(dialog()).clickOnItem(1);
        idleUntil("unblocked", () -> server().store.table("blocks").isEmpty());

        AlertDialog menu = dialog();
        profile.findViewById(R.id.profile_main_more).performClick();
        idleUntil("menu to report", () -> dialog() != menu);
        // Item 0 reports; its dialog's view is the reason EditText, and after that a warning
        // dialog needs a second confirmation.
        shadowOf(dialog()).clickOnItem(0);
        ((EditText) shadowOf(dialog()).getView()).setText("광고 글을 올려요");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("허위 신고시 활동이 제한되니 신중히 선택해주세요.", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // A user report is keyed by the reported user's email in ref_idx, with the reporter's
        // email stored separately.
        idleUntil("reported", () -> server().store.find("reports", "ref_idx", "busan@mail.example") != null);
        JsonObject report = server().store.find("reports", "ref_idx", "busan@mail.example");
        assertEquals("user", Store.str(report, "type"));
        assertEquals("광고 글을 올려요", Store.str(report, "comment"));
        assertEquals("happy@mail.example", Store.str(report, "user_email"));
    }

    @Test
    public void myLikedStories() {
        logIn("happy@mail.example", "해피맘");
        // Only the owner may open liked stories, so this user logs in first.
        openProfile("해피맘").findViewById(R.id.profile_story_mystory_button).performClick();
        ProfileStoryLikeActivity likes = launch(ProfileStoryLikeActivity.class, nextStarted());
        RecyclerView list = likes.findViewById(R.id.profile_story_like_story_recycler_view);
        // The store holds one liked story for this user, the one with idx 7.
        idleUntil("liked stories", () -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        assertEquals(7, ((Story) nextStarted().getSerializableExtra("story")).getIdx());
    }

    @Test
    public void aUsersLostReports() {
        // No login is needed to list another user's lost reports.
        openProfile("해피맘").findViewById(R.id.profile_story_mysos_button).performClick();
        ProfileLostActivity lost = launch(ProfileLostActivity.class, nextStarted());
        GridView grid = lost.findViewById(R.id.profile_lost_gridview);
        // The expected count is read from the store, so the check holds whatever the seed
        // contains.
        int expected = server().store.where("lostinfos", l -> "해피맘".equals(Store.str(l, "userID"))).size();
        idleUntil("lost reports", () -> grid.getAdapter().getCount() == expected);
        grid.performItemClick(null, 0, 0);
        LostAnimalInfo first = (LostAnimalInfo) nextStarted().getSerializableExtra("lostanimal");
        assertEquals("해피맘", first.getUserID());
    }

    @Test
    public void aUsersCommentsInThreeTabs() {
        // An abandon-type comment is inserted because the seed has none; the story tab's single
        // row comes from the seeded data.
        JsonObject comment = new JsonObject();
        comment.addProperty("type", "abandon");
        comment.addProperty("notify_number", "서울-강남-2026-00003");
        comment.addProperty("user_id", "해피맘");
        comment.addProperty("content", "보리 소식 궁금해요");
        comment.addProperty("update_time", "2026-01-01 10:00:00");
        server().store.insert("comments", comment);
        openProfile("해피맘").findViewById(R.id.profile_story_mycomment_button).performClick();
        ProfileCommentActivity comments = launch(ProfileCommentActivity.class, nextStarted());
        assertEquals("해피맘님의 댓글", text(comments, R.id.profile_comment_title));
        RecyclerView abandon = comments.findViewById(R.id.profile_comment_abandon_recycler_view);
        RecyclerView lost = comments.findViewById(R.id.profile_comment_lost_recycler_view);
        RecyclerView stories = comments.findViewById(R.id.profile_comment_story_recycler_view);
        idleUntil("comments", () -> abandon.getAdapter().getItemCount() == 1 && stories.getAdapter().getItemCount() == 1);
        // The lost tab stays empty because neither the seed nor the test adds a lost comment.
        assertEquals(0, lost.getAdapter().getItemCount());
        row(abandon, 0).performClick();
        // An abandon comment opens the shelter animal's detail screen, carrying the comment's
        // notice number.
        assertEquals("서울-강남-2026-00003", ((Animal) nextIntent(DetailInfoActivity.class).getSerializableExtra("animal")).getNotify_number());
        row(stories, 0).performClick();
        assertEquals(7, ((Story) nextIntent(StoryDetailActivity.class).getSerializableExtra("story")).getIdx());
    }

    @Test
    public void eachCommentScreenPagesOnItsOwnAndOneLeftEarlyOpensNothing() {
        // Eleven abandon comments are inserted, so the first page holds 10 and the second page
        // adds the 11th.
        for (int i = 10; i < 21; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("type", "abandon");
            comment.addProperty("notify_number", "서울-강남-2026-00003");
            comment.addProperty("user_id", "해피맘");
            comment.addProperty("content", "보리 소식 " + i);
            comment.addProperty("update_time", "2026-01-" + i + " 10:00:00");
            server().store.insert("comments", comment);
        }
        // The controller is kept so this screen can later be paused, stopped and destroyed while a
        // load is still pending.
        ActivityController<ProfileCommentActivity> mine = Robolectric.buildActivity(ProfileCommentActivity.class,
                new Intent().putExtra("nickname", "해피맘")).setup();
        RecyclerView abandon = mine.get().findViewById(R.id.profile_comment_abandon_recycler_view);
        idleUntil("the first page", () -> abandon.getAdapter().getItemCount() == 10);
        // Another user's comments open on top, and their short page ends only their own paging.
        launch(ProfileCommentActivity.class, new Intent().putExtra("nickname", "부산냥집사"));
        // Lets the second screen's short load finish before the first screen pages on.
        awaitServerIdle();
        // Reaching row 9, the last row of the first page, is what requests the next page.
        row(abandon, 9);
        // 10 rows plus the single remaining comment makes 11.
        idleUntil("the second page", () -> abandon.getAdapter().getItemCount() == 11);

        // This click starts work that is still pending when the screen is destroyed on the next
        // line.
        row(abandon, 0).performClick();
        mine.pause().stop().destroy();
        awaitServerIdle();
        // After the destroy, no detail screen is started.
        assertNull(nextStarted());
    }
}
