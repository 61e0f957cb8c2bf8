/*
 * Robolectric tests for the lost-animal report form: a full report with a cropped photo, the
 * message for each blank required field, and the server's refusal for an unknown user. @Before
 * logs in the default user, and the add field holds the form under test. addPhoto launches
 * UCropActivity with the form's crop intent, confirms it, returns the crop result to the form, and
 * waits until an image object appears in the store. fillForm picks every spinner and fills every
 * text field except the photo, so tests can blank one field at a time.
 */
package lost.animal.lost.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import java.time.Duration;

import lost.animal.admin.AdminTestBase;
import lost.animal.fragment.FragmentLost;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.tabmain.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LostAnimalAddTest extends AdminTestBase {

    private LostAnimalAddActivity add;

    @Before
    public void logInAsHappy() {
        logIn("happy@mail.example", "해피맘");
    }

    private void openForm() {
        add = launch(LostAnimalAddActivity.class, new Intent());
    }

    /** Waits out the form's one-second guard against double taps, then taps. */
    private void tap(int id) {
        // Waits 1100 ms so the tap falls outside the one-second guard; the idle after the tap runs
        // whatever the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        add.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void select(int spinner, int position) {
        ((Spinner) add.findViewById(spinner)).setSelection(position);
        // Idling lets the selection refill any dependent spinner before the next one is set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    /** Picks a photo, crops it and waits until it is in the bucket; returns its name. */
    private String addPhoto() {
        tap(R.id.lost_add_image_plus);
        Intent crop = nextStarted();
        UCropActivity cropper = launch(UCropActivity.class, crop);
        cropper.findViewById(R.id.ucrop_done_button).performClick();
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // A one-element array lets the lambda below record the name it finds.
        String[] name = new String[1];
        idleUntil("the photo in the bucket", () -> {
            for (String key : server().store.objects.keySet()) {
                // Keeps the last key under the image prefix and strips that prefix, so a key such
                // as "pawinhand/images/lost_a.jpg" yields "lost_a.jpg".
                name[0] = key.startsWith("pawinhand/images/lost_") ? key.substring("pawinhand/images/".length()) : name[0];
            }
            return name[0] != null;
        });
        return name[0];
    }

    private void fillForm() {
        select(R.id.lost_add_state_spinner, 1);
        select(R.id.lost_add_city_spinner, 1);
        select(R.id.lost_add_country_spinner, 1);
        select(R.id.lost_add_species_spinner, 1);
        // Breed position 4 under species 1 is what the stored report shows as 개/말티즈.
        select(R.id.lost_add_breeds_spinner, 4);
        type(R.id.lost_add_place_edit, "역삼역 3번 출구");
        type(R.id.lost_add_tel_edit, "01099998888");
        type(R.id.lost_add_color_edit, "흰색");
        type(R.id.lost_add_feature_edit, "빨간 목줄");
        type(R.id.lost_add_story_edit, "산책 중 놓쳤어요");
    }

    @Test
    public void reportALostDogWithAPhoto() {
        // isLoading is static and is reset; the form is opened from the board so its intent can be
        // answered later.
        FragmentLost.isLoading = false;
        MainTabActivity main = mainTab(2);
        main.findViewById(R.id.lost_add_btn).performClick();
        Intent opened = nextIntent(LostAnimalAddActivity.class);
        add = launch(LostAnimalAddActivity.class, opened);

        String photo = addPhoto();
        fillForm();
        add.findViewById(R.id.lost_add_male_radiobutton).performClick();
        tap(R.id.lost_add_submit_button);
        // Success is known from the toast; 200 ms more of looper time lets the form finish.
        idleUntil("the report stored", () -> "등록이 완료되었습니다.1".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(add.isFinishing());
        // The new report takes idx 7 after the six seeded ones; its animal field joins species,
        // breed, sex, color, feature and story with '/', with 모름 in the fields the form leaves
        // unset.
        JsonObject lost = server().store.find("lostinfos", "idx", 7);
        assertEquals("개/말티즈/수컷/모름/흰색/모름/빨간 목줄/산책 중 놓쳤어요", lost.get("animal").getAsString());
        assertEquals("해피맘", lost.get("userID").getAsString());
        assertEquals(photo, lost.get("image").getAsString());
        assertEquals("서울특별시 강남구 역삼역 3번 출구", lost.get("location1").getAsString() + " "
                + lost.get("location2").getAsString() + " " + lost.get("location3").getAsString());
        // The push row's topic starts with "lost" and the same city and country codes used by the
        // board's push button.
        assertEquals("lost61100003220000417000000054", server().store.find("lostpushes", "lostinfo_idx", 7).get("topic").getAsString());
        assertEquals("76,175,80", server().store.find("similarity", "lostinfo_idx", 7).get("similarity").getAsString());
        // Handing the form's result back to the board reloads it: 9 entries, with report 7 first
        // after the two leading items.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        GridView grid = main.findViewById(R.id.lost_gridview);
        idleUntil("the report on the board", () -> grid.getAdapter().getCount() == 9
                && ((LostAnimalInfo) grid.getAdapter().getItem(2)).getIdx() == 7);
    }

    @Test
    public void eachBlankRequiredFieldIsNamedInTurn() {
        openForm();
        tap(R.id.lost_add_submit_button);
        assertEquals("상태를 선택해주세요.", ShadowToast.getTextOfLatestToast());
        select(R.id.lost_add_state_spinner, 2);
        select(R.id.lost_add_city_spinner, 2);
        tap(R.id.lost_add_submit_button);
        assertEquals("하위지역까지 모두 선택해주세요.", ShadowToast.getTextOfLatestToast());
        select(R.id.lost_add_country_spinner, 16);
        select(R.id.lost_add_species_spinner, 2);
        tap(R.id.lost_add_submit_button);
        assertEquals("상세품종까지 모두 선택해주세요.", ShadowToast.getTextOfLatestToast());
        // Switching species to position 3 clears the breed message and moves on to the place.
        select(R.id.lost_add_species_spinner, 3);
        tap(R.id.lost_add_submit_button);
        assertEquals("구체적인 장소를 작성해주세요.", ShadowToast.getTextOfLatestToast());
        fillForm();
        // Blanking only the story after fillForm isolates the story check.
        type(R.id.lost_add_story_edit, "");
        tap(R.id.lost_add_submit_button);
        assertEquals("상세한 내용을 작성해주세요.", ShadowToast.getTextOfLatestToast());
        type(R.id.lost_add_story_edit, "내용");
        tap(R.id.lost_add_submit_button);
        assertEquals("사진이 선택되지 않았습니다.", ShadowToast.getTextOfLatestToast());
        // No attempt reached the store, which still holds the six seeded reports.
        assertEquals(6, server().store.table("lostinfos").size());
    }

    @Test
    public void aStrangerCannotPost() {
        // Logs in a user the server does not know, replacing the @Before login.
        logIn("nobody@mail.example", "손님");
        openForm();
        addPhoto();
        fillForm();
        tap(R.id.lost_add_submit_button);
        idleUntil("the server's refusal", () -> "회원 정보를 찾을 수 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the form stays open and the store still has six reports.
        assertTrue(!add.isFinishing());
        assertEquals(6, server().store.table("lostinfos").size());
    }
}
