/*
 * Tests of the support tab's benefit list, opened as main tab 4. openBenefits waits until the
 * adapter has items and a row is laid out, and title reads a row's title through row. The tests
 * cover the list's content and order, likes on the server, the refusal of a second like, the state
 * spinner with its saved choice, and paging. Store edits are made before openBenefits so the first
 * request already sees them.
 */
package lost.animal.fragment.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import lost.animal.admin.AdminTestBase;
import lost.animal.benefit.Benefit;
import lost.animal.benefit.BenefitDetailActivity;
import lost.animal.main.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FragmentBenefitTest extends AdminTestBase {

    private RecyclerView openBenefits() {
        RecyclerView list = mainTab(4).findViewById(R.id.benefit_list_recycler_view);
        // Both conditions are needed: items in the adapter, and at least one child view before a
        // row is read.
        idleUntil("benefits", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        return text(row(list, position), R.id.benefit_listrow_title);
    }

    @Test
    public void supportTabListsGeneralBenefitsLikesOneAndOpensIt() {
        RecyclerView list = openBenefits();
        // Membership benefits (3, 6, 7) are left out; newest first.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("사료 샘플 증정", title(list, 0));
        assertEquals("고양이 모래 무료 체험", title(list, 2));
        View row = row(list, 2);

        row.findViewById(R.id.benefit_listrow_like_btn).performClick();
        TextView likes = row.findViewById(R.id.benefit_listrow_like_text);
        // The like reaches the row text first and the store second; both must read 4 for benefit
        // 2.
        idleUntil("like", () -> likes.getText().toString().equals("4"));
        assertEquals(4, server().store.find("benefits", "idx", 2).get("like_count").getAsInt());

        row.performClick();
        assertEquals(2, ((Benefit) nextIntent(BenefitDetailActivity.class).getSerializableExtra("benefit")).getIdx());
    }

    @Test
    public void stateFilterAsksTheServerAndIsKept() {
        RecyclerView list = openBenefits();
        // The state spinner sits two parents above the list, next to it in the fragment layout.
        Spinner state = ((View) list.getParent().getParent()).findViewById(R.id.fragment_benefit_type1_spinner);
        state.setSelection(3);
        idleUntil("closed benefits", () -> list.getAdapter().getItemCount() == 1);
        // 마감 holds 5 (general) and 7 (membership, not listed here).
        assertEquals("사료 샘플 증정", title(list, 0));
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("benefit_selection", 0);
        assertEquals("마감", saved.getString("type1name", null));
        // The chosen state is saved both by name and by position in "benefit_selection".
        assertEquals(3, saved.getInt("type1_position", 0));
    }

    @Test
    public void aSecondLikeOnTheSameDeviceIsRefused() {
        RecyclerView list = openBenefits();
        View like = row(list, 0).findViewById(R.id.benefit_listrow_like_btn);
        like.performClick();
        idleUntil("like", () -> server().store.find("benefits", "idx", 5).get("like_count").getAsInt() == 13);
        // Waiting for the server to go idle finishes the first like's request before the second
        // tap.
        awaitServerIdle();
        like.performClick();
        // The second tap is refused on the device with a toast, and after the looper runs the
        // stored count is still 13.
        assertEquals("이미 좋아요를 누르셨습니다.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, server().store.find("benefits", "idx", 5).get("like_count").getAsInt());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Twelve copies of benefit 1 make the first page fill its ten rows, so a second page
        // exists.
        for (int i = 0; i < 12; i++) {
            JsonObject benefit = server().store.find("benefits", "idx", 1).deepCopy();
            benefit.addProperty("title", "추가 혜택 " + i);
            server().store.insert("benefits", benefit);
        }
        RecyclerView list = openBenefits();
        assertEquals(10, list.getAdapter().getItemCount());
        // Reaching row 9, the last of page one, is what triggers the page 2 request.
        row(list, 9);
        // Page 2 (offset 10) holds the last 2 added and the seed rows; 6 of those are general.
        idleUntil("page 2", () -> list.getAdapter().getItemCount() == 16);
        assertEquals("추가 혜택 1", title(list, 10));
        // Ten plus six general rows from page 2 gives 16; the last of them is position 15.
        assertEquals("반려견 건강검진 30% 할인", title(list, 15));
    }
}
