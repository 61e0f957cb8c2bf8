/*
 * Robolectric tests of the story detail screen, run against the server store. They cover a like
 * and its undo, both on the server and in the local DbOpenHelper database, and a guest asked to
 * log in instead of liking. They also cover one report per story, sharing that copies a link and
 * counts the share, the writer editing through StoryAddActivity with a refused first try, and
 * deletion allowed only to the writer or the admin. open() builds the screen from the stored row,
 * and pick() answers list dialogs.
 */
package lost.animal.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import java.time.Duration;

import lost.animal.AppTestBase;
import lost.animal.main.R;
import lost.animal.story.add.StoryAddActivity;
import lost.animal.util.database.DbOpenHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

public class StoryDetailTest extends AppTestBase {

    /** The detail screen of a story as the server holds it, as a list row opens it. */
    public static StoryDetailActivity open(int idx) {
        // The stored JSON row is turned into a Story with Gson and passed as the "story" extra, so
        // the screen starts from exactly what the server holds.
        Story story = new Gson().fromJson(server().store.find("stories", "idx", idx), Story.class);
        return launch(StoryDetailActivity.class, new Intent().putExtra("story", story));
    }

    static int count(int idx, String key) {
        // Reads one numeric column of a story row, such as like_count, story_warn_count or
        // story_share_count.
        return Store.num(server().store.find("stories", "idx", idx), key);
    }

    public static void pick(int item) {
        // Idling after the click lets the item's handler and any dialog it opens run before the
        // next step.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The local like record is looked up by the story idx as a string. The helper opens and closes
     * its own connection around that one query.
     */
    private static boolean liked(Activity activity, int idx) {
        DbOpenHelper db = new DbOpenHelper(activity);
        db.open();
        boolean liked = db.isLikeData("" + idx);
        db.close();
        return liked;
    }

    /**
     * True when storylikes holds a row for this story and this email.
     */
    private static boolean serverLiked(int idx, String email) {
        return !server().store.where("storylikes", l -> Store.num(l, "story_idx") == idx
                && email.equals(Store.str(l, "user_email"))).isEmpty();
    }

    @Test
    public void likesAStoryThenTakesTheLikeBack() {
        logIn("happy@mail.example", "해피맘");
        StoryDetailActivity detail = open(9);
        Button likeButton = detail.findViewById(R.id.story_detail_like_btn);
        detail.findViewById(R.id.story_detail_like_image_btn).performClick();
        // The button moves from 17 to "좋아요 (18)". The server count is then 18, and the undo brings
        // both back to 17.
        idleUntil("the like", () -> likeButton.getText().toString().equals("좋아요 (18)"));
        assertTrue(serverLiked(9, "happy@mail.example") && liked(detail, 9));
        assertEquals(18, count(9, "like_count"));

        likeButton.performClick();
        // Undoing a like asks for confirmation first.
        assertEquals("좋아요를 취소하시겠습니까?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        idleUntil("the unlike", () -> likeButton.getText().toString().equals("좋아요 (17)"));
        assertFalse(serverLiked(9, "happy@mail.example") || liked(detail, 9));
        assertEquals(17, count(9, "like_count"));
    }

    @Test
    public void aGuestIsAskedToLogInInsteadOfLiking() {
        // No logIn here, so a tap on like shows the login prompt, and no storylikes row is written
        // for story 9.
        StoryDetailActivity detail = open(9);
        detail.findViewById(R.id.story_detail_like_btn).performClick();
        assertEquals("로그인하시면 좋아하는 스토리를 모아볼 수 있습니다.", dialogMessage());
        assertTrue(server().store.where("storylikes", l -> Store.num(l, "story_idx") == 9).isEmpty());
    }

    @Test
    public void reportsAStoryOnceFromThisDevice() {
        logIn("busan@mail.example", "부산냥집사");
        StoryDetailActivity detail = open(8);
        detail.findViewById(R.id.story_detail_report_image_btn).performClick();
        // Item 1 is the category stored as "욕설/비방". The comment typed into the next dialog's
        // EditText is confirmed, and the second positive press answers the dialog that follows.
        pick(1);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("욕설이 있어요");
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        idleUntil("the report", () -> "정상적으로 신고가 접수되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("욕설/비방", Store.str(server().store.find("reports", "ref_idx", "8"), "category"));
        assertEquals("욕설이 있어요", Store.str(server().store.find("reports", "ref_idx", "8"), "comment"));
        assertEquals(1, count(8, "story_warn_count"));

        // A second report of the same story is refused with a toast, and the reports table still
        // holds one row.
        detail.findViewById(R.id.story_detail_report_image_btn).performClick();
        assertEquals("이미 신고하셨습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server().store.table("reports").size());
    }

    @Test
    public void sharingCopiesTheLinkAndCountsTheShare() {
        StoryDetailActivity detail = open(8);
        detail.findViewById(R.id.story_detail_share_btn).performClick();
        // Confirming the share dialog puts a link for type story and idx 8 on the clipboard. The
        // share count rises later, so the test waits for it.
        press(DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.example/link/linker.html?type=story&idx=8", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        idleUntil("the share count", () -> count(8, "story_share_count") == 1);
    }

    @Test
    public void theWriterEditsTheirStoryKeepingItsCounts() {
        logIn("happy@mail.example", "해피맘");
        StoryDetailActivity detail = open(8);
        detail.findViewById(R.id.story_detail_more).performClick();
        pick(0);
        StoryAddActivity edit = launch(StoryAddActivity.class, nextStarted());
        ((EditText) edit.findViewById(R.id.story_add_title_et)).setText("순한 고양이 입양처 구해요 (완료)");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Gone from the server meanwhile: the refusal closes the progress dialog.
        server().store.find("stories", "idx", 8).addProperty("idx", 99);
        edit.findViewById(R.id.story_add_modify_button).performClick();
        idleUntil("the refusal", () -> "작업에 실패했습니다".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The row gets idx 8 back, so the retry finds it. The title changes, while the type and
        // like_count (10) stay as they were.
        server().store.find("stories", "idx", 99).addProperty("idx", 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        edit.findViewById(R.id.story_add_modify_button).performClick();
        idleUntil("the edit", () -> "작업이 완료되었습니다".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("순한 고양이 입양처 구해요 (완료)", Store.str(server().store.find("stories", "idx", 8), "title"));
        assertEquals("입양해주세요", Store.str(server().store.find("stories", "idx", 8), "type"));
        assertEquals(10, count(8, "like_count"));
    }

    @Test
    public void onlyTheWriterOrTheAdminMayDeleteAStory() {
        // This user is not the writer of story 8, so the more menu is refused with a toast.
        logIn("busan@mail.example", "부산냥집사");
        open(8).findViewById(R.id.story_detail_more).performClick();
        assertEquals("글 작성자만 사용할 수 있습니다", ShadowToast.getTextOfLatestToast());

        // An image object is placed under the story's image key so the test can check that
        // deleting the story removes it too.
        server().store.objects.put("pawinhand/images/stories/2026/s8_1.jpg", new byte[] {1});
        logIn("admin@mail.example", "관리자");
        StoryDetailActivity detail = open(8);
        detail.findViewById(R.id.story_detail_more).performClick();
        // As admin, item 1 of the more menu, once confirmed, deletes the story and finishes the
        // screen with RESULT_OK.
        pick(1);
        press(DialogInterface.BUTTON_POSITIVE);
        idleUntil("the delete", () -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        assertEquals(null, server().store.find("stories", "idx", 8));
        assertFalse(server().store.objects.containsKey("pawinhand/images/stories/2026/s8_1.jpg"));
    }
}
