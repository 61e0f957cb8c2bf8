/*
 * Tests the shared comment screen as opened from a story detail and from a blog page, checking the
 * ListView rows and the stub server's "comments" table together with the parent's comment_count.
 * Helpers open the screen through the real buttons and read rows by child index. send follows a
 * user's order of steps: touch the box, type, send, then wait for the success toast. The tests
 * cover posting, input rules, the login and phone-verification gates, replies, deleting and
 * keeping blog and story comments apart.
 */
package lost.animal.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import lost.animal.AppTestBase;
import lost.animal.blog.BlogWebViewActivity;
import lost.animal.main.R;
import lost.animal.object.Blog;
import lost.animal.story.StoryDetailTest;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

public class CommentActivityTest extends AppTestBase {

    /** Lists are used with a finger, so no row is selected and a list opens at its top. */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    private static CommentActivity openFromStory(int idx) {
        // Opens the story detail through StoryDetailTest, clicks its comment button, and launches
        // the activity that click started.
        StoryDetailTest.open(idx).findViewById(R.id.story_detail_comment_btn).performClick();
        return launch(CommentActivity.class, nextStarted());
    }

    private static ListView list(CommentActivity screen) {
        return screen.findViewById(R.id.comment_listview);
    }

    /**
     * getChildAt indexes laid-out child views, not adapter positions; with touch mode on the list
     * sits at its top, so child 0 is the first row.
     */
    private static String row(CommentActivity screen, int position, int view) {
        return ((TextView) list(screen).getChildAt(position).findViewById(view)).getText().toString();
    }

    private static EditText box(CommentActivity screen) {
        return screen.findViewById(R.id.input_edittext);
    }

    /**
     * Matches by the string type and notify_number, so "story"/"7" and "blog"/"2" never mix.
     */
    private static List<JsonObject> comments(String type, String notifyNumber) {
        return server().store.where("comments", c -> type.equals(Store.str(c, "type")) && notifyNumber.equals(Store.str(c, "notify_number")));
    }

    private static void send(CommentActivity screen, String text) {
        // Touching first runs the login and phone checks the box makes on touch, as a real user's
        // tap would.
        touch(box(screen));
        box(screen).setText(text);
        screen.findViewById(R.id.input_button).performClick();
        idleUntil("the comment " + text, () -> "댓글이 등록되었습니다".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentsOnAStoryFromItsDetail() {
        logIn("happy@mail.example", "해피맘");
        CommentActivity screen = openFromStory(7);
        // Story 7 has at least two seeded comments; the first row is the newest of them.
        idleUntil("the story's comments", () -> list(screen).getChildCount() >= 2);
        assertEquals("입양 문의 드려도 될까요?", row(screen, 0, R.id.comment_content));

        send(screen, "저도 응원합니다");
        // A new comment is placed at the top of the list.
        idleUntil("the new row", () -> "저도 응원합니다".equals(row(screen, 0, R.id.comment_content)));
        // The writer label carries a trailing space after the nickname.
        assertEquals("해피맘 ", row(screen, 0, R.id.comment_id));
        // After a successful send the box is cleared.
        assertEquals("", box(screen).getText().toString());
        // Sending raised story 7's stored comment_count from 2 to 3.
        assertEquals(3, Store.num(server().store.find("stories", "idx", 7), "comment_count"));
        JsonObject stored = server().store.find("comments", "content", "저도 응원합니다");
        assertEquals("busan@mail.example", Store.str(stored, "writer"));
        assertEquals(7, Store.num(stored, "story_idx"));
    }

    @Test
    public void anEmptyOrForbiddenTextCannotBeSent() {
        logIn("happy@mail.example", "해피맘");
        CommentActivity screen = openFromStory(7);
        View button = screen.findViewById(R.id.input_button);
        // The send button is enabled only while the box holds text.
        assertFalse(button.isEnabled());
        box(screen).setText("좋아요");
        assertTrue(button.isEnabled());
        box(screen).setText("좋아요'");
        // The apostrophe is dropped as it is typed, so the box keeps "좋아요".
        assertEquals("좋아요", box(screen).getText().toString());
        box(screen).setText("");
        assertFalse(button.isEnabled());
    }

    @Test
    public void commentingNeedsALoginAndAVerifiedPhone() {
        CommentActivity guest = openFromStory(7);
        touch(box(guest));
        assertEquals("로그인 후 사용할 수 있습니다.", dialogMessage());
        box(guest).setText("안녕하세요");
        assertFalse(guest.findViewById(R.id.input_button).isEnabled());

        logIn("busan@mail.example", "부산냥집사");
        // Removing busan's verified phone makes the logged-in account unverified.
        server().store.delete("authtels", t -> "busan@mail.example".equals(Store.str(t, "email")));
        CommentActivity unverified = openFromStory(7);
        box(unverified).setText("안녕하세요");
        touch(box(unverified));
        // Touching the box of an unverified account shows the phone prompt and clears any typed
        // text, so nothing reaches the server.
        idleUntil("the phone prompt", () -> "휴대폰 인증 후 사용할 수 있습니다.".equals(dialogMessage()));
        assertEquals("", box(unverified).getText().toString());
        assertEquals(2, comments("story", "7").size());
    }

    @Test
    public void repliesToAnotherWriterAndDeletesOwnComment() {
        logIn("happy@mail.example", "해피맘");
        CommentActivity screen = openFromStory(7);
        idleUntil("the story's comments", () -> list(screen).getChildCount() >= 2);
        // Row 0 is another writer's comment, so its delete button is hidden.
        assertEquals(View.GONE, list(screen).getChildAt(0).findViewById(R.id.comment_delete).getVisibility());
        list(screen).getChildAt(0).findViewById(R.id.comment_reply).performClick();
        // Reply prefills "@" plus that writer's nickname and a space; the typed text is appended
        // to it.
        assertEquals("@행복동물병원 ", box(screen).getText().toString());
        box(screen).append("네 가능합니다");
        screen.findViewById(R.id.input_button).performClick();
        idleUntil("the reply", () -> server().store.find("comments", "content", "@행복동물병원 네 가능합니다") != null);
        // The reply stores the replied-to writer's email as recipient.
        assertEquals("fellow@mail.example", Store.str(server().store.find("comments", "content", "@행복동물병원 네 가능합니다"), "recipient"));

        idleUntil("the reply row", () -> row(screen, 0, R.id.comment_content).startsWith("@행복동물병원"));
        // After the reply arrives at the top, its delete button is available; confirming the
        // dialog deletes it.
        list(screen).getChildAt(0).findViewById(R.id.comment_delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        idleUntil("the delete", () -> "댓글이 삭제되었습니다".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, comments("story", "7").size());
        // Deleting restores both the story's comment list and its comment_count to 2.
        assertEquals(2, Store.num(server().store.find("stories", "idx", 7), "comment_count"));
    }

    @Test
    public void commentsOnABlogPostFromItsPage() {
        logIn("happy@mail.example", "해피맘");
        Blog blog = new Gson().fromJson(server().store.find("blogs", "idx", 2), Blog.class);
        BlogWebViewActivity page = launch(BlogWebViewActivity.class, new Intent().putExtra("blog", blog));
        page.findViewById(R.id.blog_webview_comment_btn).performClick();
        CommentActivity screen = launch(CommentActivity.class, nextStarted());
        send(screen, "유익한 글 감사합니다");
        assertEquals(1, comments("blog", "2").size());
        assertEquals(1, Store.num(server().store.find("blogs", "idx", 2), "comment_count"));
        // The blog comment counts on blog 2 only; story 2 gets none even though it shares the
        // number.
        assertEquals(0, comments("story", "2").size());
    }
}
