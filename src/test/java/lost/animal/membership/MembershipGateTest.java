/*
 * Robolectric tests of the health-check button on a user's profile: logged in as a given account,
 * each test opens a profile, taps the button and checks which screen or dialog follows. profile()
 * and medical() are the shared steps, and both wait on the main looper, so the next intent or
 * dialog is already queued when the test reads it.
 */
package lost.animal.membership;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.List;

import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.main.R;
import lost.animal.membership.medical.MembershipMedicalTabActivity;
import lost.animal.membership.medical.hospital.MedicalCheckHospitalActivity;
import lost.animal.membership.register.MembershipTermsActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** A profile's health-check button, gated on the viewed user's membership. */
public class MembershipGateTest extends MembershipTestBase {

    private static ProfileMainActivity profile(String nickname) {
        ProfileMainActivity profile = launch(ProfileMainActivity.class, new Intent().putExtra("nickname", nickname));
        // The profile loads asynchronously, so its private fields are read by reflection. The
        // button is tapped only once the user is set and the fellow list is non-empty.
        idleUntil(nickname + "'s profile", () -> ReflectionHelpers.getField(profile, "user") != null
                && !((List<?>) ReflectionHelpers.getField(profile, "fellowArrayList")).isEmpty());
        return profile;
    }

    private static void medical(ProfileMainActivity profile) {
        ((View) ReflectionHelpers.getField(profile, "medical_Button")).performClick();
        idle();
    }

    @Test
    public void approvedMembersProfileOpensHealthChecksOthersAreAskedToJoin() {
        logIn("busan@mail.example", "부산냥집사");
        medical(profile("해피맘"));
        nextIntent(MembershipMedicalTabActivity.class);

        for (String nickname : new String[] {"부산냥집사", "관리자"}) { // no application; awaiting review
            medical(profile(nickname));
            // Choosing the negative button of the join prompt is what starts the membership terms
            // screen.
            press("멤버십에 가입해주세요.", DialogInterface.BUTTON_NEGATIVE);
            nextIntent(MembershipTermsActivity.class);
        }
    }

    @Test
    public void partnerHospitalsProfileOpensTheRequestsMadeToIt() {
        logIn("fellow@mail.example", "행복동물병원");
        // A hospital account viewing its own profile gets the list of requests made to it, not the
        // member health-check tabs.
        medical(profile("행복동물병원"));
        MedicalCheckHospitalActivity hospital = next(MedicalCheckHospitalActivity.class);
        View request = row(hospital.findViewById(R.id.medical_result_recyclerview), 0);
        assertEquals("보리", text(request, R.id.animal_name_textview));
        assertEquals("행복동물병원", text(request, R.id.hospital_name_textview));
    }
}
