/*
 * Covers the two lists of saved animals. Logged out, the like-list button on an animal's detail
 * screen reaches the local interest list; logged in, it reaches the server-side likes list. Both
 * tests start from DetailInfoActivityTest.open and launch whatever intent that button starts.
 */
package lost.animal.mylist;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import lost.animal.AppTestBase;
import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.abandoned.detail.DetailInfoActivityTest;
import lost.animal.account.profile.animallike.ProfileAnimalLikeActivity;
import lost.animal.main.R;
import lost.animal.object.Animal;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyListActivityTest extends AppTestBase {

    private static String number(GridView grid, int position) {
        return ((Animal) grid.getItemAtPosition(position)).getNotify_number();
    }

    @Test
    public void savedAnimalsAreListedAndARefreshPicksUpTheirNewState() {
        DetailInfoActivity detail = DetailInfoActivityTest.open("서울-강남-2026-00003");
        detail.findViewById(R.id.interest).performClick(); // first time: only the login suggestion
        // The second tap saves the animal to the list.
        detail.findViewById(R.id.interest).performClick();
        detail.findViewById(R.id.animal_detail_like_list_btn).performClick();
        MyListActivity myList = launch(MyListActivity.class, nextStarted());
        GridView grid = myList.findViewById(R.id.mylist_gridview);
        assertEquals(1, grid.getCount());
        assertEquals("서울-강남-2026-00003", number(grid, 0));
        // The empty-list hint stays hidden once an animal is saved.
        assertEquals(View.GONE, myList.findViewById(R.id.interest_info).getVisibility());

        // The refresh button compares the stored state. First it reports no change; after the
        // store edit it reports the new state and relabels the cell.
        grid.getChildAt(0).findViewById(R.id.grid_button).performClick();
        idleUntil("no change", () -> "상태에 변화가 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        server().store.find("animals", "notify_number", "서울-강남-2026-00003").addProperty("state", "종료(반환)");
        grid.getChildAt(0).findViewById(R.id.grid_button).performClick();
        idleUntil("new state", () -> "종료(반환) 상태가 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The state label pads the text with a space on each side.
        idleUntil("label", () -> ((TextView) grid.getChildAt(0).findViewById(R.id.grid_statelabel))
                .getText().toString().equals(" 종료(반환) "));
    }

    @Test
    public void aLoggedInUserSeesTheAnimalsLikedOnTheServerNewestFirst() {
        // Two likes belong to the logged-in member and one to another user. Only the member's two
        // appear, with the later insert first.
        String[][] likes = {{"happy@mail.example", "부산-해운대-2026-00013"}, {"busan@mail.example", "서울-강남-2026-00002"},
            {"happy@mail.example", "서울-강남-2026-00001"}};
        for (String[] like : likes) {
            JsonObject row = new JsonObject();
            row.addProperty("user_email", like[0]);
            row.addProperty("notify_number", like[1]);
            server().store.insert("animallikes", row);
        }
        logIn("happy@mail.example", "해피맘");
        // When logged in, the same button starts the profile likes screen instead of
        // MyListActivity.
        DetailInfoActivityTest.open("서울-강남-2026-00003").findViewById(R.id.animal_detail_like_list_btn).performClick();
        ProfileAnimalLikeActivity liked = launch(ProfileAnimalLikeActivity.class, nextStarted());
        GridView grid = liked.findViewById(R.id.profile_animal_like_gridview);
        idleUntil("liked animals", () -> grid.getCount() == 2);
        assertEquals("서울-강남-2026-00001", number(grid, 0));
        assertEquals("부산-해운대-2026-00013", number(grid, 1));
    }
}
