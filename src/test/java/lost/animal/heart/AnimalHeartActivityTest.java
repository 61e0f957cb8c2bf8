/*
 * Tests the liked-animals screen: animals ordered by like count, a second page loaded on scroll,
 * narrowing by city, opening an animal, and saving the city choice. like adds rows to the
 * animallikes table before launch so the counts exist when the list is fetched.
 */
package lost.animal.heart;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;
import lost.animal.object.Animal;

import org.junit.Test;

public class AnimalHeartActivityTest extends AdminTestBase {

    private static void like(String email, String notifyNumber) {
        JsonObject row = new JsonObject();
        row.addProperty("user_email", email);
        row.addProperty("notify_number", notifyNumber);
        server().store.insert("animallikes", row);
    }

    private static String breeds(RecyclerView list, int position) {
        return text(row(list, position), R.id.animal_breeds_main);
    }

    @Test
    public void animalsOfARegionMostLikedFirstPagedAtTheBottom() {
        like("happy@mail.example", "부산-해운대-2026-00015");
        like("busan@mail.example", "부산-해운대-2026-00015");
        like("happy@mail.example", "서울-강남-2026-00012");
        // These flags are static, so they are reset to avoid carrying state over from an earlier
        // test.
        AnimalHeartActivity.isLoading = false;
        AnimalHeartActivity.isLastpage = false;
        AnimalHeartActivity heart = launch(AnimalHeartActivity.class, new Intent());
        RecyclerView list = heart.findViewById(R.id.animal_heart_recycler_view);
        idleUntil("first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("[개] 시츄", breeds(list, 0));
        assertEquals("[고양이] 코리안 숏헤어", breeds(list, 1));

        // Scrolling to the tenth row asks for the next page, doubling the count to 20.
        list.scrollToPosition(9);
        idleUntil("second page", () -> list.getAdapter().getItemCount() == 20);

        ((Spinner) heart.findViewById(R.id.animal_heart_city_spinner)).setSelection(2); // 부산광역시
        // In Busan, the animal liked twice is first and is the one passed to DetailInfoActivity.
        idleUntil("busan animals", () -> list.getAdapter().getItemCount() == 8);
        row(list, 0).performClick();
        assertEquals("부산-해운대-2026-00015", ((Animal) nextIntent(DetailInfoActivity.class).getSerializableExtra("animal")).getNotify_number());
        // The city choice is saved as city_position 2 in "animal_heart_selection".
        assertEquals(2, heart.getSharedPreferences("animal_heart_selection", 0).getInt("city_position", -1));
    }
}
