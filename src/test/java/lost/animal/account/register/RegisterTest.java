/*
 * Walks the sign-up flow (terms agreement, phone verification, then the account form with
 * duplicate checks and a camera photo) and checks what it stores: the user row, its image object
 * and the verified number. The agreement screen passes the marketing choice to the phone screen,
 * the phone screen passes the verified number as auth_tel to the account form, and the form
 * finally opens the login screen, which shows a welcome toast. verifyTel and checkDuplicate wrap
 * the two asynchronous steps so tests assert only after the server has answered. The other tests
 * feed each screen bad input and check the refusal.
 */
package lost.animal.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;

import lost.animal.account.login.LogInActivity;
import lost.animal.account.terms.TermsActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AdminTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the number, waits for the stand-in's code and types it (or a wrong one) back. */
    private static RegisterTelActivity verifyTel(String tel, boolean rightCode) {
        // Starts the phone screen directly with the marketing extra the agreement screen would
        // pass.
        RegisterTelActivity telScreen = launch(RegisterTelActivity.class, new Intent().putExtra("marketing_agree", "NO"));
        type(telScreen, R.id.register_auth_tel_edittext, tel);
        telScreen.findViewById(R.id.register_auth_call_button).performClick();
        // The call button is disabled once a code has been sent, which is the signal that the code
        // exists.
        idleUntil("code sent", () -> !telScreen.findViewById(R.id.register_auth_call_button).isEnabled());
        // The right code is the last one sent; otherwise a fixed wrong value is typed.
        type(telScreen, R.id.register_auth_code_edittext, rightCode ? PhoneAuthProvider.getLastSentCode() : "000000x");
        telScreen.findViewById(R.id.register_auth_check_button).performClick();
        // Either a success or a failure toast ends the wait, so callers assert which one appeared.
        idleUntil("code checked", () -> ShadowToast.getTextOfLatestToast() != null);
        return telScreen;
    }

    /** Clicks a duplicate-check button; waits until the value is confirmed or cleared as taken. */
    private static void checkDuplicate(RegisterActivity register, int buttonId, int editId) {
        register.findViewById(buttonId).performClick();
        // Only the email check shows a confirmation dialog first; the nickname check goes to the
        // server at once.
        if (buttonId == R.id.register_email_duplicate_button) {
            press(DialogInterface.BUTTON_POSITIVE);
        }
        // The wait ends either when the button reads as confirmed or when a taken value has been
        // cleared from its field.
        idleUntil("duplicate check", () -> text(register, buttonId).equals("확인완료") || text(register, editId).isEmpty());
    }

    @Test
    public void registerWithTermsPhoneAndProfileImage() throws Exception {
        RegisterAgreementActivity agreement = Robolectric.buildActivity(RegisterAgreementActivity.class).setup().get();
        agreement.findViewById(R.id.register_agreement_terms1_button).performClick();
        TermsActivity terms = launch(TermsActivity.class, nextStarted());
        assertEquals("이용약관", text(terms, R.id.terms_condition_textview));
        assertTrue(text(terms, R.id.terms_content).length() > 0);
        // Only the two required boxes are ticked, so marketing stays unchecked and NO is passed
        // on.
        agreement.findViewById(R.id.register_agreement_terms1_checkbox).performClick();
        agreement.findViewById(R.id.register_agreement_terms2_checkbox).performClick();
        agreement.findViewById(R.id.register_agreement_next_button).performClick();
        assertEquals("NO", nextIntent(RegisterTelActivity.class).getStringExtra("marketing_agree"));

        RegisterTelActivity telScreen = verifyTel("01055556666", true);
        assertEquals("인증을 완료했습니다.", ShadowToast.getTextOfLatestToast());
        telScreen.findViewById(R.id.register_tel_next_button).performClick();
        Intent toRegister = nextStarted();
        assertEquals("01055556666", toRegister.getStringExtra("auth_tel"));

        RegisterActivity register = launch(RegisterActivity.class, toRegister);
        type(register, R.id.register_email_edit, "new@mail.example");
        type(register, R.id.register_nickname_edit, "새가족");
        type(register, R.id.register_password_edit, "secret12");
        type(register, R.id.register_password_confirm_edit, "secret12");
        checkDuplicate(register, R.id.register_email_duplicate_button, R.id.register_email_edit);
        checkDuplicate(register, R.id.register_nickname_duplicate_button, R.id.register_nickname_edit);
        assertEquals("확인완료", text(register, R.id.register_nickname_duplicate_button));

        register.findViewById(R.id.register_profile_imageview).performClick();
        // The image click opens a chooser dialog; its camera button starts the capture intent for
        // a result.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_camera_button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(register).getNextStartedActivityForResult();
        // The capture intent names an output file through EXTRA_OUTPUT, and a real 300×200 PNG is
        // written there because no camera runs.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A successful capture makes the form start the standard crop action on that photo.
        shadowOf(register).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(register).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(register).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Two more activities started during the photo handling are taken off the queue, so the
        // next intent looked up after the register click is the login screen.
        nextStarted();
        nextStarted();

        register.findViewById(R.id.register_button).performClick();
        Intent toLogIn = nextIntent(LogInActivity.class);
        JsonObject user = server().store.find("users", "user_device_number", "new@mail.example");
        assertEquals("새가족", user.get("user_id").getAsString());
        assertEquals("NO", user.get("marketing_agree").getAsString());
        String image = user.get("user_image").getAsString();
        // The stored image name has the "user/" prefix and a .png extension, and the object exists
        // under the images path.
        assertTrue(image, image.startsWith("user/") && image.endsWith(".png"));
        assertNotNull(server().store.objects.get("pawinhand/images/" + image));
        // The verified number is kept in its own table, keyed by the new account's email.
        assertEquals("01055556666", server().store.find("authtels", "email", "new@mail.example").get("tel").getAsString());
        launch(LogInActivity.class, toLogIn);
        assertEquals("환영합니다! 가입한 아이디로 로그인해주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsAndPhoneStepsRefuseMissingTermsTakenNumbersAndWrongCodes() {
        RegisterAgreementActivity agreement = Robolectric.buildActivity(RegisterAgreementActivity.class).setup().get();
        // With no terms ticked, next is refused with a toast.
        agreement.findViewById(R.id.register_agreement_next_button).performClick();
        assertEquals("필수 약관에 동의해주세요.", ShadowToast.getTextOfLatestToast());
        // The all-checkbox ticks every box, the optional marketing box included, so YES is passed
        // on.
        agreement.findViewById(R.id.register_agreement_all_checkbox).performClick();
        assertTrue(((CheckBox) agreement.findViewById(R.id.register_agreement_terms3_checkbox)).isChecked());
        agreement.findViewById(R.id.register_agreement_next_button).performClick();
        assertEquals("YES", nextStarted().getStringExtra("marketing_agree"));

        RegisterTelActivity taken = launch(RegisterTelActivity.class, new Intent());
        // next is refused until a number has been verified.
        taken.findViewById(R.id.register_tel_next_button).performClick();
        assertEquals("휴대폰 인증을 진행해주세요.", ShadowToast.getTextOfLatestToast());
        // This number already belongs to a seeded user, so the server refuses it and the
        // code-entry layout stays hidden.
        type(taken, R.id.register_auth_tel_edittext, "01012345678");
        taken.findViewById(R.id.register_auth_call_button).performClick();
        idleUntil("taken number", () -> "이미 가입된 전화번호입니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, taken.findViewById(R.id.register_auth_tel_layout2).getVisibility());

        RegisterTelActivity wrong = verifyTel("01055556666", false);
        assertEquals("인증에 실패했습니다", ShadowToast.getTextOfLatestToast());
        // A failed verification still leaves next refused.
        wrong.findViewById(R.id.register_tel_next_button).performClick();
        assertEquals("휴대폰 인증을 진행해주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationRefusesTakenValuesUncheckedFieldsAndMismatchedPasswords() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent().putExtra("auth_tel", "01055556666"));
        type(register, R.id.register_email_edit, "happy@mail.example");
        // A taken email is reported in a dialog rather than by clearing the field.
        checkDuplicate(register, R.id.register_email_duplicate_button, R.id.register_email_edit);
        assertEquals("이미 사용중입니다.", dialogMessage());
        type(register, R.id.register_nickname_edit, "해피맘");
        // A taken nickname is cleared from its field instead.
        checkDuplicate(register, R.id.register_nickname_duplicate_button, R.id.register_nickname_edit);
        assertEquals("", text(register, R.id.register_nickname_edit));
        // Checks run in this order: empty fields first, then matching passwords, then whether both
        // duplicate checks passed.
        register.findViewById(R.id.register_button).performClick();
        assertEquals("비어있는 항목이 있습니다.", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_email_edit, "new@mail.example");
        type(register, R.id.register_nickname_edit, "새가족");
        type(register, R.id.register_password_edit, "secret12");
        type(register, R.id.register_password_confirm_edit, "secret34");
        register.findViewById(R.id.register_button).performClick();
        assertEquals("비밀번호가 일치하지 않습니다.", dialogMessage());
        type(register, R.id.register_password_edit, "secret12");
        type(register, R.id.register_password_confirm_edit, "secret12");
        register.findViewById(R.id.register_button).performClick();
        assertEquals("중복확인이 되지 않은 항목이 있습니다.", dialogMessage());

        checkDuplicate(register, R.id.register_email_duplicate_button, R.id.register_email_edit);
        checkDuplicate(register, R.id.register_nickname_duplicate_button, R.id.register_nickname_edit);
        // Focusing the email field and changing it voids the email's earlier confirmation, so
        // register is refused again even though both checks had passed.
        register.findViewById(R.id.register_email_edit).requestFocus();
        type(register, R.id.register_email_edit, "busan@mail.example");
        register.findViewById(R.id.register_button).performClick();
        assertEquals("중복확인이 되지 않은 항목이 있습니다.", dialogMessage());
        // No refused attempt created the user.
        assertNull(server().store.find("users", "user_id", "새가족"));
    }

    @Test
    public void nicknameKeepsNoEmojiApostropheOrPercentAndEmailTakesAsciiOnly() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        EditText nickname = register.findViewById(R.id.register_nickname_edit);
        nickname.setText("해피 맘2");
        // Appending an emoji, an apostrophe and a percent sign each leaves the text as it was,
        // while the space and the digit typed before are kept.
        nickname.append("\uD83D\uDE00");
        nickname.append("'");
        nickname.append("%");
        assertEquals("해피 맘2", nickname.getText().toString());
        EditText email = register.findViewById(R.id.register_email_edit);
        email.setText("happy@mail.example");
        // A Hangul character appended to the email is dropped, so the address stays ASCII.
        email.append("한");
        assertEquals("happy@mail.example", email.getText().toString());
    }
}
