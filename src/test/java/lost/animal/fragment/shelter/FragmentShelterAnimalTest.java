/*
 * Tests of the animal list on the shelter tab. shelterTab clears the static loading flag, opens
 * tab 1 and waits for the first page. search drives SearchActivity through its four spinners and
 * an optional checkbox, then hands the result to the main screen through receiveResult. List
 * counts include one header and one footer, so data rows start at position 1. Under each filter
 * the assertions check the rows, the condition text and the values saved in the "selection"
 * preferences.
 */
package lost.animal.fragment.shelter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import lost.animal.AppTestBase;
import lost.animal.abandoned.search.SearchActivity;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.tabmain.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FragmentShelterAnimalTest extends AppTestBase {

    /**
     * The main screen on its "보호소" tab, with the first page of animals shown (header + rows + footer).
     * The list's paging flags are static: a request cut off by the end of an earlier test must not block it.
     */
    public static MainTabActivity shelterTab() {
        FragmentShelterAnimal.isLoading = false;
        MainTabActivity main = mainTab(1);
        ListView list = main.findViewById(R.id.animal_listview);
        // Twelve entries are the header, ten animals and the footer.
        idleUntil("first page", () -> list.getCount() == 12);
        return main;
    }

    private static void select(Activity activity, int spinner, int position) {
        Spinner view = activity.findViewById(spinner);
        // A spinner's choices can arrive after the screen opens, so the test waits until the
        // position exists before selecting it. It then waits again until the spinner reports that
        // position as selected.
        idleUntil("choice " + position, () -> view.getAdapter().getCount() > position);
        view.setSelection(position);
        idleUntil("selected " + position, () -> view.getSelectedItemPosition() == position);
    }

    /** Opens the filter with the search button, picks the positions, confirms, and hands back the result. */
    private static void search(MainTabActivity main, int city, int country, int species, int breeds, boolean protect) {
        main.findViewById(R.id.search_btn).performClick();
        Intent asked = nextStarted();
        SearchActivity search = launch(SearchActivity.class, asked);
        select(search, R.id.city_spinner, city);
        select(search, R.id.country_spinner, country);
        select(search, R.id.species_spinner, species);
        select(search, R.id.breeds_spinner, breeds);
        if (protect) {
            search.findViewById(R.id.protection_checkbox).performClick();
        }
        search.findViewById(R.id.search_ok).performClick();
        // The filter screen must finish with RESULT_OK. Its result intent is then delivered for
        // the same intent that was started, as the framework would do.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    private static String row(ListView list, int position) {
        // Rows are identified by their notify number; position 0 is the header, so the first
        // animal is at position 1.
        return ((Animal) list.getItemAtPosition(position)).getNotify_number();
    }

    @Test
    public void filterByRegionAndBreedListsOnlyThoseAnimals() {
        MainTabActivity main = shelterTab();
        ListView list = main.findViewById(R.id.animal_listview);
        assertEquals("서울-강남-2026-00001", row(list, 1));

        search(main, 2, 16, 1, 17, false); // 부산광역시, 해운대구, 개, 푸들
        // Three entries mean the header, one animal and the footer. The non-null check on position
        // 1 makes sure that row holds an animal before it is read.
        idleUntil("filtered list", () -> list.getCount() == 3 && list.getItemAtPosition(1) != null);
        assertEquals("부산-해운대-2026-00014", row(list, 1));
        assertEquals("부산광역시 해운대구  ㅣ  푸들",
                ((TextView) main.findViewById(R.id.condition_textview)).getText().toString());
        // The chosen breed is also saved as a code in the "selection" preferences.
        assertEquals("000110", main.getSharedPreferences("selection", 0).getString("breeds_code", null));
    }

    @Test
    public void scrollingToTheBottomLoadsPagesUntilAShortOne() {
        MainTabActivity main = shelterTab();
        ListView list = main.findViewById(R.id.animal_listview);
        // Selecting the last entry scrolls to the bottom, which loads the next page; 12 plus ten
        // rows gives 22.
        list.setSelection(list.getCount() - 1);
        idleUntil("second page", () -> list.getCount() == 22);
        assertEquals("서울-강남-2026-00006", row(list, 11));

        list.setSelection(list.getCount() - 1);
        // The second trip to the bottom returns a short page, which shows the last-page toast. The
        // count stays at 22 and the last child, the footer, is hidden.
        idleUntil("last page notice", () -> "마지막 페이지 입니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(22, list.getCount());
        assertEquals(View.GONE, list.getChildAt(list.getChildCount() - 1).getVisibility());
    }

    @Test
    public void protectionOnlyDropsNoticesAndAnEmptyRegionShowsNothing() {
        MainTabActivity main = shelterTab();
        ListView list = main.findViewById(R.id.animal_listview);

        search(main, 2, 0, 2, 0, true); // 부산광역시 전체, 고양이, 보호중만
        // Four entries are the header, two cats in care and the footer.
        idleUntil("cats in care", () -> list.getCount() == 4 && list.getItemAtPosition(1) != null);
        assertEquals("부산-해운대-2026-00018", row(list, 1));
        assertEquals("부산-해운대-2026-00019", row(list, 2));
        assertEquals("protect", main.getSharedPreferences("selection", 0).getString("state", null));

        // Clearing earlier toasts makes the wait below react only to a toast raised by this
        // search.
        ShadowToast.reset();
        search(main, 17, 0, 0, 0, false); // 제주특별자치도: no animals
        idleUntil("empty list", () -> "마지막 페이지 입니다.".equals(ShadowToast.getTextOfLatestToast()));
        // With no animals in the region, only the header and the footer remain.
        assertEquals(2, list.getCount());
    }
}
