/*
 * Covers the forgotten-password screen against the stub server. The submit helper types an email
 * and phone number and presses the button. A match replaces the user's password with a temporary
 * one, reports RESULT_OK back to the log-in screen that started it, and lets the user log in with
 * the new value. A blank field or a wrong phone number leaves the stored password unchanged and
 * sets no result.
 */
package lost.animal.account.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import lost.animal.AppTestBase;
import lost.animal.account.login.LogInActivity;
import lost.animal.account.login.LogInActivityTest;
import lost.animal.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

public class FindPWActivityTest extends AppTestBase {

    private static FindPWActivity submit(FindPWActivity find, String email, String tel) {
        ((EditText) find.findViewById(R.id.find_pw_email_edit)).setText(email);
        ((EditText) find.findViewById(R.id.find_pw_tel_edit)).setText(tel);
        find.findViewById(R.id.find_pw_submit_btn).performClick();
        return find;
    }

    @Test
    public void resetAForgottenPasswordAndLogInWithTheTemporaryOne() {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        login.findViewById(R.id.login_find_button).performClick();
        // The screen is started for a result from the log-in screen. The same intent is launched
        // here and later answered through receiveResult, so the log-in screen's result handling
        // runs as on a device.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        FindPWActivity find = submit(launch(FindPWActivity.class, started.intent), "busan@mail.example", "01087654321");
        idleUntil("password reset", () -> shadowOf(find).getResultCode() == Activity.RESULT_OK);
        assertEquals("이메일로 임시 비밀번호를 보내드렸습니다.", ShadowToast.getTextOfLatestToast());
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("이메일로 발급된 임시비밀번호로 로그인해주세요.", ShadowToast.getTextOfLatestToast());
        // Users are found by the user_device_number column, which holds the email here. The new
        // password must differ from the seeded "busan1234", and it must work on the real log-in
        // screen.
        String temporary = Store.str(server().store.find("users", "user_device_number", "busan@mail.example"), "user_pw");
        assertTrue(!temporary.equals("busan1234"));
        LogInActivityTest.logInThroughTheScreen("busan@mail.example", temporary);
    }

    @Test
    public void aWrongPhoneNumberOrABlankFieldResetsNothing() {
        // The blank phone number is refused locally with a toast. The wrong number is refused only
        // after the server answers, hence the wait.
        FindPWActivity find = submit(Robolectric.buildActivity(FindPWActivity.class).setup().get(), "busan@mail.example", "");
        assertEquals("비어있는 항목이 있습니다.", ShadowToast.getTextOfLatestToast());
        submit(find, "busan@mail.example", "01012345678");
        idleUntil("no match", () -> "입력하신 정보와 일치하는 회원이 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("busan1234", Store.str(server().store.find("users", "user_device_number", "busan@mail.example"), "user_pw"));
        // A result code of 0 means the screen never called setResult, so the log-in screen would
        // get no success.
        assertEquals(0, shadowOf(find).getResultCode());
    }
}
