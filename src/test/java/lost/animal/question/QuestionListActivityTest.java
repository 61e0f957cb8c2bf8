/*
 * Checks the question list screen against the test server: the first rows, the detail screen a row
 * opens, and paging as the list is scrolled. Questions arrive in pages of twenty, a further page
 * being fetched when the last row is selected. The footer view the list carries is left out of row
 * counts.
 */
package lost.animal.question;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QuestionListActivityTest extends AdminTestBase {

    /**
     * getCount includes footer views, so they are subtracted to count only questions.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    @Test
    public void questionRowOpensItsAnswer() {
        ListView list = Robolectric.buildActivity(QuestionListActivity.class).setup().get().findViewById(R.id.question_listview);
        idleUntil("the questions", () -> rows(list) == 3);
        // getView builds the first row straight from the adapter, without waiting for layout.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("알림이 오지 않아요.", text(first, R.id.question_listrow_title));
        // The first question's date is five days before today, shown as an ISO date with no time.
        assertEquals(java.time.LocalDate.now().minusDays(5).toString(), text(first, R.id.question_listrow_date));
        list.performItemClick(first, 0, 0);

        QuestionListDetailActivity detail = next(QuestionListDetailActivity.class);
        assertEquals("알림이 오지 않아요.", text(detail, R.id.question_detail_textview01));
        assertEquals(java.time.LocalDate.now().minusDays(5).toString(), text(detail, R.id.question_detail_textview02));
        assertEquals("마이메뉴의 푸시 알림 설정에서 알림을 켜 주세요.", text(detail, R.id.question_detail_textview03).trim());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextTwentyUntilAShortPage() {
        // Twenty-two questions dated within one month join the three already stored, making
        // twenty-five.
        for (int i = 1; i <= 22; i++) {
            JsonObject question = new JsonObject();
            question.addProperty("question_title", "질문 " + i);
            question.addProperty("question_content", "답변 " + i);
            question.addProperty("question_date", "2020-01-" + String.format("%02d", i) + " 10:00:00");
            server().store.insert("questions", question);
        }
        ListView list = Robolectric.buildActivity(QuestionListActivity.class).setup().get().findViewById(R.id.question_listview);
        idleUntil("the first page", () -> rows(list) == 20);
        // The three stored questions come first, then the added ones from the newest date down, so
        // position 3 holds number 22.
        assertEquals("질문 22", ((Question) list.getItemAtPosition(3)).getQuestion_title());
        // Selecting the twentieth row reaches the end of the first page and fetches the next; its
        // five rows are fewer than twenty, which makes it the last page.
        list.setSelection(19);
        idleUntil("the second page", () -> rows(list) == 25);
        assertEquals("질문 1", ((Question) list.getItemAtPosition(24)).getQuestion_title());
        // Position 25 is the footer, hidden once no page is left.
        assertEquals(View.GONE, list.getAdapter().getView(25, null, list).getVisibility());
    }
}
