/*
 * Drives the membership application against the stub server through terms, owner form and pets,
 * ending at the finish screen with a stored membership row. Helpers wait on the looper after each
 * action. noticeNumbers() edits stored stories and a pet before the pets screen is launched,
 * because that screen's checks depend on those rows. One test walks the whole path; the others
 * stop at each validation message and confirm that nothing was started or stored.
 */
package lost.animal.membership;

import static lost.animal.payments.order.OrderActivityTest.pickAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import lost.animal.main.R;
import lost.animal.membership.register.MembershipAnimalActivity;
import lost.animal.membership.register.MembershipFinishActivity;
import lost.animal.membership.register.MembershipOwnerActivity;
import lost.animal.membership.register.MembershipTermsActivity;
import lost.animal.mymenu.MyMenuActivity;
import lost.animal.retrofit.pojo.Membership;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.server.Store;

/** Applying for the membership: terms, owner form with the address search, pets and stories. */
public class MembershipRegisterTest extends MembershipTestBase {

    private static MembershipOwnerActivity ownerForm(Intent intent) {
        MembershipOwnerActivity owner = launch(MembershipOwnerActivity.class, intent);
        // The form counts as ready only once the logged-in account's verified phone number appears
        // in its field.
        idleUntil("the verified phone", () -> "01087654321".equals(text(owner, R.id.membership_owner_tel)));
        return owner;
    }

    private static void type(MembershipOwnerActivity owner, int id, String text) {
        ((EditText) owner.findViewById(id)).setText(text);
    }

    private static void pickBirthday(MembershipOwnerActivity owner) {
        click(owner, R.id.membership_owner_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so (1990, 0, 5) is shown as January 5th, 1990 and
        // stored as 19900105.
        picker.updateDate(1990, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Busan's pet and adoption stories, given notice numbers as the application needs. */
    private static void noticeNumbers(boolean pet) {
        // Stories 1 and 4 always get a notice number. Pet 3 gets one only when asked, so a test
        // can have numbered stories but no numbered pet.
        for (int story : new int[] {1, 4}) {
            row("stories", "idx", story).addProperty("ref_animals", "부산-해운대-2026-00014");
        }
        if (pet) {
            row("useranimals", "idx", 3).addProperty("ref_animal", "부산-해운대-2026-00014");
        }
    }

    private static MembershipAnimalActivity petsScreen(Intent intent, int pets, int stories) {
        MembershipAnimalActivity screen = launch(MembershipAnimalActivity.class, intent);
        // Waits until the pet list and the story list hold exactly the given counts, so the next
        // tap acts on fully loaded lists.
        idleUntil("the pets and stories", () ->
                ((RecyclerView) screen.findViewById(R.id.membership_animal_recyclerview)).getAdapter().getItemCount() == pets
                && ((RecyclerView) screen.findViewById(R.id.membership_animal_story_recyclerview)).getAdapter().getItemCount() == stories);
        return screen;
    }

    @Test
    public void memberAppliesThroughTermsOwnerFormAndPets() {
        logIn("busan@mail.example", "부산냥집사");
        // Both the stories and the pet need notice numbers here, or the pets screen will not
        // continue.
        noticeNumbers(true);
        MembershipTermsActivity terms = launch(MembershipTermsActivity.class, new Intent());
        ((CheckBox) terms.findViewById(R.id.membership_terms_agree_checkbox)).performClick();
        click(terms, R.id.membership_terms_next_btn);

        MembershipOwnerActivity owner = ownerForm(nextIntent(MembershipOwnerActivity.class));
        type(owner, R.id.membership_owner_name, "이부산");
        pickBirthday(owner);
        assertEquals("1990년 1월 5일", text(owner, R.id.membership_owner_birthday));
        click(owner, R.id.membership_owner_zonecode);
        pickAddress(owner, "48094", "부산광역시 해운대구 해운대로 20");
        assertEquals("부산광역시 해운대구 해운대로 20", text(owner, R.id.membership_owner_addr));
        type(owner, R.id.membership_owner_addr_detail, "2층");
        click(owner, R.id.membership_owner_next_btn);

        // The member has one pet and two adoption stories.
        MembershipAnimalActivity pets = petsScreen(nextIntent(MembershipAnimalActivity.class), 1, 2);
        click(pets, R.id.membership_animal_next_btn);
        MembershipFinishActivity finish = next(MembershipFinishActivity.class);
        // The finish screen is reached only after the application row is written, with status
        // awaiting approval.
        JsonObject applied = row("memberships", "email", "busan@mail.example");
        assertEquals("승인대기", Store.str(applied, "status"));
        assertEquals("부산냥집사", Store.str(applied, "nickname"));
        // Joining the fields checks name, birth date, verified phone, postcode and detail address
        // in one assertion.
        assertEquals("이부산/19900105/01087654321/48094/2층", Store.str(applied, "name") + "/" + Store.str(applied, "birth_date")
                + "/" + Store.str(applied, "tel") + "/" + Store.str(applied, "postcode") + "/" + Store.str(applied, "addr_detail"));
        click(finish, R.id.membership_finish_complete_btn);
        nextIntent(MyMenuActivity.class);
    }

    @Test
    public void termsMustBeAgreedAndTheOwnerFormStopsAtItsFirstBlankField() {
        logIn("busan@mail.example", "부산냥집사");
        MembershipTermsActivity terms = launch(MembershipTermsActivity.class, new Intent());
        // Tapping next without ticking the checkbox only shows the terms dialog; no screen is
        // started.
        click(terms, R.id.membership_terms_next_btn);
        dialog("약관 동의 후 멤버십 가입이 가능합니다.");
        assertNull(nextStarted());

        // An empty intent still yields a usable form, so validation is tested without going
        // through the terms screen.
        MembershipOwnerActivity owner = ownerForm(new Intent());
        click(owner, R.id.membership_owner_next_btn);
        // The form checks its fields top to bottom and shows one toast for the first blank field:
        // name, then birthday, then postcode.
        assertEquals("이름을 기입해주세요.", toast());
        type(owner, R.id.membership_owner_name, "이부산");
        click(owner, R.id.membership_owner_next_btn);
        assertEquals("생년월일을 선택해주세요.", toast());
        pickBirthday(owner);
        click(owner, R.id.membership_owner_next_btn);
        assertEquals("우편번호를 선택해주세요.", toast());
        assertNull(nextStarted());
    }

    @Test
    public void applicationNeedsAPetAndAdoptionStoriesWithNoticeNumbers() {
        // The same intent, carrying an empty Membership, is reused for each launch below.
        Intent applying = new Intent().putExtra("membership", new Membership());
        logIn("admin@mail.example", "관리자");
        // The admin account has no pets or stories, so the first check, asking for an adopted pet,
        // fails.
        click(petsScreen(applying, 0, 0), R.id.membership_animal_next_btn);
        assertEquals("입양한 동물을 등록해주세요 (공고정보 필수)", toast());

        logIn("busan@mail.example", "부산냥집사");
        // With a pet and two stories but no notice numbers, the story check fails first. Once the
        // stories get numbers, the pet check fails.
        click(petsScreen(applying, 1, 2), R.id.membership_animal_next_btn);
        assertEquals("공고정보를 포함한 후기가 없습니다.", toast());
        noticeNumbers(false);
        click(petsScreen(applying, 1, 2), R.id.membership_animal_next_btn);
        assertEquals("공고정보를 등록한 동물이 없습니다.", toast());
        assertNull(nextStarted());
        // No membership row is written while any check fails.
        assertNull(row("memberships", "email", "busan@mail.example"));
    }
}
