/*
 * Checks that ArrayPicker's position-to-resource choices line up. For each top-level city and
 * species position, the chosen name array and code array must have the same length, and the city
 * and country pickers must return the same resource. Spot checks then pin one name with its code
 * at a fixed index, so a shifted array fails even when the lengths still match.
 */
package lost.animal.abandoned.search;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import lost.animal.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArrayPickerTest {

    @Test
    public void everyPickerPositionGivesNamesAndCodesThatLineUp() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[] cities = res.getStringArray(R.array.city);
        assertEquals(cities.length, res.getStringArray(R.array.city_code).length);
        for (int i = 0; i < cities.length; i++) {
            // For every position, the city picker and the country picker must give the same array
            // resource id.
            assertEquals(ArrayPicker.pickCityArrayByPosition(i), ArrayPicker.pickCountryArrayByPosition(i));
            // The assertion message is the city's name, so a failure shows which city's name and
            // code lists differ in length.
            assertEquals(cities[i], res.getStringArray(ArrayPicker.pickCityArrayByPosition(i)).length,
                    res.getStringArray(ArrayPicker.pickCityCodeArrayByPosition(i)).length);
        }
        String[] species = res.getStringArray(R.array.species);
        assertEquals(species.length, res.getStringArray(R.array.species_code).length);
        for (int i = 0; i < species.length; i++) {
            assertEquals(species[i], res.getStringArray(ArrayPicker.pickSpeciesArrayByPosition(i)).length,
                    res.getStringArray(ArrayPicker.pickSpeciesCodeArrayByPosition(i)).length);
        }
        // At position 2, index 16 of the name array and index 16 of the code array must be the
        // same district, which pins their order and not only their length.
        assertEquals("해운대구", res.getStringArray(ArrayPicker.pickCityArrayByPosition(2))[16]);
        assertEquals("3330000", res.getStringArray(ArrayPicker.pickCityCodeArrayByPosition(2))[16]);
        // The same pairing rule holds for species: at position 2, index 2, the breed name matches
        // its code.
        assertEquals("러시안 블루", res.getStringArray(ArrayPicker.pickSpeciesArrayByPosition(2))[2]);
        assertEquals("000201", res.getStringArray(ArrayPicker.pickSpeciesCodeArrayByPosition(2))[2]);
        assertEquals("", res.getStringArray(ArrayPicker.pickCityCodeArrayByPosition(0))[0]);
    }
}
