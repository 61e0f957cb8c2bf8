/*
 * Exercises the background monitor that polls the stub server for rescued animals. Turning it on
 * from the search screen or the shelter tab stores isAlarmOn in the selection preferences. It also
 * posts the ongoing notification 1234 and schedules a repeating alarm. Firing that alarm queues
 * job 1001, whose work the tests run by hand through runJob. A poll compares the animals it finds
 * with the number kept under last_see_animal_item, and an animal of the chosen species other than
 * that one raises notification 119 and a toast. A boot broadcast restarts the monitor only when
 * the stored flag is on.
 */
package lost.animal.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.core.app.JobIntentService;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import lost.animal.AppTestBase;
import lost.animal.abandoned.search.SearchActivity;
import lost.animal.main.R;
import lost.animal.tabmain.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class NewAnimalMonitorTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the alarm manager, used to read, fire and count the alarms the monitor schedules.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** JobIntentService keeps the first test's job scheduler in a static; a new process starts without it. */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        // The field is private and static, so reflection is needed. Emptying the map makes the
        // next enqueue build a fresh enqueuer for this test's application.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /**
     * Returns the empty string until a poll has noted an animal.
     */
    private String lastSeen() {
        return app.getSharedPreferences("last_see_item", 0).getString("last_see_animal_item", "");
    }

    /** Runs the enqueued job as Android's job scheduler would, returning the service still alive. */
    private static ServiceController<PersistentJobIntentService> runJob(Intent work) {
        // Only create runs here. onHandleWork is then called on the test thread, and the caller
        // decides when destroy runs.
        ServiceController<PersistentJobIntentService> job = Robolectric.buildService(PersistentJobIntentService.class, work).create();
        job.get().onHandleWork(work);
        return job;
    }

    /**
     * Adds an animal registered today (yyyyMMdd, for example 20260105) to the stub animals table.
     * Only number, breed, sex and species code differ between calls, and the other fields are
     * fixed so the notification text can be predicted.
     */
    private static void rescued(String number, String breeds, String sex, String speciesCode) {
        JsonObject animal = new JsonObject();
        animal.addProperty("notify_number", number);
        animal.addProperty("registration_date", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        animal.addProperty("breeds", breeds);
        animal.addProperty("sex", sex);
        animal.addProperty("species_code", speciesCode);
        animal.addProperty("find_location", "강남구 삼성동");
        animal.addProperty("color", "갈색");
        animal.addProperty("age", "2023(년생)");
        animal.addProperty("state", "보호중");
        animal.addProperty("image", server().url() + "/images/none.jpg");
        server().store.table("animals").add(animal);
    }

    @Test
    public void theSearchAlarmPollsForNewAnimalsUntilItIsTurnedOff() {
        SearchActivity search = launch(SearchActivity.class, new Intent());
        CheckBox alarm = search.findViewById(R.id.alarm_checkbox);
        alarm.performClick();
        // The positive button confirms the dialog the checkbox opens.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.getSharedPreferences("selection", 0).getBoolean("isAlarmOn", false));
        assertNotNull(shadowOf(notifications).getNotification(1234));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
        // 30 * 60 * 1000 is 1,800,000 ms, so the alarm repeats every 30 minutes.
        assertEquals(30 * 60 * 1000, scheduled.interval);

        // Firing the alarm and idling delivers its broadcast, which must queue job 1001 rather
        // than do the work on the spot.
        alarms.fireAlarm(scheduled);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1001));
        Intent work = new Intent(RestartReceiver.ACTION_RESTART_PERSISTENTSERVICE);
        // With nothing stored as last seen, this run only notes 서울-강남-2026-00001. It must post
        // neither a rescue notification nor a toast.
        runJob(work).destroy();
        idleUntil("the newest animal noted", () -> lastSeen().equals("서울-강남-2026-00001"));
        assertNull(shadowOf(notifications).getNotification(119));
        assertNull(ShadowToast.getLatestToast());

        rescued("서울-강남-2026-00099", "[개] 진돗개", "M", "417000");
        // The job is kept alive here. While it runs, no alarm is scheduled, and destroying it
        // below must schedule exactly one again.
        ServiceController<PersistentJobIntentService> job = runJob(work);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        idleUntil("the rescue notification", () -> shadowOf(notifications).getNotification(119) != null);
        Notification rescue = shadowOf(notifications).getNotification(119);
        // The title drops the bracketed species prefix from the breed and appends the find
        // location. The text turns sex M into 수컷 and appends colour and age.
        assertEquals("[실시간 구조] 진돗개/ 강남구 삼성동", shadowOf(rescue).getContentTitle().toString());
        assertEquals("수컷/ 갈색/ 2023(년생)", shadowOf(rescue).getContentText().toString());
        assertEquals("새로운 동물이 구조되었습니다", ShadowToast.getTextOfLatestToast());
        job.destroy();
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Unchecking and confirming must leave no alarm, no ongoing notification and the flag
        // false.
        alarm.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(shadowOf(notifications).getNotification(1234));
        assertFalse(app.getSharedPreferences("selection", 0).getBoolean("isAlarmOn", true));
    }

    @Test
    public void theBootBroadcastRestartsTheMonitorOnlyWhenItIsOn() {
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // With no isAlarmOn stored, the boot broadcast must neither queue the job nor post the
        // ongoing notification.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(jobs.getPendingJob(1001));
        assertNull(shadowOf(notifications).getNotification(1234));

        // commit writes at once, so the flag is in place before the second broadcast is handled.
        app.getSharedPreferences("selection", 0).edit().putBoolean("isAlarmOn", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(jobs.getPendingJob(1001));
        Notification watching = shadowOf(notifications).getNotification(1234);
        assertEquals("새로운 동물을 감시중입니다", shadowOf(watching).getContentText().toString());
        // The ongoing notification's channel must be registered with the notification manager.
        assertNotNull(notifications.getNotificationChannel(watching.getChannelId()));
    }

    @Test
    public void aPollTellsOfTheNewestAnimalOfTheChosenSpecies() {
        // Only the second animal added below carries this species code. The poll must report that
        // animal and pass over the 417000 one added first.
        app.getSharedPreferences("selection", 0).edit().putString("species_code", "422400").commit();
        // The stored number differs from both new animals, so this poll reports an animal instead
        // of only noting one.
        app.getSharedPreferences("last_see_item", 0).edit().putString("last_see_animal_item", "부산-해운대-2026-00018").commit();
        rescued("서울-강남-2026-00098", "[개] 푸들", "M", "417000");
        rescued("서울-강남-2026-00099", "[고양이] 페르시안", "F", "422400");
        runJob(new Intent(RestartReceiver.ACTION_RESTART_PERSISTENTSERVICE));
        idleUntil("the rescue notification", () -> shadowOf(notifications).getNotification(119) != null);
        Notification rescue = shadowOf(notifications).getNotification(119);
        assertEquals("[실시간 구조] 페르시안/ 강남구 삼성동", shadowOf(rescue).getContentTitle().toString());
        // Sex F becomes 암컷 in the text.
        assertEquals("암컷/ 갈색/ 2023(년생)", shadowOf(rescue).getContentText().toString());
    }

    @Test
    public void theShelterTabPushButtonAsksBeforeItTurnsTheMonitorOn() {
        MainTabActivity main = mainTab(1);
        // The push button is found by id only once the main screen's tab at index 1 has built it,
        // so the test waits for it.
        idleUntil("the shelter tab's push button", () -> main.findViewById(R.id.main_push_button) != null);
        main.findViewById(R.id.main_push_button).performClick();
        assertEquals("실시간 알림을 받으시겠습니까?", dialogMessage());
        // Declining the prompt must leave no alarm and the flag unset.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(app.getSharedPreferences("selection", 0).getBoolean("isAlarmOn", false));

        main.findViewById(R.id.main_push_button).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // Accepting schedules exactly one alarm, posts notification 1234 and stores the flag.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNotNull(shadowOf(notifications).getNotification(1234));
        assertTrue(app.getSharedPreferences("selection", 0).getBoolean("isAlarmOn", false));
    }
}
