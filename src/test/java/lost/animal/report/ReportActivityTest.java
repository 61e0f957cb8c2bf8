/*
 * Checks the admin report screen: each story report row shows the report's fields beside the
 * reported story, and it opens that story or its writer's profile. report() inserts a report row
 * straight into the test server's store, and open() reaches the screen through the admin menu.
 * Rows arrive ten at a time, and only reports of type story are listed.
 */
package lost.animal.report;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.admin.AdminActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportActivityTest extends AdminTestBase {

    private static void report(String type, int ref, String category, String reporter, String nickname) {
        JsonObject report = new JsonObject();
        report.addProperty("type", type);
        // ref_idx is stored as text, while the opened story's idx is compared as a number below.
        report.addProperty("ref_idx", String.valueOf(ref));
        report.addProperty("category", category);
        report.addProperty("comment", category + " 신고합니다");
        report.addProperty("user_email", reporter);
        report.addProperty("user_nickname", nickname);
        // The row shows this timestamp with dots in place of dashes and without the time.
        report.addProperty("date", "2026-01-02 10:00:00");
        report.addProperty("report_state", "접수");
        server().store.insert("reports", report);
    }

    private static RecyclerView open() {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        // The report entry in the admin menu starts the report screen, which next() launches from
        // that intent.
        admin.findViewById(R.id.admin_report_textview).performClick();
        return next(ReportActivity.class).findViewById(R.id.report_story_recycler_view);
    }

    @Test
    public void reportedStoryRowShowsTheReportAndOpensTheStory() {
        report("story", 3, "광고", "happy@mail.example", "해피맘");
        RecyclerView list = open();
        View row = row(list, 0);
        assertEquals("접수", text(row, R.id.reported_story_state));
        assertEquals("해피맘", text(row, R.id.reported_story_reporter));
        assertEquals("광고", text(row, R.id.reported_story_report_category));
        assertEquals("광고 신고합니다", text(row, R.id.reported_story_report_comment));
        assertEquals("2026.01.02", text(row, R.id.reported_story_report_date));
        // The title and the writer's nickname come from the story that ref_idx points at, not from
        // the report.
        assertEquals("3년 만의 재회", text(row, R.id.reported_story_title));
        assertEquals("행복동물병원", text(row, R.id.reported_story_id));

        row.performClick();
        // The row passes the whole story as a Serializable extra; its date must match the stored
        // row, and its user device number carries the writer's email.
        Story story = (Story) nextIntent(StoryDetailActivity.class).getSerializableExtra("story");
        assertEquals(3, story.getIdx());
        assertEquals(server().store.find("stories", "idx", 3).get("date").getAsString(), story.getDate());
        assertEquals("fellow@mail.example", story.getUserDeviceNumber());
        // Clicking the writer part opens the profile for that nickname.
        row.findViewById(R.id.reported_story_id_linear).performClick();
        assertEquals("행복동물병원", nextIntent(ProfileMainActivity.class).getStringExtra("nickname"));
    }

    @Test
    public void onlyStoryReportsAreListedTenAPage() {
        for (int i = 1; i <= 11; i++) {
            // Eleven story reports fill one page of ten plus one, and the single user report must
            // be left out.
            report("story", i, "욕설", "busan@mail.example", "부산냥집사");
        }
        report("user", 1, "사칭", "happy@mail.example", "해피맘");
        RecyclerView list = open();
        // Reaching row 9, the last of the first page, fetches the second page, which holds only
        // the eleventh story report, so the count becomes 11 and not 12.
        row(list, 9);
        idleUntil("the second page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("콩이가 새 가족을 만났어요", text(row(list, 10), R.id.reported_story_title));
    }
}
