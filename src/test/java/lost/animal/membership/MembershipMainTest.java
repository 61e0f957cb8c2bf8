/*
 * Checks the membership home for an approved member. It waits for the pet name loaded from the
 * stub server, then compares the title, the introduction line and the banner count with the store.
 * Finally it taps the two layers and checks that each forwards the nickname.
 */
package lost.animal.membership;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;

import lost.animal.main.R;
import lost.animal.membership.benefit.MembershipBenefitTabActivity;
import lost.animal.membership.main.MembershipMainActivity;
import lost.animal.membership.medical.MembershipMedicalTabActivity;

import org.junit.Test;

/** The membership home. */
public class MembershipMainTest extends MembershipTestBase {

    @Test
    public void homeShowsTheMemberAndBannersAndOpensHealthChecksAndBenefits() {
        logIn("happy@mail.example", "해피맘");
        MembershipMainActivity home = launch(MembershipMainActivity.class, new Intent().putExtra("nickname", "해피맘"));
        idleUntil("the member's pet", () -> "보리".equals(text(home, R.id.membership_animal_name)));
        assertEquals("해피맘", text(home, R.id.membership_title_nickname));
        // The trailing newline is part of the expected text.
        assertEquals("'해피맘'님은 '보리'의 손을 잡아준 1번째 포인핸더입니다.\n", text(home, R.id.membership_introduce));
        // The slider's first child is cast to a ViewPager, so the banner count comes from that
        // pager's adapter and must match the store's banners table.
        ViewPager banners = (ViewPager) ((SliderLayout) home.findViewById(R.id.membership_banner_slider)).getChildAt(0);
        idleUntil("the banners", () -> banners.getAdapter().getCount() == server().store.table("banners").size());

        click(home, R.id.membership_medical_layer);
        assertEquals("해피맘", nextIntent(MembershipMedicalTabActivity.class).getStringExtra("nickname"));
        click(home, R.id.membership_benefit_layer);
        assertEquals("해피맘", nextIntent(MembershipBenefitTabActivity.class).getStringExtra("nickname"));
    }
}
