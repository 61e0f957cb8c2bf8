/*
 * Robolectric tests for a member's health-check requests, run on MembershipTestBase's stub server.
 * detail launches the request detail for one idx and waits for it to load; menu opens its action
 * dialog, checks that it is the action menu, taps one action and idles so the next dialog is up.
 * Dialogs are answered with press by their exact message, and the medicalchecks and fellows rows
 * are checked after each step. The hospital test opens the same request twice, because the second
 * attempt at changing the hospital has to be refused.
 */
package lost.animal.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import lost.animal.main.R;
import lost.animal.membership.medical.MedicalHistoryDetailActivity;
import lost.animal.membership.medical.MembershipMedicalHospitalActivity;
import lost.animal.membership.medical.MembershipMedicalTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Store;

/** My health-check requests, their detail, one change of hospital, and cancelling. */
public class MedicalCheckHistoryTest extends MembershipTestBase {

    private static MedicalHistoryDetailActivity detail(int idx) {
        MedicalHistoryDetailActivity detail = launch(MedicalHistoryDetailActivity.class, new Intent().putExtra("idx", idx));
        // The detail fills in from the server in the background; a non-empty hospital name marks
        // it as loaded.
        idleUntil("the request", () -> !text(detail, R.id.hospital_name_textview).isEmpty());
        return detail;
    }

    /** Opens the detail's menu and presses one of its actions. */
    private static void menu(MedicalHistoryDetailActivity detail, int action) {
        click(detail, R.id.medical_detail_more_btn);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title makes sure the dialog being tapped is the action menu and not an
        // older one.
        assertEquals("작업을 선택하세요", String.valueOf(shadowOf(menu).getTitle()));
        menu.findViewById(action).performClick();
        // Runs pending work so the dialog the action opens is showing before the caller presses
        // it.
        idle();
    }

    @Test
    public void myRequestOpensItsDetailAndCanBeCancelled() {
        logIn("happy@mail.example", "해피맘");
        MembershipMedicalTabActivity tab = launch(MembershipMedicalTabActivity.class,
                new Intent().putExtra("email", "happy@mail.example"));
        // Row 0 is request idx 1, for 보리 at 행복동물병원, the row later checked as removed.
        View row = row(tab.findViewById(R.id.medical_result_recyclerview), 0);
        assertEquals("보리", text(row, R.id.animal_name_textview));
        assertEquals("행복동물병원", text(row, R.id.hospital_name_textview));
        row.findViewById(R.id.medical_history_listrow_layout).performClick();

        MedicalHistoryDetailActivity detail = launch(MedicalHistoryDetailActivity.class, nextIntent(MedicalHistoryDetailActivity.class));
        idleUntil("the request", () -> "김해피".equals(text(detail, R.id.user_name_textview)));
        assertEquals("02-1234-5678", text(detail, R.id.hospital_tel_textview));
        menu(detail, R.id.dialog_delete_button);
        // The cancel is confirmed, then the notice is closed with its negative button, after which
        // the app returns to the tab for this email.
        press("결제하신 예약후원금은 환불되지 않습니다.\n정말 신청을 취소하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        press("신청이 취소되었습니다.", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("happy@mail.example", nextIntent(MembershipMedicalTabActivity.class).getStringExtra("email"));
        assertNull(row("medicalchecks", "idx", 1));
    }

    @Test
    public void hospitalCanBeChangedOnlyOnce() {
        logIn("happy@mail.example", "해피맘");
        // A second hospital is made by copying fellow 1 under a new name; insert returns the
        // stored row with its new idx.
        JsonObject other = row("fellows", "idx", 1).deepCopy();
        other.addProperty("name", "강남 24시 동물병원");
        int otherIdx = Store.num(server().store.insert("fellows", other), "idx");

        MedicalHistoryDetailActivity detail = detail(1);
        menu(detail, R.id.dialog_modify_button);
        press("병원은 한 번만 변경하실 수 있습니다.\n변경하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        MembershipMedicalHospitalActivity hospitals = next(MembershipMedicalHospitalActivity.class);
        assertEquals("변경하기", text(hospitals, R.id.membership_medical_next_btn));
        RecyclerView list = hospitals.findViewById(R.id.hospital_list_recycler_view);
        // Row 1 is the hospital just added, as the hospital idx checked below confirms.
        row(list, 1).findViewById(R.id.hospital_listrow_layout).performClick();
        click(hospitals, R.id.membership_medical_next_btn);
        press("건강검진 비용을 확인해주세요.\nA 타입 : 7만원\nB 타입 : 15만원\nC 타입 : 21만원", DialogInterface.BUTTON_POSITIVE);
        press("수정이 완료되었습니다.", DialogInterface.BUTTON_POSITIVE);
        assertEquals("happy@mail.example", nextIntent(MembershipMedicalTabActivity.class).getStringExtra("email"));
        assertEquals(otherIdx, Store.num(row("medicalchecks", "idx", 1), "hospital"));

        // The request now shows the new hospital, and a second change is refused without starting
        // any screen.
        MedicalHistoryDetailActivity again = detail(1);
        assertEquals("강남 24시 동물병원", text(again, R.id.hospital_name_textview));
        menu(again, R.id.dialog_modify_button);
        press("이미 병원을 변경하셨습니다.", DialogInterface.BUTTON_NEGATIVE);
        assertNull(nextStarted());
    }

    @Test
    public void noRequestsShowTheGuide() {
        logIn("busan@mail.example", "부산냥집사");
        MembershipMedicalTabActivity tab = launch(MembershipMedicalTabActivity.class,
                new Intent().putExtra("email", "busan@mail.example"));
        // The member has no requests, so the guide is shown and the list is hidden.
        idleUntil("the guide", () -> tab.findViewById(R.id.guide_Linear).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.medical_result_recyclerview).getVisibility());
    }
}
