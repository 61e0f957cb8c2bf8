/*
 * Tests the membership benefit detail screen and its list adapter against the stub server. The
 * first test opens benefit 3 and checks that viewing, liking, sharing and commenting each update
 * the stored counts or rows, read back through count(). The second builds a
 * MembershipBenefitListAdapter by hand inside an opened detail screen and lays out a RecyclerView
 * so real rows exist to tap.
 */
package lost.animal.membership.benefit;

import static lost.animal.benefit.BenefitDetailActivityTest.benefitIntent;
import static lost.animal.benefit.BenefitDetailActivityTest.count;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import lost.animal.AppTestBase;
import lost.animal.benefit.Benefit;
import lost.animal.main.R;
import lost.animal.membership.benefit.adapter.MembershipBenefitListAdapter;
import lost.animal.util.recyclerview.ClickListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MembershipBenefitDetailActivityTest extends AppTestBase {

    private static MembershipBenefitDetailActivity open(int idx) {
        return launch(MembershipBenefitDetailActivity.class, benefitIntent(MembershipBenefitDetailActivity.class, idx));
    }

    @Test
    public void startedWithABenefitItCountsLikesSharesAndTakesComments() {
        logIn("happy@mail.example", "해피맘");
        MembershipBenefitDetailActivity detail = open(3);
        // Opening the screen once brings the view count to 31.
        idleUntil("view counted", () -> count(3, "click_count") == 31);
        assertEquals("입양 가족 미용 쿠폰 이벤트입니다. 멤버십 회원은 질문에 답하고 신청해 주세요.",
                ((TextView) detail.findViewById(R.id.benefit_detail_contents)).getText().toString());

        Button like = detail.findViewById(R.id.benefit_detail_like_btn);
        like.performClick();
        // The button label carries the new like count, and the stored count must agree.
        idleUntil("like", () -> like.getText().toString().equals("좋아요 (7)"));
        assertEquals(7, count(3, "like_count"));

        detail.findViewById(R.id.benefit_detail_share_btn).performClick();
        // Confirming the share dialog copies the benefit's link to the clipboard and raises the
        // share count to 3.
        press(AlertDialog.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.example/link/linker.html?type=benefit&idx=3",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        idleUntil("share", () -> count(3, "share_count") == 3);

        ((EditText) detail.findViewById(R.id.benefit_detail_input_edittext)).setText("신청했어요");
        detail.findViewById(R.id.benefit_detail_input_button).performClick();
        ListView comments = detail.findViewById(R.id.benefit_detail_comment_listview);
        // The list shows three comments once the new one is added.
        idleUntil("comment shown", () -> comments.getAdapter().getCount() == 3);
        JsonObject stored = server().store.find("comments", "content", "신청했어요");
        // A comment stores the benefit idx as notify_number and the commenter's email as
        // user_device_number.
        assertEquals("3", stored.get("notify_number").getAsString());
        assertEquals("happy@mail.example", stored.get("user_device_number").getAsString());
    }

    @Test
    public void listAdapterShowsBenefitsLikesOnceAndReportsTheTappedRow() {
        // Benefit 6's screen only serves as the host context for the adapter and for Glide.
        MembershipBenefitDetailActivity host = open(6);
        List<Benefit> benefits = new ArrayList<>();
        // Benefits 6 and 3 go in that order, so benefit 3 sits at position 1.
        for (int idx : new int[] {6, 3}) {
            benefits.add(new Gson().fromJson(server().store.find("benefits", "idx", idx), Benefit.class));
        }
        // A one-element array lets the anonymous listener record the tapped position.
        int[] tapped = {-1};
        MembershipBenefitListAdapter adapter = new MembershipBenefitListAdapter(host, benefits, Glide.with(host), new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                tapped[0] = position;
            }

            @Override
            public void onLongClicked(int position) {
            }
        });
        adapter.setOnBottomReachedListener(position -> { });
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        // Measuring and laying out at a fixed size makes the RecyclerView bind its rows, so
        // getChildAt returns real views.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        View row = list.getChildAt(1);
        assertEquals("입양 가족 미용 쿠폰", ((TextView) row.findViewById(R.id.benefit_listrow_title)).getText().toString());
        assertEquals("진행중", ((TextView) row.findViewById(R.id.benefit_listrow_state)).getText().toString());
        // A first tap raises the like count to 7. A second tap is refused with a toast and leaves
        // the stored count at 7.
        row.findViewById(R.id.benefit_listrow_like_btn).performClick();
        TextView likes = row.findViewById(R.id.benefit_listrow_like_text);
        idleUntil("like", () -> likes.getText().toString().equals("7"));
        row.findViewById(R.id.benefit_listrow_like_btn).performClick();
        idleUntil("refused", () -> "이미 좋아요를 누르셨습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, count(3, "like_count"));
        row.performClick();
        // Tapping the row reports its adapter position, 1.
        assertEquals(1, tapped[0]);
    }
}
