/*
 * Tests the menu reached from the main screen's toolbar: which screen each list row and the
 * membership button start, when logged out, logged in and as an admin. openMenu() clicks the
 * toolbar's image button to start MyMenuActivity. tap() clicks a row by position and returns the
 * next started intent, so positions in these tests follow the row order of the menu's adapter.
 */
package lost.animal.mymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import lost.animal.account.login.LogInActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.account.profile.animallike.ProfileAnimalLikeActivity;
import lost.animal.admin.AdminActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.alarm.AlarmActivity;
import lost.animal.main.R;
import lost.animal.membership.main.MembershipMainActivity;
import lost.animal.membership.register.MembershipTermsActivity;
import lost.animal.retrofit.pojo.Membership;
import lost.animal.mylist.MyListActivity;
import lost.animal.notice.NoticeListActivity;
import lost.animal.question.QuestionListActivity;
import lost.animal.rescue.RescueActivity;
import lost.animal.shelter.ShelterActivity;
import lost.animal.sponsor.SponsorActivity;
import lost.animal.tabmain.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MyMenuActivityTest extends AdminTestBase {

    private static MyMenuActivity openMenu() {
        MainTabActivity main = launch(MainTabActivity.class, new Intent());
        Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        // The toolbar's image button is found by its type, not by an id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        return next(MyMenuActivity.class);
    }

    private static Intent tap(MyMenuActivity menu, int position) {
        ListView rows = menu.findViewById(R.id.mymenu_listview);
        // No row view is passed; the click is routed by position and id alone.
        rows.performItemClick(null, position, position);
        return nextStarted();
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void toolbarMenuRowsOpenTheirScreens() {
        MyMenuActivity menu = openMenu();
        // A null entry marks a row that starts something other than a plain screen or is left
        // untested. Rows 8, 11, 12 and 13 are checked below.
        Class<?>[] screens = {null, LogInActivity.class, MyListActivity.class, ShelterActivity.class,
                RescueActivity.class, AlarmActivity.class, null, NoticeListActivity.class, null,
                QuestionListActivity.class, null, null, null, null, SponsorActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                assertOpens(screens[i], tap(menu, i));
            }
        }
        // Row 8 starts a chooser, so the mail intent is read from its EXTRA_INTENT.
        Intent mail = tap(menu, 8).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("http://instagram.com/sample_account", tap(menu, 11).getDataString());
        assertEquals("market://details?id=lost.animal.main", tap(menu, 12).getDataString());
        // Clearing the log first makes the first KakaoLinkService entry come from row 13's tap.
        ShadowLog.clear();
        tap(menu, 13);
        assertTrue(ShadowLog.getLogsForTag("KakaoLinkService").get(0).msg.contains("39554"));

        menu.findViewById(R.id.mymenu_membership_btn).performClick();
        // Logged out, the membership button starts the login screen.
        assertOpens(LogInActivity.class, nextStarted());
    }

    @Test
    public void loggedInRowsOpenMyProfileLikesAndMembership() {
        logIn("happy@mail.example", "해피맘");
        MyMenuActivity menu = openMenu();
        // Logged in, rows 1 and 2 open the member's profile and likes with the nickname attached.
        Intent profile = tap(menu, 1);
        assertOpens(ProfileMainActivity.class, profile);
        assertEquals("해피맘", profile.getStringExtra("nickname"));
        Intent likes = tap(menu, 2);
        assertOpens(ProfileAnimalLikeActivity.class, likes);
        assertEquals("해피맘", likes.getStringExtra("nickname"));
        Intent[] home = new Intent[1];
        // The membership lookup is asynchronous, so the button is tapped again on each poll until
        // the membership home is started.
        idleUntil("the membership home", () -> {
            menu.findViewById(R.id.mymenu_membership_btn).performClick();
            home[0] = nextStarted();
            return MembershipMainActivity.class.getName().equals(home[0].getComponent().getClassName());
        });
        assertEquals("승인완료", ((Membership) home[0].getSerializableExtra("membership")).getStatus());

        logIn("busan@mail.example", "부산냥집사");
        MyMenuActivity notMember = openMenu();
        notMember.findViewById(R.id.mymenu_membership_btn).performClick();
        // A user without a membership is sent to the terms screen.
        assertOpens(MembershipTermsActivity.class, nextStarted());
    }

    @Test
    public void adminRowShowsOnlyForTheServersAdminEmails() {
        logIn("happy@mail.example", "해피맘");
        ListView userRows = openMenu().findViewById(R.id.mymenu_listview);
        logIn("admin@mail.example", "관리자");
        MyMenuActivity admin = openMenu();
        ListView adminRows = admin.findViewById(R.id.mymenu_listview);
        // The admin row appears only after the server's admin emails are loaded. It adds a
        // sixteenth row at position 15, while the member's menu keeps 15 rows.
        idleUntil("the admin row", () -> adminRows.getAdapter().getCount() == 16);
        assertOpens(AdminActivity.class, tap(admin, 15));
        assertEquals(15, userRows.getAdapter().getCount());
    }
}
