/*
 * Tests the log-in screen against the stub server. A successful log-in writes the session into the
 * "account" preferences and copies the user's followings into the local database. Bad input is
 * refused with a dialog or a toast, and the session stays unset. The Kakao path is driven by an
 * account given through a system property, and it must sign up once and then reuse that account.
 * logInThroughTheScreen is public so other tests can reach a logged-in state the way a user does.
 */
package lost.animal.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import lost.animal.AppTestBase;
import lost.animal.main.R;
import lost.animal.util.database.DbOpenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

public class LogInActivityTest extends AppTestBase {

    /** Logs in through the log-in screen, as a user does, and waits for it to close. */
    public static LogInActivity logInThroughTheScreen(String email, String pw) {
        LogInActivity login = typeAndLogIn(email, pw);
        idleUntil("login done", () -> shadowOf(login).getResultCode() == Activity.RESULT_OK);
        // After the result is set, a further 200 ms of looper time lets short delayed posts run
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return login;
    }

    private static LogInActivity typeAndLogIn(String email, String pw) {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email_edit)).setText(email);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText(pw);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void logInStoresTheSessionAndSyncsFollowings() {
        // A successful log-in must finish the screen, store the nickname and interest in the
        // session, and mark 부산냥집사 as followed in the local database.
        LogInActivity login = logInThroughTheScreen("happy@mail.example", "happy1234");
        assertTrue(login.isFinishing());
        assertEquals("YES", account().getString("isLogIn", ""));
        assertEquals("해피맘", account().getString("nickname", ""));
        assertEquals("입양/임시보호", account().getString("interest", ""));
        DbOpenHelper db = new DbOpenHelper(login);
        db.open();
        assertTrue(db.isFollowingNickname("부산냥집사"));
        db.close();
    }

    @Test
    public void wrongPasswordUnknownEmailBlankAndMalformedFieldsAreRefused() {
        // Each refusal is checked in turn on a fresh screen. A wrong password and an unknown email
        // are answered by the server with a dialog, while a blank password is refused at once with
        // a toast.
        typeAndLogIn("happy@mail.example", "wrong-pw");
        idleUntil("wrong password", () -> dialogMessage().equals("비밀번호가 일치하지 않습니다."));
        assertEquals("비밀번호가 일치하지 않습니다.", dialogMessage());
        typeAndLogIn("nobody@mail.example", "happy1234");
        idleUntil("unknown email", () -> dialogMessage().equals("등록되지 않은 이메일입니다."));
        typeAndLogIn("happy@mail.example", "");
        assertEquals("비어있는 항목이 있습니다.", ShadowToast.getTextOfLatestToast());
        // A malformed email is refused locally with a dialog, and the email field is cleared. The
        // session defaults to "NO" when absent, so "NO" proves nothing was stored.
        LogInActivity login = typeAndLogIn("happy-at-mail", "happy1234");
        assertEquals("유효하지 않은 이메일 형식입니다.", dialogMessage());
        assertEquals("", ((EditText) login.findViewById(R.id.login_email_edit)).getText().toString());
        assertEquals("NO", account().getString("isLogIn", "NO"));
    }

    @Test
    public void kakaoSignsUpANewAccountUnderAFreeNicknameThenLogsItIn() {
        // The storage permission is granted before the Kakao flow runs. The account property is
        // cleared in finally, so it never leaks into later tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("app.kakao.account", "해피맘@kakao.example");
        try {
            // Two rounds with the same account: the second must log the existing user in rather
            // than create a second row, leaving exactly one user with that account.
            for (int round = 0; round < 2; round++) {
                LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
                login.findViewById(R.id.login_kakao_layout).performClick();
                idleUntil("kakao login", () -> shadowOf(login).getResultCode() == Activity.RESULT_OK);
            }
        } finally {
            System.clearProperty("app.kakao.account");
        }
        List<JsonObject> kakao = server().store.where("users", u -> "해피맘@kakao.example".equals(Store.str(u, "user_device_number")));
        assertEquals(1, kakao.size());
        String nickname = Store.str(kakao.get(0), "user_id");
        // The nickname taken from the account is already used by a seeded user, so the new account
        // gets it with a single digit added. The profile image is stored under pawinhand/images/
        // plus the user_image name.
        assertTrue(nickname, nickname.matches("해피맘[0-9]"));
        assertEquals(nickname, account().getString("nickname", ""));
        assertNotNull(server().store.objects.get("pawinhand/images/" + Store.str(kakao.get(0), "user_image")));
    }

    @Test
    public void facebookButtonStartsTheSdksLogInScreen() {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // The Facebook button only starts the SDK's own activity. The session is still unset when
        // that screen opens.
        login.findViewById(R.id.facebook_login_button).performClick();
        assertEquals("com.facebook.FacebookActivity", nextStarted().getComponent().getClassName());
        assertEquals("NO", account().getString("isLogIn", "NO"));
    }
}
