/*
 * Checks the alarm settings screen and the app start against the FCM preferences and the token the
 * stub server stores for a user. Turning comment alarms off stores off on the server, and turning
 * them on stores the device token set through deviceToken. The notice and benefit toggles only
 * change local flags, which later visits read back. A logged-out user cannot change comment
 * alarms, and the loading screen registers a token only while no token is stored locally.
 */
package lost.animal.alarm;

import static lost.animal.fcm.MyFcmListenerServiceTest.deviceToken;
import static lost.animal.fcm.MyFcmListenerServiceTest.serverToken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import lost.animal.admin.AdminTestBase;
import lost.animal.loading.LoadingActivity;
import lost.animal.main.R;
import lost.animal.mymenu.MyMenuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AlarmActivityTest extends AdminTestBase {

    /**
     * Mode 0 is MODE_PRIVATE. This is the preferences file the screen writes its flags and token
     * to.
     */
    private static SharedPreferences fcm() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FCM", 0);
    }

    /**
     * A toggle's state is read from the drawable resource its background was built from, since the
     * buttons carry no checked flag.
     */
    private static boolean isOn(View button) {
        return shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.on;
    }

    @Test
    public void theMenuRowOpensSettingsWhoseCommentToggleSendsOffOrTheToken() {
        logIn("happy@mail.example", "해피맘");
        deviceToken("device-token-1");
        MyMenuActivity menu = launch(MyMenuActivity.class, new Intent());
        ((ListView) menu.findViewById(R.id.mymenu_listview)).performItemClick(null, 5, 5);
        AlarmActivity settings = next(AlarmActivity.class);
        View comment = settings.findViewById(R.id.comment_alarm_Button);
        View notice = settings.findViewById(R.id.notice_alarm_Button);
        assertTrue(isOn(comment) && isOn(notice) && isOn(settings.findViewById(R.id.benefit_alarm_Button)));

        comment.performClick();
        assertFalse(isOn(comment));
        // The server keeps the word off in place of a token for this user.
        idleUntil("off on the server", () -> "off".equals(serverToken("happy@mail.example")));
        assertFalse(fcm().getBoolean("isAlarmOn", true));

        comment.performClick();
        assertTrue(isOn(comment));
        idleUntil("the token on the server", () -> "device-token-1".equals(serverToken("happy@mail.example")));
        // Turning comment alarms back on also stores the token locally.
        assertEquals("device-token-1", fcm().getString("token", null));

        notice.performClick();
        assertFalse(isOn(notice));
        assertFalse(fcm().getBoolean("isNoticeAlarmOn", true));
    }

    @Test
    public void commentAlarmsNeedALogInAndTopicChoicesAreKeptForTheNextVisit() {
        AlarmActivity settings = launch(AlarmActivity.class, new Intent());
        settings.findViewById(R.id.comment_alarm_Button).performClick();
        assertEquals("로그인 상태일때만 댓글알림 설정이 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(isOn(settings.findViewById(R.id.comment_alarm_Button)));
        // The refused tap writes no flag and sends nothing to the pushes table.
        assertFalse(fcm().contains("isAlarmOn"));
        assertTrue(server().store.table("pushes").isEmpty());

        settings.findViewById(R.id.benefit_alarm_Button).performClick();
        // A fresh launch reads the stored flags back, so benefit stays off while notice keeps its
        // default of on.
        AlarmActivity again = launch(AlarmActivity.class, new Intent());
        assertFalse(isOn(again.findViewById(R.id.benefit_alarm_Button)));
        assertTrue(isOn(again.findViewById(R.id.notice_alarm_Button)));
        again.findViewById(R.id.benefit_alarm_Button).performClick();
        assertTrue(fcm().getBoolean("isBenefitAlarmOn", false));
    }

    @Test
    public void theAppStartRegistersTheTokenOnlyWhileNoneIsStored() {
        logIn("happy@mail.example", "해피맘");
        deviceToken("token-1");
        launch(LoadingActivity.class, new Intent(Intent.ACTION_MAIN));
        // The first start finds no stored token, so it sends token-1 to the server and stores it.
        idleUntil("the token on the server", () -> "token-1".equals(serverToken("happy@mail.example")));
        assertEquals("token-1", fcm().getString("token", null));

        deviceToken("token-2");
        launch(LoadingActivity.class, new Intent(Intent.ACTION_MAIN));
        // The second start finds token-1 already stored, so the newer device token-2 is ignored.
        assertEquals("token-1", fcm().getString("token", null));
    }
}
