/*
 * Drives the profile settings screen, the password-change screen and the sign-out screen on
 * Robolectric's main looper against the in-process server store. Each test checks the feedback on
 * screen (toasts, dialogs, result codes) and also what reached the store and the local account
 * preferences. openSettings is the shared way in, and the pet tests use it too: it logs in through
 * the real login screen, opens the user's own profile, follows that screen's settings button and
 * waits for loaded data. pickAndCrop and settle are helpers that other tests reuse to replay an
 * image pick and to let delayed work run.
 */
package lost.animal.account.profile;

import static lost.animal.account.profile.ProfileMainActivityTest.openProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import java.time.Duration;

import lost.animal.account.change.ChangePWActivity;
import lost.animal.account.login.LogInActivityTest;
import lost.animal.account.signout.SignOutActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;
import lost.animal.util.database.DbOpenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

/**
 * The inherited helpers (launch, idleUntil, server, account, press, dialogMessage) provide the
 * screens, the waiting and the backing store that every test here relies on.
 */
public class ProfileActivityTest extends AdminTestBase {

    /** Logs in as 해피맘 and opens the settings from the own profile's 설정 button. */
    public static ProfileActivity openSettings() {
        LogInActivityTest.logInThroughTheScreen("happy@mail.example", "happy1234");
        // On a user's own profile the follow button acts as the settings button, so clicking it
        // starts the settings screen, and the next line launches that started intent.
        openProfile("해피맘").findViewById(R.id.profile_story_follow_button).performClick();
        ProfileActivity settings = launch(ProfileActivity.class, nextStarted());
        // Waiting for the phone number means the user record has been loaded before callers read
        // or edit fields; asserting straight after launch could see empty views.
        idleUntil("phone number", () -> text(settings, R.id.profile_tel_edit).equals("01012345678"));
        return settings;
    }

    /** Runs what is queued now, then the screens' 200 ms delayed finish. */
    static void settle() {
        // idleFor moves the paused looper clock forward, so tasks posted with a delay inside that
        // span also run; a plain idle() would leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Crops the image the picker hands over, as the crop screen's 완료 does, and returns the crop. */
    public static void pickAndCrop(Activity from) {
        // Runs the click's pending work so the picker request has been started before it is read
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivityForResult takes the request off the queue, so each pickAndCrop
        // call must follow exactly one picker launch, and two images need two calls.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Building the crop screen from the app's own intent crops whatever source and options the
        // app put into it.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, started.intent).setup().get();
        crop.findViewById(R.id.ucrop_done_button).performClick();
        // The crop screen's own result code and data go back to the launching screen, whose
        // request is matched by the stored intent, so its onActivityResult runs as in a real
        // handoff.
        shadowOf(from).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void editNicknameIntroduceInterestProfileImageAndAFirstBackground() {
        // Blanking the stored background first makes the background button act as a first
        // registration rather than a replacement.
        server().store.find("users", "user_device_number", "happy@mail.example").addProperty("user_background_image", "");
        ProfileActivity settings = openSettings();
        assertEquals("happy@mail.example", text(settings, R.id.profile_email_textview));
        // These checks pin fields loaded from the seeded user, such as temp-care already checked
        // and the city spinner preselected.
        assertTrue(((CheckBox) settings.findViewById(R.id.profile_tempcare_checkbox)).isChecked());
        assertEquals("서울특별시", ((Spinner) settings.findViewById(R.id.profile_city_spinner)).getSelectedItem());
        ((EditText) settings.findViewById(R.id.profile_nickname_edit)).setText("행복한해피맘");
        // The duplicate check is answered asynchronously, so the test waits for the toast that
        // says the nickname is free before going on.
        settings.findViewById(R.id.profile_nickname_duplicate_button).performClick();
        idleUntil("nickname free", () -> "사용할 수 있습니다.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) settings.findViewById(R.id.profile_introduce_edit)).setText("세 식구가 되었어요");
        // The seeded interests are two parts; ticking rescue makes the three-part, slash-joined
        // string asserted after the save.
        settings.findViewById(R.id.profile_rescue_checkbox).performClick();
        settings.findViewById(R.id.profile_profile_imageview).performClick();
        pickAndCrop(settings);
        // The background picker is a second, separate request, so it needs its own pickAndCrop.
        settings.findViewById(R.id.profile_background_register_button).performClick();
        pickAndCrop(settings);

        settings.findViewById(R.id.profile_save_button).performClick();
        idleUntil("saved", () -> "정상적으로 변경되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject user = server().store.find("users", "user_device_number", "happy@mail.example");
        assertEquals("행복한해피맘", Store.str(user, "user_id"));
        assertEquals("세 식구가 되었어요", Store.str(user, "user_introduce"));
        assertEquals("입양/임시보호/구조", Store.str(user, "user_interest"));
        // The profile image object is expected by the time the save toast shows, while the
        // background upload may finish later, which is why the next line waits for it.
        assertNotNull(server().store.objects.get("pawinhand/images/" + Store.str(user, "user_image")));
        idleUntil("background uploaded", () -> server().store.objects.containsKey("pawinhand/images/" + Store.str(user, "user_background_image")));
        // The new nickname is also written to the local account preferences and into the stored
        // follow row where this user is the follower.
        assertEquals("행복한해피맘", account().getString("nickname", ""));
        assertEquals("행복한해피맘", Store.str(server().store.find("follows", "to", "부산냥집사"), "from"));
    }

    @Test
    public void nicknameCheckAndSaveRefuseTakenUnchangedAndEmptyEdits() {
        ProfileActivity settings = openSettings();
        EditText nickname = settings.findViewById(R.id.profile_nickname_edit);
        // With the nickname unchanged the check is refused at once, with no server round trip, so
        // the toast is read without waiting.
        settings.findViewById(R.id.profile_nickname_duplicate_button).performClick();
        assertEquals("입력된 값이 없거나 기존과 동일합니다.", ShadowToast.getTextOfLatestToast());
        nickname.setText("부산냥집사");
        settings.findViewById(R.id.profile_nickname_duplicate_button).performClick();
        idleUntil("nickname taken", () -> "이미 사용중입니다.".equals(ShadowToast.getTextOfLatestToast()));
        // A taken nickname is cleared from the field, so it cannot be saved by mistake.
        assertEquals("", nickname.getText().toString());
        nickname.setText("해피맘");
        // Putting the original nickname back counts as no change, and save refuses it straight
        // away.
        settings.findViewById(R.id.profile_save_button).performClick();
        assertEquals("변경사항이 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutClearsTheSessionAndTheLocalTables() {
        ProfileActivity settings = openSettings();
        settings.findViewById(R.id.logout_button).performClick();
        assertEquals("로그아웃 하시겠어요?", dialogMessage());
        // Confirming the logout dialog starts the sign-out work, and the screen only finishes
        // after its delayed step, hence settle.
        press(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("NO", account().getString("isLogIn", ""));
        // The default "x" separates the two cases: an empty result proves the email key was
        // rewritten as empty rather than simply absent.
        assertEquals("", account().getString("email", "x"));
        // The local SQLite tables are cleared as well, so the follow that was cached at login is
        // no longer found.
        DbOpenHelper db = new DbOpenHelper(settings);
        db.open();
        assertTrue(!db.isFollowingNickname("부산냥집사"));
        db.close();
    }

    @Test
    public void changePassword() {
        ProfileActivity settings = openSettings();
        settings.findViewById(R.id.profile_change_button).performClick();
        // peek leaves the request queued, so the later getNextStartedActivityForResult can still
        // match it when the result is delivered.
        ChangePWActivity change = launch(ChangePWActivity.class, shadowOf(settings).peekNextStartedActivityForResult().intent);
        ((EditText) change.findViewById(R.id.change_password_edit)).setText("happy1234");
        ((EditText) change.findViewById(R.id.change_new_password_edit)).setText("happy5678");
        ((EditText) change.findViewById(R.id.change_new_password_confirm_edit)).setText("happy5678");
        change.findViewById(R.id.change_button).performClick();
        // The result code turns OK only after the server accepts the change, which makes it a
        // usable wait signal.
        idleUntil("password changed", () -> shadowOf(change).getResultCode() == Activity.RESULT_OK);
        settle();
        assertTrue(change.isFinishing());
        assertEquals("happy5678", Store.str(server().store.find("users", "user_device_number", "happy@mail.example"), "user_pw"));
        // The result is handed to settings by hand, and settings answers with the success toast.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("비밀번호가 정상적으로 변경되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChangeRefusesAWrongCurrentPasswordMismatchesAndShortPasswords() {
        // Logging in directly and building the change screen alone skips the settings screen,
        // since every check here is local to the change screen.
        logIn("happy@mail.example", "해피맘");
        ChangePWActivity change = Robolectric.buildActivity(ChangePWActivity.class).setup().get();
        EditText current = change.findViewById(R.id.change_password_edit);
        EditText fresh = change.findViewById(R.id.change_new_password_edit);
        EditText confirm = change.findViewById(R.id.change_new_password_confirm_edit);
        // Moving focus away from the new-password field runs its length check: "abc12" has 5
        // characters, fewer than 6, so a dialog shows and the field is cleared.
        fresh.requestFocus();
        fresh.setText("abc12");
        current.requestFocus();
        assertEquals("비밀번호는 6자리 이상이어야 합니다.", dialogMessage());
        assertEquals("", fresh.getText().toString());
        current.setText("happy1234");
        fresh.setText("happy5678");
        confirm.setText("happy9999");
        // The mismatch between new and confirm is caught locally, before any server call.
        change.findViewById(R.id.change_button).performClick();
        assertEquals("새로운 비밀번호가 일치하지 않습니다.", dialogMessage());
        current.setText("wrong-pw");
        fresh.setText("happy5678");
        confirm.setText("happy5678");
        change.findViewById(R.id.change_button).performClick();
        // The wrong current password is only found out by the server, and its refusal clears the
        // current field, which is what the wait watches.
        idleUntil("refused", () -> current.getText().length() == 0);
        assertEquals("기존 비밀번호가 일치하지 않습니다.", dialogMessage());
        current.setText("happy1234");
        fresh.setText("abc12");
        confirm.setText("abc12");
        change.findViewById(R.id.change_button).performClick();
        // The button path applies the same 6-character minimum as the focus check.
        assertEquals("비밀번호는 6자리 이상이어야 합니다.", dialogMessage());
        // None of the refused attempts reached the store, so the seeded password is still in
        // place.
        assertEquals("happy1234", Store.str(server().store.find("users", "user_id", "해피맘"), "user_pw"));
    }

    @Test
    public void signOutFilesTheReasonAndClearsTheSession() {
        ProfileActivity settings = openSettings();
        settings.findViewById(R.id.profile_delete_button).performClick();
        SignOutActivity signOut = launch(SignOutActivity.class, shadowOf(settings).peekNextStartedActivityForResult().intent);
        // An empty reason is refused with a toast before any dialog appears.
        signOut.findViewById(R.id.signout_button).performClick();
        assertEquals("더 나은 서비스를 만들어갈 수 있도록 탈퇴이유를 작성 부탁드립니다.", ShadowToast.getTextOfLatestToast());
        ((EditText) signOut.findViewById(R.id.signout_reason_et)).setText("이사를 가요");
        signOut.findViewById(R.id.signout_button).performClick();
        // This confirmation carries its text in the title, not the message, so it is read through
        // the shadow's getTitle.
        assertEquals("정말 탈퇴하시겠습니까?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        idleUntil("sign-out filed", () -> "정상적으로 탈퇴신청되셨습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("이사를 가요", Store.str(server().store.find("signouts", "email", "happy@mail.example"), "reason"));
        assertEquals("NO", account().getString("isLogIn", ""));
        // Settings gets the sign-out screen's own result code and, after settle, finishes too.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, shadowOf(signOut).getResultCode(), new Intent());
        settle();
        assertTrue(settings.isFinishing());
    }
}
