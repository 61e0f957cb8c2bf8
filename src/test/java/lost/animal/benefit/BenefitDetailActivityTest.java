/*
 * Tests the benefit detail screen and the benefit application flow against the stub server's
 * "benefits", "comments" and "benefitanswers" tables. Views, likes and shares are checked as
 * counters on the benefit row, read back through count. Comments are checked both in the ListView
 * and in the store. Applying goes through MembershipBenefitRequestActivity when a benefit has
 * questions, or through a confirm dialog when it has none. It is refused for duplicates, closed
 * benefits and logged-out users. benefitIntent and count are public static so other tests can open
 * a benefit the same way.
 */
package lost.animal.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;
import lost.animal.membership.benefit.MembershipBenefitRequestActivity;
import lost.animal.membership.benefit.MembershipBenefitTabActivity;

import org.junit.Test;

public class BenefitDetailActivityTest extends AdminTestBase {

    /**
     * Loads the seeded row into a Benefit through Gson and names the activity by the app package,
     * so the intent carries the same serializable extra the app itself passes.
     */
    public static Intent benefitIntent(Class<?> screen, int idx) {
        Benefit benefit = new Gson().fromJson(server().store.find("benefits", "idx", idx), Benefit.class);
        return new Intent().setClassName("lost.animal.main", screen.getName()).putExtra("benefit", benefit);
    }

    /**
     * Reads a numeric counter straight from the stored benefit row, so assertions see what the
     * server recorded, not what the screen shows.
     */
    public static int count(int idx, String key) {
        return server().store.find("benefits", "idx", idx).get(key).getAsInt();
    }

    private static BenefitDetailActivity open(int idx) {
        return launch(BenefitDetailActivity.class, benefitIntent(BenefitDetailActivity.class, idx));
    }

    private List<JsonObject> answersOf(String email) {
        return server().store.where("benefitanswers", a -> email.equals(a.get("email").getAsString()));
    }

    @Test
    public void benefitIsCountedLikedSharedAndCommented() {
        logIn("happy@mail.example", "해피맘");
        BenefitDetailActivity detail = open(2);
        // Opening the detail records one view; the wait ends when benefit 2's click_count reaches
        // 21.
        idleUntil("view counted", () -> count(2, "click_count") == 21);
        // Benefit 2 offers no application, so its request button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.benefit_detail_request_btn).getVisibility());

        Button like = detail.findViewById(R.id.benefit_detail_like_btn);
        like.performClick();
        // The like raises the count to 4 both in the button label and in the stored like_count.
        idleUntil("like", () -> like.getText().toString().equals("좋아요 (4)"));
        assertEquals(4, count(2, "like_count"));

        detail.findViewById(R.id.benefit_detail_share_btn).performClick();
        // Confirming the share dialog copies the benefit link (type and idx in the query) to the
        // clipboard and records one share.
        press(AlertDialog.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://link.example/link/linker.html?type=benefit&idx=2",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        idleUntil("share", () -> count(2, "share_count") == 2);

        EditText input = detail.findViewById(R.id.benefit_detail_input_edittext);
        input.setText("좋은 혜택 감사합니다");
        detail.findViewById(R.id.benefit_detail_input_button).performClick();
        ListView comments = detail.findViewById(R.id.benefit_detail_comment_listview);
        // Three rows are the header, the one comment and the loading footer.
        idleUntil("comment shown", () -> comments.getAdapter().getCount() == 3);
        JsonObject stored = server().store.find("comments", "content", "좋은 혜택 감사합니다");
        assertEquals("benefit", stored.get("type").getAsString());
        // notify_number links a comment to the benefit's idx and is stored as a string.
        assertEquals("2", stored.get("notify_number").getAsString());
        assertEquals("해피맘", stored.get("user_id").getAsString());
    }

    @Test
    public void loggedOutUsersArePromptedAndCannotSendAComment() {
        BenefitDetailActivity detail = open(2);
        EditText input = detail.findViewById(R.id.benefit_detail_input_edittext);
        // Touching the input while logged out shows the login dialog, and the send button stays
        // disabled even with text typed.
        touch(input);
        assertEquals("로그인 후 사용할 수 있습니다.", dialogMessage());
        input.setText("글");
        assertFalse(detail.findViewById(R.id.benefit_detail_input_button).isEnabled());
    }

    @Test
    public void commentsArePagedByTen() {
        // Twelve comments for benefit 1, each with a distinct update_time (10:10 to 10:21), so
        // their order is fixed.
        for (int i = 0; i < 12; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("type", "benefit");
            comment.addProperty("notify_number", "1");
            comment.addProperty("content", "댓글 " + i);
            comment.addProperty("update_time", "2024-01-01 10:" + (10 + i) + ":00");
            server().store.insert("comments", comment);
        }
        ListView comments = open(1).findViewById(R.id.benefit_detail_comment_listview);
        // Rows: the header, the comments and the loading footer; scrolling to the footer loads.
        comments.setSelection(1);
        // The first page is 12 rows: the header, ten comments and the footer.
        idleUntil("first page", () -> comments.getAdapter().getCount() == 12);
        // Selecting the footer row loads the next page, which adds the remaining comments.
        comments.setSelection(11);
        idleUntil("second page", () -> comments.getAdapter().getCount() == 14);
    }

    @Test
    public void memberAnswersTheQuestionsAndApplies() {
        logIn("happy@mail.example", "해피맘");
        BenefitDetailActivity detail = open(3);
        Button request = detail.findViewById(R.id.benefit_detail_request_btn);
        assertEquals(View.VISIBLE, request.getVisibility());
        request.performClick();

        MembershipBenefitRequestActivity form = next(MembershipBenefitRequestActivity.class);
        idleUntil("questions", () -> text(form, R.id.benefit_question1).equals("반려동물의 이름은 무엇인가요?"));
        // Benefit 3 has two questions, so the third question's layout is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.benefit_question3_layout).getVisibility());
        ((EditText) form.findViewById(R.id.benefit_answer1)).setText("초코");
        ((EditText) form.findViewById(R.id.benefit_answer2)).setText("이번 주 일요일");
        form.findViewById(R.id.benefit_request_button).performClick();
        // The positive button confirms the application in a dialog before it is sent.
        press(AlertDialog.BUTTON_POSITIVE);
        idleUntil("applied", () -> "신청이 완료되었습니다.".equals(dialogMessage()));

        JsonObject answer = answersOf("happy@mail.example").get(0);
        assertEquals(3, answer.get("benefit").getAsInt());
        // The answer row records the benefit idx and the idx of its question set.
        assertEquals(1, answer.get("question").getAsInt());
        assertEquals("초코", answer.get("answer1").getAsString());
        assertEquals("이번 주 일요일", answer.get("answer2").getAsString());
        // Dismissing the completion dialog moves the user to the benefit tab screen.
        press(AlertDialog.BUTTON_POSITIVE);
        nextIntent(MembershipBenefitTabActivity.class);
    }

    @Test
    public void appliedOrClosedBenefitsAreNotAppliedForAgain() {
        logIn("busan@mail.example", "부산냥집사");
        open(3).findViewById(R.id.benefit_detail_request_btn).performClick();
        // The seeded busan account already has an answer for benefit 3, so the request is refused
        // as a duplicate.
        idleUntil("duplicate", () -> "중복신청은 불가능 합니다. 취소 후 다시 신청해주세요.".equals(dialogMessage()));
        press(AlertDialog.BUTTON_POSITIVE);

        open(7).findViewById(R.id.benefit_detail_request_btn).performClick();
        idleUntil("closed", () -> "혜택이 종료되었습니다. \n다음에 다시 신청해주세요.".equals(dialogMessage()));
        // Benefit 7 is closed: only a dialog appears, no form is started and no answer is added.
        assertNull(nextStarted());
        assertEquals(1, answersOf("busan@mail.example").size());
    }

    @Test
    public void benefitWithoutQuestionsIsAppliedDirectlyOnlyWithAnAccount() {
        // Benefit 6 has no questions, so the request button asks for confirmation directly instead
        // of opening the form.
        open(6).findViewById(R.id.benefit_detail_request_btn).performClick();
        idleUntil("confirm", () -> "혜택을 신청하시겠습니까?.".equals(dialogMessage()));
        press(AlertDialog.BUTTON_POSITIVE);
        idleUntil("refused", () -> "신청이 완료되지 않았습니다. 다시 시도해주세요.".equals(dialogMessage()));
        // Logged out, the confirmed request fails and the table keeps only its one existing row.
        assertEquals(1, server().store.table("benefitanswers").size());

        logIn("happy@mail.example", "해피맘");
        open(6).findViewById(R.id.benefit_detail_request_btn).performClick();
        idleUntil("confirm", () -> "혜택을 신청하시겠습니까?.".equals(dialogMessage()));
        press(AlertDialog.BUTTON_POSITIVE);
        idleUntil("applied", () -> "신청이 완료되었습니다.".equals(dialogMessage()));
        assertEquals(6, answersOf("happy@mail.example").get(0).get("benefit").getAsInt());
    }
}
