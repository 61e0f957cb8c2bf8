package lost.animal.membership;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import lost.animal.admin.AdminTestBase;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the membership tests share: dialogs, clicks, toasts, stored rows and pets. */
abstract class MembershipTestBase extends AdminTestBase {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog showing that message. */
    static AlertDialog dialog(String message) {
        idleUntil("dialog " + message, () -> message.equals(dialogMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the dialog that shows that message. */
    static void press(String message, int button) {
        dialog(message).getButton(button).performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static JsonObject row(String table, String key, Object value) {
        return server().store.find(table, key, value);
    }

    /** A pet of that user with a notice number, born and adopted that many days ago. */
    static JsonObject pet(String email, String name, int bornDaysAgo, int adoptedDaysAgo) {
        JsonObject pet = new JsonObject();
        pet.addProperty("ref_user", email);
        pet.addProperty("ref_animal", "서울-강남-2026-00009");
        pet.addProperty("name", name);
        pet.addProperty("breeds", "믹스견");
        pet.addProperty("sex", "암컷");
        pet.addProperty("neutral", "NO");
        pet.addProperty("birth_date", LocalDate.now().minusDays(bornDaysAgo).toString());
        pet.addProperty("adoption_date", LocalDate.now().minusDays(adoptedDaysAgo).toString());
        return server().store.insert("useranimals", pet);
    }
}
