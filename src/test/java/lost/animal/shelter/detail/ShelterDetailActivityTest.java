/*
 * Checks the shelter detail screen and the screens it leads to: the shelter's info from the
 * server, the call dialog, the shelter's animal list with its search filter, and editing the info.
 * shelter() builds the Shelter extra from the store's row with Gson, and open() starts the detail
 * screen with it. Detail info loads asynchronously, so tests wait on one field's text before
 * reading the rest. Results from the search and edit screens are handed back with receiveResult,
 * using the intent that started each one.
 */
package lost.animal.shelter.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;

import java.util.Arrays;

import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.shelter.animal.ShelterAnimalActivity;
import lost.animal.shelter.animal.ShelterSearchActivity;
import lost.animal.shelter.edit.ShelterInfoEditActivity;
import lost.animal.shelter.object.Shelter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShelterDetailActivityTest extends AdminTestBase {

    /** A shelter as the shelter list hands it on: the server's row with its region codes. */
    static Shelter shelter(String name) {
        // The stored row is a JSON object, and Gson fills the Shelter field by field from it,
        // region codes included.
        return new Gson().fromJson(server().store.find("shelters", "shelter_name", name), Shelter.class);
    }

    static ShelterDetailActivity open(Shelter shelter) {
        return launch(ShelterDetailActivity.class, new Intent().putExtra("shelter", shelter));
    }

    @Test
    public void detailShowsTheServersInfoAndCallsTheShelter() {
        ShelterDetailActivity detail = open(shelter("해운대 유기동물보호소"));
        // The condition line at the top shows the shelter's name.
        assertEquals("해운대 유기동물보호소", text(detail, R.id.shelter_detail_condition_textview));
        assertEquals("부산광역시 해운대구 반송로 200", text(detail, R.id.shelter_address));
        // The adoption fields load after the screen opens, so the wait is on one of them.
        idleUntil("adoption info", () -> text(detail, R.id.shelter_adoption_process).equals("공고 후 입양 상담"));
        assertEquals("이부산", text(detail, R.id.shelter_adoption_charge));
        assertEquals("평일 봉사 모집", text(detail, R.id.shelter_voluntary_service));

        detail.findViewById(R.id.shelter_call_button).performClick();
        // The dialog quotes the shelter's stored phone, and its positive button starts ACTION_CALL
        // with a tel: URI of the same number.
        assertEquals("보호소(051-333-4444)로 전화문의 하시겠습니까?", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:051-333-4444"), dial.getData());
    }

    @Test
    public void animalsTabListsTheSheltersAnimalsAndFiltersThem() {
        // The detail's second tab hosts this screen with the same extra; the host here cannot embed it, so it starts alone.
        ShelterAnimalActivity animals = launch(ShelterAnimalActivity.class, new Intent().putExtra("shelter", shelter("강남구 동물보호센터")));
        ListView list = animals.findViewById(R.id.shelter_animal_listview);
        // Ten animals plus the list's extra item give 11.
        idleUntil("first page", () -> list.getCount() == 11);
        // The shelter's last two animals come with the second page; the filter then starts afresh.
        list.setSelection(10);
        // The second page brings the last two animals, twelve in all, and isLastpage, a static
        // flag, is set once a short page arrives.
        idleUntil("second page", () -> list.getCount() == 13 && ShelterAnimalActivity.isLastpage);
        // With no filter the condition line shows the shelter's name and the all-animals label,
        // separated by "  ㅣ  ".
        assertEquals("강남구 동물보호센터  ㅣ  모든 동물", text(animals, R.id.shelter_animal_condition_textview));

        animals.findViewById(R.id.shelter_animal_search_btn).performClick();
        Intent asked = nextStarted();
        ShelterSearchActivity search = launch(ShelterSearchActivity.class, asked);
        Spinner species = search.findViewById(R.id.shelter_species_spinner);
        // Choosing species position 2 loads its breeds, and the nine-entry adapter shows they
        // arrived before OK is pressed.
        species.setSelection(2);
        idleUntil("cat breeds", () -> ((Spinner) search.findViewById(R.id.shelter_breeds_spinner)).getAdapter().getCount() == 9);
        search.findViewById(R.id.shelter_search_ok).performClick();
        // The search screen's result intent carries the filter, and delivering it makes the list
        // load again from its first page with that filter.
        shadowOf(animals).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        // Four matching animals plus the extra item; waiting on item 3 makes sure the last of them
        // is filled in.
        idleUntil("cats", () -> list.getAdapter().getCount() == 4 + 1 && list.getItemAtPosition(3) != null);
        for (int i = 0; i < 4; i++) {
            // Each listed animal is matched to its stored row by notify_number, and all four must
            // share one species_code.
            assertEquals("422400", server().store.find("animals", "notify_number",
                    ((Animal) list.getItemAtPosition(i)).getNotify_number()).get("species_code").getAsString());
        }
        // The condition line now names the chosen species.
        assertEquals("강남구 동물보호센터  ㅣ  고양이", text(animals, R.id.shelter_animal_condition_textview));
    }

    @Test
    public void editedInfoIsStoredAndShownAgain() throws Exception {
        ShelterDetailActivity detail = open(shelter("강남구 동물보호센터"));
        // The edit screen is opened only after the info is shown, so it starts from the loaded
        // values.
        idleUntil("adoption info", () -> text(detail, R.id.shelter_adoption_process).equals("공고 후 10일간 보호합니다"));
        detail.findViewById(R.id.shelter_edit_button).performClick();
        Intent asked = nextStarted();
        ShelterInfoEditActivity edit = launch(ShelterInfoEditActivity.class, asked);
        EditText charge = edit.findViewById(R.id.shelter_info_edit_contents2_et);
        // The edit form opens with the shelter's current charge filled in.
        assertEquals("김보호", charge.getText().toString());
        charge.setText("중성화 비용 5만원");
        // A device refuses getDeviceId to an app whose manifest does not ask for READ_PHONE_STATE.
        shadowOf(edit.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(Arrays.asList(edit.getPackageManager()
                .getPackageInfo(edit.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        // Submitting writes to the store, shows a toast and finishes with RESULT_OK.
        edit.findViewById(R.id.shelter_info_edit_submit_button).performClick();

        idleUntil("saved", () -> "정보가 추가되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("중성화 비용 5만원", server().store.find("shelters", "shelter_name", "강남구 동물보호센터")
                .get("shelter_charge").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Returning RESULT_OK to the detail makes it fetch the info again, so the new charge
        // appears.
        shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        idleUntil("reloaded", () -> text(detail, R.id.shelter_adoption_charge).equals("중성화 비용 5만원"));
    }

    @Test
    public void aBlankFieldIsNotSentAndAShelterWithoutPhoneIsNotCalled() {
        Shelter noPhone = shelter("해운대 유기동물보호소");
        // With an empty phone, the call button shows a notice instead of the call dialog.
        noPhone.setShelter_tell("");
        ShelterDetailActivity detail = open(noPhone);
        detail.findViewById(R.id.shelter_call_button).performClick();
        assertEquals("등록된 전화번호가 없습니다.", dialogMessage());

        ShelterInfoEditActivity edit = launch(ShelterInfoEditActivity.class, new Intent().putExtra("shelter", noPhone));
        ((EditText) edit.findViewById(R.id.shelter_info_edit_contents4_et)).setText("");
        // A single cleared field refuses the submit with a toast.
        edit.findViewById(R.id.shelter_info_edit_submit_button).performClick();
        assertEquals("작성하지 않은 항목이 있습니다.", ShadowToast.getTextOfLatestToast());
        // Idling lets any request the click queued finish, so an unchanged shelter_date shows
        // nothing was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-02-01", server().store.find("shelters", "shelter_name", "해운대 유기동물보호소")
                .get("shelter_date").getAsString());
    }
}
