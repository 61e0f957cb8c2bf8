/*
 * One test of the shelter list sub-tab: it opens tab 1, switches to sub-tab 1 and checks that the
 * city spinner narrows the shelters from three to two. The chosen position is saved in
 * "shelter_selection", and tapping a row opens ShelterDetailActivity with that row's Shelter. The
 * static loading flag is cleared first so a request left over from an earlier test cannot block
 * the first load.
 */
package lost.animal.fragment.shelter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.tabs.TabLayout;

import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;
import lost.animal.shelter.detail.ShelterDetailActivity;
import lost.animal.shelter.object.Shelter;
import lost.animal.tabmain.MainTabActivity;

import org.junit.Test;

public class FragmentShelterListTest extends AdminTestBase {

    @Test
    public void regionPickerNarrowsTheSheltersAndARowOpensItsDetail() {
        FragmentShelterList.isLoading = false;
        MainTabActivity main = mainTab(1);
        ((TabLayout) main.findViewById(R.id.shelter_tab_layout)).getTabAt(1).select();
        ListView list = main.findViewById(R.id.fragment_shelter_listview);
        // The adapter can still be null before the first response, so the wait checks for null
        // before counting.
        idleUntil("all shelters", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        Spinner city = main.findViewById(R.id.fragment_shelter_city_spinner);
        city.setSelection(2); // 부산광역시
        // Both conditions are needed: the count must drop to two and the first row must hold an
        // item before it is cast and read.
        idleUntil("busan shelters", () -> list.getAdapter().getCount() == 2 && list.getItemAtPosition(0) != null);
        assertEquals("해운대 유기동물보호소", ((Shelter) list.getItemAtPosition(0)).getShelter_name());
        assertEquals(2, main.getSharedPreferences("shelter_selection", 0).getInt("city_position", -1));

        shadowOf(list).performItemClick(0);
        Shelter opened = (Shelter) nextIntent(ShelterDetailActivity.class).getSerializableExtra("shelter");
        // The code, city code and phone number of the opened Shelter must match the tapped
        // shelter's stored data.
        assertEquals("326335000900002", opened.getShelter_code());
        assertEquals("6260000", opened.getCity_code());
        assertEquals("051-333-4444", opened.getShelter_tell());
    }
}
