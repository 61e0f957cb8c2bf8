/*
 * Checks that the sponsor screen's mail button opens a chooser around an email to the team with
 * the sponsorship subject.
 */
package lost.animal.sponsor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import lost.animal.AppTestBase;
import lost.animal.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SponsorActivityTest extends AppTestBase {

    @Test
    public void mailButtonWritesToTheTeamAboutSponsoring() {
        SponsorActivity sponsor = Robolectric.buildActivity(SponsorActivity.class).setup().get();
        sponsor.findViewById(R.id.sponsor_mail_btn).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The recipient and subject sit on the inner mail intent carried in EXTRA_INTENT, not on
        // the chooser.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("후원/제휴 문의드립니다.", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
