/*
 * Exercises phone verification and adopter certification end to end under Robolectric, against a
 * stub server whose store the tests read to check results. Each test logs in a seeded account and
 * works the real views by id. It then idles the main looper until a text or toast appears, and
 * asserts on both the screens and the "authtels", "authadopts" and "stories" tables. verify is the
 * shared send-code-then-check step, and unverify removes an account's stored verification so a
 * screen opens unverified. The tests rely on seeded accounts, including a busan account verified
 * with 01087654321.
 */
package lost.animal.auth;

import static lost.animal.account.profile.ProfileMainActivityTest.openProfile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.JsonObject;

import lost.animal.account.profile.ProfileActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;
import lost.animal.payments.PostCodeWebViewActivity;
import lost.animal.payments.order.WebAppInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

public class AuthTest extends AdminTestBase {

    /** Sends a code to the number and types it back (or a wrong one) on the phone screen. */
    private static void verify(AuthTelActivity auth, String tel, boolean rightCode) {
        ((EditText) auth.findViewById(R.id.auth_tel_tel_edittext)).setText(tel);
        auth.findViewById(R.id.auth_tel_call_button).performClick();
        // Idling lets the send request finish and record its code, so getLastSentCode on the next
        // line reads the code just sent rather than an earlier one.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) auth.findViewById(R.id.auth_tel_code_edittext)).setText(rightCode ? PhoneAuthProvider.getLastSentCode() : "999999x");
        // The check click returns before the server answers; callers idle until a toast or the
        // activity finishing shows the outcome.
        auth.findViewById(R.id.auth_tel_check_button).performClick();
    }

    /**
     * Deletes every "authtels" row for the email, so the account has no verified phone; tests call
     * it before logIn so screens load the unverified state.
     */
    private static void unverify(String email) {
        server().store.delete("authtels", t -> email.equals(Store.str(t, "email")));
    }

    @Test
    public void verifyAPhoneNumberFromTheProfileSettings() {
        unverify("happy@mail.example");
        logIn("happy@mail.example", "해피맘");
        // On the user's own profile this button starts ProfileActivity, and that started intent is
        // launched as the settings screen.
        openProfile("해피맘").findViewById(R.id.profile_story_follow_button).performClick();
        ProfileActivity settings = launch(ProfileActivity.class, nextStarted());
        settings.findViewById(R.id.profile_tel_auth_button).performClick();
        // The auth screen is started for a result, so the test builds it from that intent and
        // hands its result back by hand later.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        AuthTelActivity auth = Robolectric.buildActivity(AuthTelActivity.class, started.intent).setup().get();
        // The verification state loads asynchronously, so the test waits for the unverified label
        // before typing a number.
        idleUntil("phone state", () -> text(auth, R.id.auth_tel_state).equals("미인증"));
        verify(auth, "01077778888", true);
        // The auth screen finishes itself only after a successful check, so isFinishing marks
        // success.
        idleUntil("verified", auth::isFinishing);
        assertEquals("휴대폰 인증이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("01077778888", Store.str(server().store.find("authtels", "email", "happy@mail.example"), "tel"));
        // Robolectric does not pass results between activities on its own; feeding the auth
        // screen's result code back makes settings reload and show the new number.
        shadowOf(settings).receiveResult(started.intent, shadowOf(auth).getResultCode(), new Intent());
        idleUntil("number shown", () -> text(settings, R.id.profile_tel_edit).equals("01077778888"));
    }

    @Test
    public void wrongCodeEmptyNumberAndANumberOfAnotherAccountAreRefused() {
        logIn("busan@mail.example", "부산냥집사");
        // Built without an intent, as a standalone screen; the busan account is already verified,
        // so the state shows the number in brackets.
        AuthTelActivity auth = Robolectric.buildActivity(AuthTelActivity.class).setup().get();
        idleUntil("phone state", () -> text(auth, R.id.auth_tel_state).equals("인증완료 (01087654321)"));
        // With the number field still empty the call button refuses at once with a toast, so no
        // idling is needed before the assertion.
        auth.findViewById(R.id.auth_tel_call_button).performClick();
        assertEquals("전화번호를 입력해주세요", ShadowToast.getTextOfLatestToast());
        verify(auth, "01033334444", false);
        idleUntil("wrong code", () -> "인증번호가 올바르지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The right code for a number already held by another account is still refused, and the
        // stored number stays 01087654321.
        verify(auth, "01012345678", true);
        idleUntil("taken number", () -> "이미 다른 계정에서 인증한 전화번호입니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("01087654321", Store.str(server().store.find("authtels", "email", "busan@mail.example"), "tel"));
    }

    @Test
    public void adopterCertificationScreenVerifiesThePhoneAndFilesTheRequest() {
        unverify("happy@mail.example");
        logIn("happy@mail.example", "해피맘");
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // All three labels load asynchronously: the registered pet, the registered story and the
        // unverified phone.
        idleUntil("pet and story found", () -> text(auth, R.id.auth_animal_textview2).equals("등록완료")
                && text(auth, R.id.auth_story_textview2).equals("등록완료") && text(auth, R.id.auth_tel_state).equals("미인증"));
        // Submitting checks consent before the phone: first the consent toast, then after ticking
        // the box the phone-required toast.
        auth.findViewById(R.id.auth_adopt_submit_button).performClick();
        assertEquals("개인정보 제공에 동의해주세요.", ShadowToast.getTextOfLatestToast());
        auth.findViewById(R.id.auth_adopt_info_checkbox).performClick();
        auth.findViewById(R.id.auth_adopt_submit_button).performClick();
        assertEquals("전화번호 인증이 필요합니다.", ShadowToast.getTextOfLatestToast());

        ((EditText) auth.findViewById(R.id.auth_tel_edittext)).setText("01012345678");
        auth.findViewById(R.id.auth_call_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) auth.findViewById(R.id.auth_code_edittext)).setText(PhoneAuthProvider.getLastSentCode());
        auth.findViewById(R.id.auth_check_button).performClick();
        idleUntil("phone verified", () -> text(auth, R.id.auth_tel_state).equals("인증완료"));
        // Once the phone is verified, auth_layout2 is hidden.
        assertEquals(View.GONE, auth.findViewById(R.id.auth_layout2).getVisibility());

        ((EditText) auth.findViewById(R.id.auth_adopt_name)).setText("김해피");
        auth.findViewById(R.id.auth_adopt_address).performClick();
        ShadowActivity.IntentForResult started = shadowOf(auth).getNextStartedActivityForResult();
        PostCodeWebViewActivity postcode = Robolectric.buildActivity(PostCodeWebViewActivity.class, started.intent).setup().get();
        // Calls the page's JavaScript bridge directly with a postcode and address, as the postcode
        // web page would; idling lets the activity set its result and finish.
        new WebAppInterface(postcode).setAddress("06236", "서울 강남구 테헤란로 100");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(auth).receiveResult(started.intent, shadowOf(postcode).getResultCode(), new Intent());
        assertEquals("서울 강남구 테헤란로 100", text(auth, R.id.auth_adopt_address));
        ((EditText) auth.findViewById(R.id.auth_adopt_address_detail)).setText("101호");
        auth.findViewById(R.id.auth_adopt_submit_button).performClick();
        idleUntil("request filed", () -> "입양자 인증요청이 접수되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject request = server().store.find("authadopts", "email", "happy@mail.example");
        assertEquals("01012345678", Store.str(request, "tel"));
        assertEquals("06236", Store.str(request, "postcode"));
        // The request links the user's registered pet (animal_idx 1) and a story, and that story
        // must belong to the same account.
        assertEquals(1, Store.num(request, "animal_idx"));
        JsonObject story = server().store.find("stories", "idx", Store.str(request, "story_idx"));
        assertEquals("happy@mail.example", Store.str(story, "userDeviceNumber"));
    }
}
