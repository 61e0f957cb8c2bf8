package lost.animal.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import lost.animal.AppTestBase;
import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.fragment.shelter.FragmentShelterAnimalTest;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.tabmain.MainTabActivity;

import org.junit.Test;

public class HelpActivityTest extends AppTestBase {

    @Test
    public void helpListShowsTheMostRungAnimalsFirstAndOpensOne() {
        HelpActivity.isLastpage = false;
        MainTabActivity main = FragmentShelterAnimalTest.shelterTab();
        main.findViewById(R.id.main_fab1).performClick();
        HelpActivity help = launch(HelpActivity.class, nextStarted());
        ListView list = help.findViewById(R.id.help_listview);
        idleUntil("help animals", () -> list.getCount() == 10);
        assertEquals("서울-강남-2026-00003", ((Animal) list.getItemAtPosition(0)).getNotify_number());
        assertEquals("x 3", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bell_textview)).getText().toString());
        assertEquals("서울-강남-2026-00004", ((Animal) list.getItemAtPosition(8)).getNotify_number());

        shadowOf(list).performItemClick(1);
        Intent next = nextStarted();
        assertEquals(DetailInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("서울-강남-2026-00002", ((Animal) next.getSerializableExtra("animal")).getNotify_number());
    }
}
