package lost.animal.membership;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import lost.animal.AppTestBase;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the membership tests share: the next screen, dialogs, list rows, toasts. */
abstract class MembershipTestBase extends AppTestBase {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen the app starts, checks its class and starts it as Android would. */
    static <T extends Activity> T next(Class<T> type) {
        return launch(type, nextIntent(type));
    }

    static Intent nextIntent(Class<?> type) {
        Intent[] next = new Intent[1];
        idleUntil(type.getSimpleName(), () -> (next[0] = nextStarted()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Waits for a dialog showing that message. */
    static AlertDialog dialog(String message) {
        AlertDialog[] shown = new AlertDialog[1];
        idleUntil("dialog " + message, () -> {
            shown[0] = ShadowAlertDialog.getLatestAlertDialog();
            return shown[0] != null && shown[0].isShowing()
                    && message.equals(String.valueOf(shadowOf(shown[0]).getMessage()));
        });
        return shown[0];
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

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row's view once the list holds at least position + 1 rows. */
    static View row(RecyclerView list, int position) {
        idleUntil("row " + position, () -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String daysAgo(int days) {
        return LocalDate.now().minusDays(days).toString();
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
        pet.addProperty("birth_date", daysAgo(bornDaysAgo));
        pet.addProperty("adoption_date", daysAgo(adoptedDaysAgo));
        return server().store.insert("useranimals", pet);
    }
}
