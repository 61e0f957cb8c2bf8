/*
 * Robolectric tests for a new health-check request, moving from the tab to pet choice, hospital
 * choice, the cost notice, the apply screen and the payment screen, with each screen launched
 * through next from the intent the previous one started. The request travels as a MedicalCheck
 * under the "medicalRequest" extra, so later screens can also be launched with one built by hand.
 * pay fills in the buyer's name and phone, taps pay and hands over to
 * OrderActivityTest.payOnThePage to finish the page the app opened. The tests seed pets, billing
 * approvals, health checks and hospitals, then check the stored request, the payment status and
 * the screen shown next.
 */
package lost.animal.membership;

import static lost.animal.payments.order.OrderActivityTest.payOnThePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import lost.animal.main.R;
import lost.animal.membership.main.MembershipMainActivity;
import lost.animal.membership.medical.MedicalCheck;
import lost.animal.membership.medical.MembershipMedicalAnimalActivity;
import lost.animal.membership.medical.MembershipMedicalApplyActivity;
import lost.animal.membership.medical.MembershipMedicalCompleteActivity;
import lost.animal.membership.medical.MembershipMedicalHospitalActivity;
import lost.animal.membership.medical.MembershipMedicalPaymentActivity;
import lost.animal.membership.medical.MembershipMedicalTabActivity;

import org.junit.Test;

import stub.server.Store;

/** A paid health check at a partner hospital, from the membership's health-check tab. */
public class MedicalCheckRequestTest extends MembershipTestBase {

    /** Fills the buyer, pays, and acts as the browser on the payment page the app opened. */
    private static void pay(MembershipMedicalPaymentActivity payment) throws Exception {
        ((EditText) payment.findViewById(R.id.postcode_name)).setText("김해피");
        ((EditText) payment.findViewById(R.id.postcode_tel)).setText("01012345678");
        // Tapping pay opens the payment page that payOnThePage then completes.
        click(payment, R.id.order_payments_btn);
        payOnThePage(payment);
    }

    @Test
    public void paidRequestIsStoredAndShowsTheChosenHospital() throws Exception {
        logIn("happy@mail.example", "해피맘");
        int pet = Store.num(pet("happy@mail.example", "두부", 400, 30), "idx");
        JsonObject approval = new JsonObject();
        approval.addProperty("buyer_email", "happy@mail.example");
        server().store.insert("billingapprovals", approval);

        MembershipMedicalTabActivity tab = launch(MembershipMedicalTabActivity.class, new Intent());
        click(tab, R.id.membership_medical_next_btn);
        MembershipMedicalAnimalActivity animals = next(MembershipMedicalAnimalActivity.class);
        // Row 1 is 두부, the pet this test just added.
        View petRow = row(animals.findViewById(R.id.membership_animal_recyclerview), 1);
        assertEquals("두부", text(petRow, R.id.animal_name_textview));
        petRow.findViewById(R.id.animal_listrow_layout).performClick();
        click(animals, R.id.membership_medical_next_btn);

        MembershipMedicalHospitalActivity hospitals = next(MembershipMedicalHospitalActivity.class);
        View hospitalRow = row(hospitals.findViewById(R.id.hospital_list_recycler_view), 0);
        assertEquals("행복동물병원", text(hospitalRow, R.id.fellow_name_textview));
        hospitalRow.findViewById(R.id.hospital_listrow_layout).performClick();
        click(hospitals, R.id.membership_medical_next_btn);
        // The cost notice shows the three check types and their prices, and has to be accepted to
        // reach the apply screen.
        press("건강검진 비용을 확인해주세요.\nA 타입 : 7만원\nB 타입 : 15만원\nC 타입 : 21만원", DialogInterface.BUTTON_POSITIVE);

        MembershipMedicalApplyActivity apply = next(MembershipMedicalApplyActivity.class);
        click(apply, R.id.membership_medical_complete_btn);
        // Accepting the deposit notice is what leads to the payment screen.
        dialog("예약 후원금 1만원과 별개로 앞 단계에서 안내 드린 검진 비용은 병원에서 검진 후 현장결제 하셔야 합니다.")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MembershipMedicalPaymentActivity payment = next(MembershipMedicalPaymentActivity.class);
        // The buyer's email is filled in from the logged-in member.
        assertEquals("happy@mail.example", text(payment, R.id.postcode_email));
        pay(payment);

        // A paid payment shows its own notice first, then the notice that the request went
        // through.
        press("결제가 완료되었습니다.", DialogInterface.BUTTON_POSITIVE);
        press("신청이 완료되었습니다.", DialogInterface.BUTTON_POSITIVE);
        MembershipMedicalCompleteActivity complete = next(MembershipMedicalCompleteActivity.class);
        assertEquals("행복동물병원", text(complete, R.id.hospital_name_textview));
        JsonObject stored = row("medicalchecks", "animal", pet);
        assertEquals("happy@mail.example", Store.str(stored, "email"));
        // Hospital 1 is 행복동물병원, the row chosen above.
        assertEquals(1, Store.num(stored, "hospital"));
        assertEquals("paid", Store.str(row("payments", "buyer_email", "happy@mail.example"), "status"));
    }

    @Test
    public void unpaidPaymentStoresNoRequestAndLeadsToTheMembershipHome() throws Exception {
        logIn("happy@mail.example", "해피맘");
        // Starts straight at payment with a request for animal 2 at hospital 1.
        MedicalCheck request = new MedicalCheck("happy@mail.example");
        request.setAnimal(2);
        request.setHospital(1);
        MembershipMedicalPaymentActivity payment = launch(MembershipMedicalPaymentActivity.class,
                new Intent().putExtra("medicalRequest", request));
        // Paying without a name only shows a toast and starts nothing.
        click(payment, R.id.order_payments_btn);
        assertEquals("이름을 입력해주세요.", toast());
        assertNull(nextStarted());

        pay(payment);
        // A failed payment leads to the membership home for this nickname; the medicalchecks table
        // stays at one row, so no request was stored, and the payment is marked failed.
        press("결제에 실패했습니다. \n결제정보를 확인해주세요.", DialogInterface.BUTTON_POSITIVE);
        assertEquals("해피맘", nextIntent(MembershipMainActivity.class).getStringExtra("nickname"));
        assertEquals(1, server().store.table("medicalchecks").size());
        assertEquals("failed", Store.str(row("payments", "buyer_email", "happy@mail.example"), "status"));
    }

    @Test
    public void onlyPetsPastSixMonthsAdoptedWithinSixMonthsAndNotYetCheckedCanBeChosen() {
        logIn("happy@mail.example", "해피맘");
        // 아기 is added, and 두부 is added and marked as already checked, so every listed pet is
        // refused for some reason.
        pet("happy@mail.example", "아기", 100, 10);
        JsonObject checked = new JsonObject();
        checked.addProperty("email", "happy@mail.example");
        checked.addProperty("animal", Store.num(pet("happy@mail.example", "두부", 400, 30), "idx"));
        server().store.insert("medicalchecks", checked);

        MembershipMedicalAnimalActivity animals = launch(MembershipMedicalAnimalActivity.class, new Intent());
        RecyclerView list = animals.findViewById(R.id.membership_animal_recyclerview);
        row(list, 2);
        assertEquals(3, list.getAdapter().getItemCount()); // 콩이 has no notice number
        click(animals, R.id.membership_medical_next_btn);
        // Next without a chosen pet prompts for one.
        press("건강검진 받을 반려동물을 선택해주세요.", DialogInterface.BUTTON_NEGATIVE);
        String[] refusals = {"입양 6개월 이내인 동물만 신청하실 수 있습니다.",
                "생후 6개월 이 후인 동물만 신청하실 수 있습니다.", "이미 건강검진을 신청한 동물입니다."};
        // Each row's tap is refused with its own message, in row order, so no pet ends up chosen
        // and next prompts again without starting a screen.
        for (int i = 0; i < 3; i++) {
            row(list, i).findViewById(R.id.animal_listrow_layout).performClick();
            press(refusals[i], DialogInterface.BUTTON_NEGATIVE);
        }
        click(animals, R.id.membership_medical_next_btn);
        dialog("건강검진 받을 반려동물을 선택해주세요.");
        assertNull(nextStarted());
    }

    @Test
    public void hospitalsFollowTheChosenRegionTenAtATime() {
        // Ten copies of fellow 1 give eleven hospitals in the default region, which is ten on the
        // first page and one on the second.
        for (int i = 1; i <= 10; i++) {
            JsonObject hospital = row("fellows", "idx", 1).deepCopy();
            hospital.addProperty("name", "강남 " + i + "호 동물병원");
            server().store.insert("fellows", hospital);
        }
        MembershipMedicalHospitalActivity hospitals = launch(MembershipMedicalHospitalActivity.class,
                new Intent().putExtra("medicalRequest", new MedicalCheck("happy@mail.example")));
        RecyclerView list = hospitals.findViewById(R.id.hospital_list_recycler_view);
        // The region starts at 서울 and 강남구, which shows a full first page.
        idleUntil("서울's first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("강남구", ((Spinner) hospitals.findViewById(R.id.hospital_country_spinner)).getSelectedItem().toString());
        click(hospitals, R.id.membership_medical_next_btn);
        dialog("건강검진 받을 병원을 선택해주세요.");

        Spinner city = hospitals.findViewById(R.id.hospital_city_spinner);
        // City position 2 is 부산, which has no hospitals, so the guide shows and the list is empty.
        city.setSelection(2);
        idleUntil("부산's empty list", () -> hospitals.findViewById(R.id.guide_Linear).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        city.setSelection(1);
        // Going back to 서울 and reaching row 9, the last of the first page, loads the second page,
        // whose only row is the tenth copy.
        row(list, 9);
        idleUntil("서울's second page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("강남 10호 동물병원", text(row(list, 10), R.id.fellow_name_textview));
    }
}
