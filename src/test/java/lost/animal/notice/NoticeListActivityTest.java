/*
 * Checks the notice list against the stub server's notices table, reading rows through the adapter
 * directly. The last adapter position is a loading footer, so the counts include it.
 */
package lost.animal.notice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;
import lost.animal.webview.MyWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeListActivityTest extends AdminTestBase {

    private static ListView open() {
        return Robolectric.buildActivity(NoticeListActivity.class).setup().get().findViewById(R.id.notice_listview);
    }

    private static View footer(ListView list) {
        // Builds a fresh view for the last position, to read the footer as the adapter would show
        // it.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    @Test
    public void noticesShowNewestFirstAndOpenTheirPage() {
        ListView list = open();
        // Three notices plus the footer.
        idleUntil("the notices", () -> list.getCount() == 4);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("개인정보 처리방침 변경 안내", text(first, R.id.notice_listrow_title));
        // The first row's date is yesterday.
        assertEquals(java.time.LocalDate.now().minusDays(1).toString(), text(first, R.id.notice_listrow_date));
        assertEquals("서비스 정기 점검 안내", ((Notice) list.getItemAtPosition(2)).getTitle());
        // The footer hides once loading ends.
        assertEquals(View.GONE, footer(list).getVisibility());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent page = nextIntent(MyWebViewActivity.class);
        // Row 1 opens its notice page in the web view.
        assertEquals("https://notice.example/notice/2", page.getStringExtra("url"));
    }

    @Test
    public void noNoticesLeaveAnEmptyListWithoutTheLoadingRow() {
        server().store.delete("notices", n -> true);
        ListView list = open();
        idleUntil("the empty answer", () -> footer(list).getVisibility() == View.GONE);
        // With no notices, only the hidden footer is left.
        assertEquals(1, list.getCount());
    }
}
