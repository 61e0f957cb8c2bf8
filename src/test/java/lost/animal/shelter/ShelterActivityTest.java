/*
 * Checks the shelter list screen: that it reopens on the region saved last time, and that
 * scrolling to the end fetches the next page of ten. ShelterActivity keeps its loading and
 * last-page flags in static fields, so each test clears them first. The list's count runs one
 * above the number of shelters shown.
 */
package lost.animal.shelter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import lost.animal.AppTestBase;
import lost.animal.main.R;
import lost.animal.shelter.object.Shelter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShelterActivityTest extends AppTestBase {

    /** The paging flags are static and reset in onDestroy, which an earlier test's screen never reached. */
    @Before
    public void noEarlierScreen() {
        ShelterActivity.isLoading = false;
        ShelterActivity.isLastpage = false;
    }

    @Test
    public void theLastChosenRegionIsShownAgain() {
        // The shelter_selection preferences hold the spinner positions of the last chosen city and
        // district; the screen restores them and loads that region's shelters.
        RuntimeEnvironment.getApplication().getSharedPreferences("shelter_selection", 0).edit()
                .putInt("city_position", 2).putInt("country_position", 16).commit(); // 부산광역시 해운대구
        ShelterActivity shelters = launch(ShelterActivity.class, new Intent());
        ListView list = shelters.findViewById(R.id.shelter_listview);
        // One shelter in that region plus the list's extra item gives a count of 2, and waiting
        // for item 0 makes sure the data is in as well.
        idleUntil("shelters", () -> list.getCount() == 2 && list.getItemAtPosition(0) != null);
        assertEquals("해운대 유기동물보호소", ((Shelter) list.getItemAtPosition(0)).getShelter_name());
        assertEquals("해운대구", ((Spinner) shelters.findViewById(R.id.shelter_country_spinner)).getSelectedItem());
        assertEquals(2, list.getCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextTenShelters() {
        for (int i = 1; i <= 11; i++) {
            JsonObject shelter = new JsonObject();
            shelter.addProperty("shelter_name", String.format("강남 임시보호소 %02d", i));
            shelter.addProperty("shelter_address", "서울특별시 강남구 테헤란로 " + i);
            shelter.addProperty("city_name", "서울특별시");
            shelter.addProperty("country_name", "강남구");
            // The third argument names the id column the store fills for each inserted row.
            server().store.insert("shelters", shelter, "shelter_idx");
        }
        ShelterActivity shelters = launch(ShelterActivity.class, new Intent());
        ListView list = shelters.findViewById(R.id.shelter_listview);
        // Eleven added shelters join the one already stored for that district; the first page
        // shows ten, giving a count of 11.
        idleUntil("first ten", () -> list.getCount() == 11);
        // Selecting the last position fetches the next page, with the remaining two shelters, for
        // a count of 13.
        list.setSelection(list.getCount() - 1);
        idleUntil("the rest", () -> list.getCount() == 13);
        // The shelter that was already stored comes last, at position 11.
        assertEquals("강남구 동물보호센터", ((Shelter) list.getItemAtPosition(11)).getShelter_name());
    }
}
