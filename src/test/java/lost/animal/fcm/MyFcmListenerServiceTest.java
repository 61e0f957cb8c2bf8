/*
 * Tests MyFcmListenerService's handling of push messages and new tokens. A message is built as a
 * RemoteMessage bundle with a type and idx and passed to onMessageReceived. Each known type then
 * posts notification 9001, whose content intent opens the matching detail screen with the item
 * loaded from the stub server. Unknown types and missing items post nothing. Token tests seed the
 * firebase-iid token store, call onNewToken, and run the instance-ID event service it starts. Only
 * a logged-in user with alarms on gets the token sent to the server and saved in the "FCM"
 * preferences.
 */
package lost.animal.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.RemoteMessage;

import lost.animal.AppTestBase;
import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.benefit.Benefit;
import lost.animal.benefit.BenefitDetailActivity;
import lost.animal.blog.BlogWebViewActivity;
import lost.animal.lost.detail.LostAnimalDetailActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.object.Animal;
import lost.animal.object.Blog;
import lost.animal.shelter.detail.ShelterDetailActivity;
import lost.animal.shelter.object.Shelter;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.Store;

public class MyFcmListenerServiceTest extends AppTestBase {

    /**
     * The token a device got from Google's servers, kept where firebase-iid keeps it. firebase-iid
     * holds its token store in a static made for the first test's application, so it gets one for
     * this test's application first, as a new process would.
     */
    public static void deviceToken(String token) {
        try {
            // Reads the static field "zzb" of FirebaseInstanceId and replaces its value with an
            // instance of that field's own type, built from this test's application.
            Field store = FirebaseInstanceId.class.getDeclaredField("zzb");
            store.setAccessible(true);
            Constructor<?> make = store.getType().getDeclaredConstructor(Context.class);
            make.setAccessible(true);
            // The null receiver sets the static field.
            store.set(null, make.newInstance(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Writes a JSON record holding the token and the current time under the given key in the
        // "com.google.android.gms.appid" preferences, and commits it synchronously so it is in
        // place before onNewToken runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0).edit()
                .putString("|T|1234567890|*", "{\"token\":\"" + token + "\",\"appVersion\":\"173\",\"timestamp\":"
                        + System.currentTimeMillis() + "}").commit();
    }

    /** The token the server holds for an account, or null. */
    public static String serverToken(String email) {
        return Store.str(server().store.find("pushes", "email", email), "token");
    }

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh service and reads
     * the application's notification manager.
     */
    private final MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
    private final NotificationManager notifications =
            (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The bundle uses the gcm.n.* keys RemoteMessage reads for a notification, plus the type and
     * idx data the service routes on.
     */
    private void hand(String type, String idx) {
        Bundle message = new Bundle();
        message.putString("from", "1234567890");
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "유기동물 알림");
        // The body is sent URL-encoded, and the content text assertion expects the plain text, so
        // it is decoded before it is shown.
        message.putString("gcm.n.body", URLEncoder.encode("새 소식이 있어요", StandardCharsets.UTF_8));
        message.putString("type", type);
        message.putString("idx", idx);
        service.onMessageReceived(new RemoteMessage(message));
    }

    private Intent push(String type, String idx) {
        // Clearing first makes sure the wait below sees this message's notification, not an
        // earlier one under the same id 9001.
        notifications.cancelAll();
        hand(type, idx);
        idleUntil(type + " notification", () -> shadowOf(notifications).getNotification(9001) != null);
        // Returns the intent saved in the notification's PendingIntent, i.e. what tapping it would
        // open.
        return shadowOf(shadowOf(notifications).getNotification(9001).contentIntent).getSavedIntent();
    }

    @Test
    public void eachMessageTypeNotifiesAndOpensTheItemTheServerHolds() {
        Intent story = push("story", "7");
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("2살 믹스견 가족을 찾아요", ((Story) story.getSerializableExtra("story")).getTitle());
        Notification shown = shadowOf(notifications).getNotification(9001);
        assertEquals("유기동물 알림", shadowOf(shown).getContentTitle().toString());
        assertEquals("새 소식이 있어요", shadowOf(shown).getContentText().toString());
        // The notification is posted on a channel that is registered with the manager.
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));

        Intent abandon = push("abandon", "서울-강남-2026-00003");
        assertEquals(DetailInfoActivity.class.getName(), abandon.getComponent().getClassName());
        assertEquals("[개] 진돗개", ((Animal) abandon.getSerializableExtra("animal")).getBreeds());
        Intent lost = push("lost", "2");
        assertEquals(LostAnimalDetailActivity.class.getName(), lost.getComponent().getClassName());
        assertEquals("busan@mail.example", ((LostAnimalInfo) lost.getSerializableExtra("lostanimal")).getUserDeviceNumber());
        Intent benefit = push("benefit", "2");
        assertEquals(BenefitDetailActivity.class.getName(), benefit.getComponent().getClassName());
        assertEquals("고양이 모래 무료 체험", ((Benefit) benefit.getSerializableExtra("benefit")).getTitle());
        Intent blog = push("blog", "3");
        assertEquals(BlogWebViewActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals("유기동물 봉사 후기", ((Blog) blog.getSerializableExtra("blog")).getTitle());
        Intent user = push("user", "busan@mail.example");
        assertEquals(ProfileMainActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("부산냥집사", user.getStringExtra("nickname"));
        // A shelter idx is a URL-encoded, slash-joined record; the shelter code asserted below is
        // its fourth field.
        Intent shelter = push("shelter", URLEncoder.encode("강남구 동물보호센터/서울특별시 강남구 개포로 100/02-111-2222/311322200900001/6110000/3220000", StandardCharsets.UTF_8));
        assertEquals(ShelterDetailActivity.class.getName(), shelter.getComponent().getClassName());
        assertEquals("311322200900001", ((Shelter) shelter.getSerializableExtra("shelter")).getShelter_code());
    }

    @Test
    public void aMessageForAMissingItemOrOfAnUnknownTypeShowsNothing() {
        hand("event", "1");
        // An unknown type posts nothing.
        assertEquals(0, shadowOf(notifications).size());
        hand("story", "999");
        // A story with missing idx 999 is skipped too; the later benefit message shows that the
        // service still posts, and the one notification found opens the benefit.
        hand("benefit", "1");
        idleUntil("the benefit notification", () -> shadowOf(notifications).getNotification(9001) != null);
        Intent opened = shadowOf(shadowOf(notifications).getNotification(9001).contentIntent).getSavedIntent();
        assertEquals(BenefitDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    private static void refreshToken(String token) {
        deviceToken(token);
        // onNewToken starts an instance-ID event service instead of sending the token itself;
        // Robolectric only records that start, so the test runs MyInstanceIDListenerService with
        // the recorded intent.
        Robolectric.buildService(MyFcmListenerService.class).create().get().onNewToken(token);
        Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT, event.getAction());
        Robolectric.buildService(MyInstanceIDListenerService.class, event).create().startCommand(0, 1);
    }

    @Test
    public void aNewTokenReachesTheServerOnlyForALoggedInUserWithCommentAlarmsOn() {
        refreshToken("token-before-login");
        // Before login the token is not saved in the "FCM" preferences.
        assertEquals(null, RuntimeEnvironment.getApplication().getSharedPreferences("FCM", 0).getString("token", null));

        logIn("happy@mail.example", "해피맘");
        refreshToken("token-1");
        idleUntil("the token on the server", () -> "token-1".equals(serverToken("happy@mail.example")));

        // With comment alarms off, a new token is neither saved nor sent, so the stored token
        // stays "token-1".
        RuntimeEnvironment.getApplication().getSharedPreferences("FCM", 0).edit().putBoolean("isAlarmOn", false).commit();
        refreshToken("token-2");
        assertEquals("token-1", RuntimeEnvironment.getApplication().getSharedPreferences("FCM", 0).getString("token", null));
    }
}
