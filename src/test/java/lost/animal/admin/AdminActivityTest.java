/*
 * Drives the admin push form in Robolectric and checks what reaches the stub server's pushsends
 * table. Each test opens the push screen from the admin screen and fills the four fields through
 * fill, which then taps submit. The first test waits for the sent row and the wait dialog to
 * close. The second checks that a blank field stops the send with a toast and keeps the screen
 * open.
 */
package lost.animal.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import lost.animal.account.profile.admin.AdminPushActivity;
import lost.animal.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdminActivityTest extends AdminTestBase {

    /**
     * Starts the admin screen and taps its push entry. It then takes the screen that tap starts,
     * and next fails if that screen is not the push screen.
     */
    private static AdminPushActivity openPush() {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        admin.findViewById(R.id.admin_push_textview).performClick();
        return next(AdminPushActivity.class);
    }

    /**
     * type is a spinner position, not a type name. Submit is clicked only after all four fields
     * are set, so the form is sent with every value in place.
     */
    private static void fill(AdminPushActivity push, int type, String title, String contents, String idx) {
        ((Spinner) push.findViewById(R.id.admin_push_type_spinner)).setSelection(type);
        ((EditText) push.findViewById(R.id.admin_push_title_et)).setText(title);
        ((EditText) push.findViewById(R.id.admin_push_contents_et)).setText(contents);
        ((EditText) push.findViewById(R.id.admin_push_idx_et)).setText(idx);
        push.findViewById(R.id.admin_push_submit_button).performClick();
    }

    @Test
    public void pushToAllUsersIsSentWithItsTypeAndItem() {
        AdminPushActivity push = openPush();
        // Spinner position 2 must reach the server as the type story, as the assertions below
        // check.
        fill(push, 2, "입양 후기 이벤트", "콩이의 새 가족 이야기를 만나보세요", "5");
        // The send does not finish within the click, so the test idles until the first row lands
        // instead of reading the table at once.
        idleUntil("the push to be sent", () -> !server().store.table("pushsends").isEmpty());
        JsonObject sent = server().store.table("pushsends").get(0);
        assertEquals("입양 후기 이벤트", sent.get("title").getAsString());
        assertEquals("콩이의 새 가족 이야기를 만나보세요", sent.get("msg").getAsString());
        assertEquals("5", sent.get("idx").getAsString());
        assertEquals("story", sent.get("type").getAsString());
        // A wait dialog still showing after the send fails the test.
        idleUntil("the wait dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBlankFieldSendsNothing() {
        AdminPushActivity push = openPush();
        // Only the idx field is empty, and that alone must block the send.
        fill(push, 0, "제목", "내용", "");
        // Idling the main looper lets the submit handler post its toast before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("작성하지 않은 항목이 있습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(server().store.table("pushsends").isEmpty());
        // The screen stays open so the missing field can still be filled in.
        assertFalse(push.isFinishing());
    }
}
