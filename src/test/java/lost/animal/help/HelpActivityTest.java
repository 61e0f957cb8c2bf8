/*
 * Tests the help list reached from the shelter tab's first floating button: animals with the most
 * bells come first, the bell count is shown as "x N", and tapping a row opens that animal.
 * HelpActivity.isLastpage is static and is reset so paging starts fresh.
 */
package lost.animal.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.fragment.shelter.FragmentShelterAnimalTest;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.tabmain.MainTabActivity;

import org.junit.Test;

public class HelpActivityTest extends AdminTestBase {

    @Test
    public void helpListShowsTheMostRungAnimalsFirstAndOpensOne() {
        HelpActivity.isLastpage = false;
        MainTabActivity main = FragmentShelterAnimalTest.shelterTab();
        main.findViewById(R.id.main_fab1).performClick();
        HelpActivity help = next(HelpActivity.class);
        ListView list = help.findViewById(R.id.help_listview);
        idleUntil("help animals", () -> list.getCount() == 10);
        assertEquals("서울-강남-2026-00003", ((Animal) list.getItemAtPosition(0)).getNotify_number());
        // Builds the first row's view straight from the adapter to read its bell label.
        assertEquals("x 3", text(list.getAdapter().getView(0, null, list), R.id.bell_textview));
        assertEquals("서울-강남-2026-00004", ((Animal) list.getItemAtPosition(8)).getNotify_number());

        // Clicking position 1 opens DetailInfoActivity with that row's animal.
        shadowOf(list).performItemClick(1);
        assertEquals("서울-강남-2026-00002", ((Animal) nextIntent(DetailInfoActivity.class).getSerializableExtra("animal")).getNotify_number());
    }
}
