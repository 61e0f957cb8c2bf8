/*
 * Opens the related-missing-reports screen for seeded animal 00002 and waits until its grid holds
 * exactly one report: idx 1, in state "실종". Clicking that report must start the lost-animal detail
 * screen with the same report passed as the "lostanimal" extra.
 */
package lost.animal.abandoned.detail.lost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import lost.animal.abandoned.detail.DetailInfoActivityTest;
import lost.animal.admin.AdminTestBase;
import lost.animal.lost.detail.LostAnimalDetailActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;

import org.junit.Test;

public class RelatedLostAnimalActivityTest extends AdminTestBase {

    @Test
    public void listsMissingReportsOfTheSameBreedAndRegionBeforeTheRescue() {
        RelatedLostAnimalActivity related = launch(RelatedLostAnimalActivity.class,
                new Intent().putExtra("animal", DetailInfoActivityTest.animal("서울-강남-2026-00002")));
        GridView grid = related.findViewById(R.id.related_lostanimal_gridview);
        // The grid is filled by a request, so the test waits for its count rather than reading it
        // at once.
        idleUntil("related reports", () -> grid.getCount() == 1);
        LostAnimalInfo report = (LostAnimalInfo) grid.getItemAtPosition(0);
        assertEquals(1, report.getIdx());
        assertEquals("실종", report.getState());

        shadowOf(grid).performItemClick(0);
        // The reports are compared by idx, because the extra is a deserialized copy and not the
        // same object.
        assertEquals(report.getIdx(), ((LostAnimalInfo) nextIntent(LostAnimalDetailActivity.class).getSerializableExtra("lostanimal")).getIdx());
    }
}
