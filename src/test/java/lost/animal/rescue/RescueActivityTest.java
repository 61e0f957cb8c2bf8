/*
 * Checks the animal registration lookup on the rescue screen against the test server. search()
 * picks the number kind in the spinner, types the number and clicks search. It then waits for
 * either the result dialog or a new toast, and returns the dialog, or null when the lookup
 * answered with a toast. Spinner position 0 is the registration number and position 1 the RFID
 * chip number.
 */
package lost.animal.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RescueActivityTest extends AdminTestBase {

    private static Dialog search(RescueActivity rescue, int kind, String number) {
        ((Spinner) rescue.findViewById(R.id.rfid_spinner)).setSelection(kind);
        ((EditText) rescue.findViewById(R.id.rfid_edittext)).setText(number);
        // Counting toasts before the click lets the wait tell a new toast from ones shown earlier
        // in the test.
        int toasts = ShadowToast.shownToastCount();
        rescue.findViewById(R.id.rfid_search).performClick();
        idleUntil("the lookup's answer", () -> ShadowDialog.getLatestDialog() instanceof RfidDialog
                || ShadowToast.shownToastCount() > toasts);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Any other latest dialog counts as no result.
        return shown instanceof RfidDialog ? shown : null;
    }

    @Test
    public void registrationNumberShowsTheRegisteredAnimal() {
        RescueActivity rescue = Robolectric.buildActivity(RescueActivity.class).setup().get();
        Dialog dialog = search(rescue, 0, "410000000123456");
        // Dialog fields are looked up in the dialog window's decor view, because the dialog is not
        // part of the activity's layout.
        assertEquals("410000000123456", text(dialog.getWindow().getDecorView(), R.id.rfid_dialog_number));
        // Name and breed are shown as "name ( breed )"; sex with neutering and office with phone
        // follow the same pattern.
        assertEquals("보리 ( 믹스견 )", text(dialog.getWindow().getDecorView(), R.id.rfid_dialog_name));
        assertEquals("수컷 ( 중성 )", text(dialog.getWindow().getDecorView(), R.id.rfid_dialog_sex));
        assertEquals("서울특별시 강남구 ( 02-3423-5982 )", text(dialog.getWindow().getDecorView(), R.id.rfid_dialog_office));
    }

    @Test
    public void rfidFindsByChipAndAnUnknownNumberIsNotFound() {
        RescueActivity rescue = Robolectric.buildActivity(RescueActivity.class).setup().get();
        ((EditText) rescue.findViewById(R.id.rfid_edittext)).setText("");
        // An empty number leaves the search button disabled.
        assertFalse(rescue.findViewById(R.id.rfid_search).isEnabled());

        Dialog dialog = search(rescue, 1, "426200098765432");
        assertEquals("콩이 ( 말티즈 )", text(dialog.getWindow().getDecorView(), R.id.rfid_dialog_name));
        dialog.dismiss();
        // A registration number typed with the RFID choice is looked up as a chip number: not found.
        assertNull(search(rescue, 1, "410000000123456"));
        assertEquals("동물등록 정보를 찾을 수 없습니다.", ShadowToast.getTextOfLatestToast());
    }
}
