/*
 * Robolectric tests for membership benefits, run on MembershipTestBase's stub server. The benefit
 * tab lists the benefits when launched without an email and the member's applications when given
 * one. requestForm launches the application form and waits for its questions; apply taps request
 * and confirms. The tests then check the benefitanswers table and the screens the app returns to.
 */
package lost.animal.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import lost.animal.benefit.BenefitDetailActivity;
import lost.animal.main.R;
import lost.animal.membership.benefit.BenefitHistoryDetailActivity;
import lost.animal.membership.benefit.MembershipBenefitRequestActivity;
import lost.animal.membership.benefit.MembershipBenefitTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Store;

/** The membership's benefits, applying for one, and my applications. */
public class MembershipBenefitTest extends MembershipTestBase {

    private static MembershipBenefitRequestActivity requestForm(Intent intent) {
        MembershipBenefitRequestActivity form = launch(MembershipBenefitRequestActivity.class, intent);
        // The questions come from the server in the background, so the form counts as ready once
        // the first one is shown.
        idleUntil("the questions", () -> "반려동물의 이름은 무엇인가요?".equals(text(form, R.id.benefit_question1)));
        return form;
    }

    private static void apply(MembershipBenefitRequestActivity form) {
        click(form, R.id.benefit_request_button);
        // press matches the exact message text, including its trailing "?.".
        press("혜택을 신청하시겠습니까?.", DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void memberAppliesForABenefitThenCancelsTheApplication() {
        logIn("happy@mail.example", "해피맘");
        MembershipBenefitTabActivity tab = launch(MembershipBenefitTabActivity.class, new Intent());
        RecyclerView benefits = tab.findViewById(R.id.benefit_list_recycler_view);
        // Row 2 is the coupon, benefit idx 3, as the stored answer confirms below.
        View coupon = row(benefits, 2);
        assertEquals(3, benefits.getAdapter().getItemCount()); // the membership benefits only
        assertEquals("입양 가족 미용 쿠폰", text(coupon, R.id.benefit_listrow_title));
        coupon.performClick();
        BenefitDetailActivity detail = next(BenefitDetailActivity.class);
        click(detail, R.id.benefit_detail_request_btn);

        // The detail's request button starts the form, carrying what it needs in the intent.
        MembershipBenefitRequestActivity form = requestForm(nextIntent(MembershipBenefitRequestActivity.class));
        ((EditText) form.findViewById(R.id.benefit_answer1)).setText("보리");
        apply(form);
        press("신청이 완료되었습니다.", DialogInterface.BUTTON_POSITIVE);
        // After the notice the app returns to the benefit tab.
        nextIntent(MembershipBenefitTabActivity.class);
        JsonObject applied = row("benefitanswers", "email", "happy@mail.example");
        assertEquals(3, Store.num(applied, "benefit"));
        assertEquals("보리", Store.str(applied, "answer1"));

        MembershipBenefitTabActivity mine = launch(MembershipBenefitTabActivity.class,
                new Intent().putExtra("email", "happy@mail.example"));
        // The applications list reuses the medical_result_recyclerview id.
        View application = row(mine.findViewById(R.id.medical_result_recyclerview), 0);
        assertEquals("입양 가족 미용 쿠폰", text(application, R.id.benefit_title_textview));
        application.findViewById(R.id.benefit_history_listrow_layout).performClick();
        BenefitHistoryDetailActivity opened = next(BenefitHistoryDetailActivity.class);
        idleUntil("the application", () -> "김해피".equals(text(opened, R.id.user_name_textview)));
        click(opened, R.id.benefit_detail_more_btn);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_delete_button).performClick();
        press("정말 신청을 취소하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        // The cancel notice is closed with its negative button, after which the app returns to
        // this member's applications.
        press("신청이 취소되었습니다.", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("happy@mail.example", nextIntent(MembershipBenefitTabActivity.class).getStringExtra("email"));
        assertNull(row("benefitanswers", "email", "happy@mail.example"));
    }

    @Test
    public void secondApplicationForTheSameBenefitIsRefused() {
        logIn("busan@mail.example", "부산냥집사");
        // 부산냥집사 already has an application for benefit 3, so a second one is refused and the count
        // stays at one.
        apply(requestForm(new Intent().putExtra("email", "busan@mail.example").putExtra("idx", 3)));
        dialog("중복신청은 불가능 합니다. 취소 후 다시 신청해주세요.");
        assertEquals(1, server().store.where("benefitanswers", a -> "busan@mail.example".equals(Store.str(a, "email"))).size());
    }
}
