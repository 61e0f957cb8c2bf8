/*
 * Exercises the admin side of memberships against the stub server: reviewing applications, and
 * listing every health-check and benefit application. Each step taps a view and takes the next
 * started activity, so the tests follow an admin's path through AdminActivity and
 * MembershipAdminMainActivity. Results are read back from the store's memberships table through
 * status().
 */
package lost.animal.membership.admin;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import lost.animal.admin.AdminActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;
import lost.animal.membership.benefit.BenefitHistoryDetailActivity;
import lost.animal.membership.medical.MedicalHistoryDetailActivity;
import lost.animal.membership.register.MembershipFinishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MembershipAdminTest extends AdminTestBase {

    private static MembershipAdminMainActivity openMembershipAdmin() {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        admin.findViewById(R.id.admin_membership_textView).performClick();
        return next(MembershipAdminMainActivity.class);
    }

    /**
     * Opens the admin home, then the applications screen, and returns that screen's result list.
     */
    private static RecyclerView applications() {
        openMembershipAdmin().findViewById(R.id.admin_membership_register_textview).performClick();
        return next(MembershipRegisterActivity.class).findViewById(R.id.membership_register_result_recyclerview);
    }

    private static String status(String email) {
        return server().store.find("memberships", "email", email).get("status").getAsString();
    }

    @Test
    public void approvingAnApplicationMakesTheMemberApproved() {
        // Moving this member back to awaiting review, with a far-future request date, makes it the
        // first row the test expects, ahead of the admin's application at row 1.
        JsonObject application = server().store.find("memberships", "email", "happy@mail.example");
        application.addProperty("status", "승인대기");
        application.addProperty("request_date", "2099-01-01 10:00:00");
        RecyclerView list = applications();
        View first = row(list, 0);
        assertEquals("해피맘", text(first, R.id.membership_nickname_textview));
        assertEquals("승인대기", text(first, R.id.membership_status_textview));
        assertEquals("박관리", text(row(list, 1), R.id.membership_name_textview));
        first.performClick();

        MembershipRegisterDetailActivity detail = next(MembershipRegisterDetailActivity.class);
        // The address line joins the street address, the detail and the postcode in parentheses,
        // with no separators.
        assertEquals("서울특별시 강남구 테헤란로 152101동 1001호(06236)", text(detail, R.id.membership_addr_textview));
        RecyclerView animals = detail.findViewById(R.id.membership_animal_recyclerview);
        RecyclerView stories = detail.findViewById(R.id.membership_animal_story_recyclerview);
        // The two lists load separately, so the test waits until each holds two entries before
        // approving.
        idleUntil("the pets and adoption stories", () -> animals.getAdapter().getItemCount() == 2
                && stories.getAdapter().getItemCount() == 2);
        detail.findViewById(R.id.membership_approve_btn).performClick();
        // Approving returns to the application list and writes the approved status.
        nextIntent(MembershipRegisterActivity.class);
        assertEquals("승인완료", status("happy@mail.example"));
    }

    @Test
    public void rejectingStoresTheReasonAndAWithdrawnApplicationFails() {
        // Without the edit made in the other test, the first application is the admin's own.
        row(applications(), 0).performClick();
        MembershipRegisterDetailActivity detail = next(MembershipRegisterDetailActivity.class);
        assertEquals("박관리", text(detail, R.id.membership_name_textview));
        // Rejecting starts the finish screen and stores the rejected status together with the
        // comment 사유.
        detail.findViewById(R.id.membership_reject_btn).performClick();
        nextIntent(MembershipFinishActivity.class);
        assertEquals("반려", status("admin@mail.example"));
        assertEquals("사유", server().store.find("memberships", "email", "admin@mail.example").get("comment").getAsString());

        // With every membership row removed, approving the same open application fails and the
        // screen shows the server-problem toast.
        server().store.delete("memberships", m -> true);
        detail.findViewById(R.id.membership_approve_btn).performClick();
        idleUntil("the failure toast", () -> "서버 접속에 문제가 있습니다.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adminListsShowEveryHealthCheckAndBenefitApplication() {
        MembershipAdminMainActivity main = openMembershipAdmin();
        main.findViewById(R.id.admin_medical_textview).performClick();
        RecyclerView checks = next(MedicalCheckAdminActivity.class).findViewById(R.id.medical_admin_recyclerview);
        View check = row(checks, 0);
        assertEquals("보리", text(check, R.id.animal_name_textview));
        assertEquals("행복동물병원", text(check, R.id.hospital_name_textview));
        check.findViewById(R.id.medical_history_listrow_layout).performClick();
        // The detail screen receives the check's idx as an int extra; the benefit row below does
        // the same.
        assertEquals(1, nextIntent(MedicalHistoryDetailActivity.class).getIntExtra("idx", 0));

        main.findViewById(R.id.admin_benefit_textview).performClick();
        RecyclerView answers = next(MembershipBenefitAdminActivity.class).findViewById(R.id.benefit_admin_recyclerview);
        View answer = row(answers, 0);
        assertEquals("busan@mail.example", text(answer, R.id.user_email_textview));
        assertEquals("입양 가족 미용 쿠폰", text(answer, R.id.benefit_title_textview));
        assertEquals("( 진행중 )", text(answer, R.id.benefit_state_textview));
        answer.findViewById(R.id.benefit_history_listrow_layout).performClick();
        assertEquals(1, nextIntent(BenefitHistoryDetailActivity.class).getIntExtra("idx", 0));
    }
}
