/*
 * Covers registering, validating, viewing, editing and deleting a user's pets through the add/edit
 * screen and the pet detail screen reached from the profile's pet list. fill and submit drive the
 * add form, openPet goes through openProfile and a pet row, and choose picks from the detail
 * screen's menu. Checks read the server store for pet rows, uploaded images and the user's point
 * total. In the cases shown, registration raises points from 3500 to 3520, deletion lowers them
 * from 3500 to 3480, and an edit leaves them at 3500.
 */
package lost.animal.account.profile.animal;

import static lost.animal.account.profile.ProfileMainActivityTest.openProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import lost.animal.account.profile.ProfileActivity;
import lost.animal.account.profile.ProfileActivityTest;
import lost.animal.admin.AdminTestBase;
import lost.animal.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

public class ProfileAnimalTest extends AdminTestBase {

    /**
     * species and breeds are spinner positions, not values; the breed list offered depends on the
     * species chosen.
     */
    private static void fill(ProfileAnimalAddActivity add, int species, int breeds, String color, String introduce) {
        ((Spinner) add.findViewById(R.id.profile_animal_add_species_spinner)).setSelection(species);
        // Lets the species selection's listener run before the breed position is set.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) add.findViewById(R.id.profile_animal_add_breeds_spinner)).setSelection(breeds);
        ((EditText) add.findViewById(R.id.profile_animal_add_color_edittext)).setText(color);
        ((EditText) add.findViewById(R.id.profile_animal_add_introduce_edittext)).setText(introduce);
        // Runs any listeners left from the text and spinner changes before a submit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Validation toasts appear at once on click, so the latest toast is read with no wait.
     */
    private static void submit(Activity add, String toast) {
        add.findViewById(R.id.profile_animal_add_submit_button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the pet card at that position on the user's profile. */
    private static ProfileAnimalDetailActivity openPet(String nickname, int position) {
        // Positions follow the order of the profile's pet list: position 0 is the pet with idx 1
        // and position 1 the pet with idx 2.
        row(openProfile(nickname).findViewById(R.id.profile_story_animal_recyclerview), position).performClick();
        return launch(ProfileAnimalDetailActivity.class, nextStarted());
    }

    /** Picks an item of the detail screen's 작업을 선택하세요 menu. */
    private static void choose(Activity detail, int item) {
        detail.findViewById(R.id.profile_animal_detail_more_btn).performClick();
        // The menu is an androidx AlertDialog; item 0 opens the edit screen and item 1 deletes the
        // pet.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, item, item);
    }

    @Test
    public void registerAPetFromTheProfileSettings() {
        ProfileActivity settings = ProfileActivityTest.openSettings();
        // The register button starts the add screen for a result, which settings later consumes to
        // refresh its heart count.
        settings.findViewById(R.id.profile_animal_register_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        ProfileAnimalAddActivity add = launch(ProfileAnimalAddActivity.class, started.intent);
        // Species position 1 with breed position 5 yields the mixed-breed value asserted below.
        fill(add, 1, 5, "흰색", "산책을 좋아해요");
        ((EditText) add.findViewById(R.id.profile_animal_add_name_edittext)).setText("두부");
        add.findViewById(R.id.profile_animal_add_female_radiobutton).performClick();
        add.findViewById(R.id.profile_animal_add_imageview).performClick();
        ProfileActivityTest.pickAndCrop(add);
        // The photo is uploaded when it is picked, before submit, under the user-animal image
        // prefix.
        idleUntil("photo uploaded", () -> server().store.objects.keySet().stream().anyMatch(k -> k.startsWith("pawinhand/images/useranimal/")));
        add.findViewById(R.id.profile_animal_add_submit_button).performClick();
        // RESULT_OK is set only after the server has stored the pet.
        idleUntil("pet registered", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        JsonObject pet = server().store.find("useranimals", "name", "두부");
        assertEquals("happy@mail.example", Store.str(pet, "ref_user"));
        assertEquals("믹스견", Store.str(pet, "breeds"));
        assertEquals("암컷", Store.str(pet, "sex"));
        assertNotNull(server().store.objects.get("pawinhand/images/" + Store.str(pet, "image")));
        // Registering adds 20 points: 3500 becomes 3520.
        assertEquals(3520, Store.num(server().store.find("users", "user_id", "해피맘"), "point"));
        // Handing the add screen's result back makes settings show the new total of 3520.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals("3520", text(settings, R.id.profile_heart_textview));
    }

    @Test
    public void aPetNeedsColorIntroductionBreedsAndAPhoto() {
        logIn("happy@mail.example", "해피맘");
        // An empty intent opens the screen in add mode with nothing filled in.
        ProfileAnimalAddActivity add = launch(ProfileAnimalAddActivity.class, new Intent());
        // Checks run in this order: color, introduction, breed, photo. Breed position 0 is refused
        // for species 0 and 1 but accepted for species 2, which lets the photo check run.
        submit(add, "털색을 적어주세요");
        fill(add, 0, 0, "흰색", "");
        submit(add, "반려동물을 소개해주세요.");
        fill(add, 0, 0, "흰색", "순해요");
        submit(add, "품종을 선택해주세요.");
        fill(add, 1, 0, "흰색", "순해요");
        submit(add, "품종을 선택해주세요.");
        fill(add, 2, 0, "흰색", "순해요");
        submit(add, "사진이 선택되지 않았습니다.");
        // The table still holds its seeded three pets, so no refused submit added a row.
        assertEquals(3, server().store.table("useranimals").size());
    }

    @Test
    public void viewEditAndDeleteMyPets() {
        logIn("happy@mail.example", "해피맘");
        ProfileAnimalDetailActivity bori = openPet("해피맘", 0);
        assertEquals("2023년 04월 02일에 태어났어요", text(bori, R.id.profile_animal_detail_birth_textview));
        RecyclerView shelterAnimal = bori.findViewById(R.id.profile_animal_detail_animal_recycler_view);
        // The detail screen also lists the shelter animal this pet was adopted from.
        idleUntil("adopted shelter animal", () -> shelterAnimal.getAdapter().getItemCount() == 1);
        choose(bori, 0);
        // The edit screen reuses the add activity, filled in with the chosen pet.
        ProfileAnimalAddActivity edit = launch(ProfileAnimalAddActivity.class, shadowOf(bori).getNextStartedActivityForResult().intent);
        assertEquals("보리", text(edit, R.id.profile_animal_add_name_edittext));
        ((EditText) edit.findViewById(R.id.profile_animal_add_color_edittext)).setText("누렁이색");
        // An edit is sent with the modify button, not the submit button used for a new pet.
        edit.findViewById(R.id.profile_animal_add_modify_button).performClick();
        idleUntil("pet updated", () -> shadowOf(edit).getResultCode() == Activity.RESULT_OK);
        assertEquals("누렁이색", Store.str(server().store.find("useranimals", "idx", 1), "color"));
        assertEquals(3500, Store.num(server().store.find("users", "user_id", "해피맘"), "point"));

        ProfileAnimalDetailActivity kong = openPet("해피맘", 1);
        // Deleting runs straight from the menu, with no confirmation dialog.
        choose(kong, 1);
        idleUntil("pet deleted", () -> shadowOf(kong).getResultCode() == Activity.RESULT_OK);
        // The type extra "delete" lets the caller tell a deletion from an edit.
        assertEquals("delete", shadowOf(kong).getResultIntent().getStringExtra("type"));
        assertNull(server().store.find("useranimals", "idx", 2));
        // Deleting takes off 20 points: 3500 becomes 3480.
        assertEquals(3480, Store.num(server().store.find("users", "user_id", "해피맘"), "point"));
    }

    @Test
    public void onlyTheOwnerMayChangeAPet() {
        logIn("busan@mail.example", "부산냥집사");
        ProfileAnimalDetailActivity bori = openPet("해피맘", 0);
        // For a user who does not own the pet, the more button only shows a toast and opens no
        // menu.
        bori.findViewById(R.id.profile_animal_detail_more_btn).performClick();
        assertEquals("주인만 변경할 수 있습니다", ShadowToast.getTextOfLatestToast());
    }
}
