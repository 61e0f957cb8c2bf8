/*
 * Runs one animal-list check as queued background work and keeps a repeating wake-up alarm that
 * triggers it again. enqueueWork hands the intent to JobIntentService under JOB_ID. onCreate
 * cancels the restart alarm, and onHandleWork builds the page-1 API URL and starts
 * ServiceAsyncTask. onDestroy re-arms the alarm, so RestartReceiver can enqueue this work again 30
 * minutes later and every 30 minutes after that.
 */
package lost.animal.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import lost.animal.abandoned.search.ParsingUrl;
import lost.animal.parser.AnimalApiParser;

public class PersistentJobIntentService extends JobIntentService {
    /**
     * Fixed job id that ties every enqueue to this service class.
     */
    static final int JOB_ID = 1001;
    private static final int REBOOT_DELAY_TIMER = 30 * 60 * 1000; // 30분

    static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, PersistentJobIntentService.class, JOB_ID, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        unregisterRestartAlarm();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        ParsingUrl parsingUrl = new ParsingUrl(PersistentJobIntentService.this);
        AnimalApiParser animalApiParser = new AnimalApiParser();
        parsingUrl.setPage(1);
        Log.e("url in PersistentJobIntentService",parsingUrl.getApiUrl());

        // execute() returns without waiting for the fetch, so onHandleWork ends before the result
        // arrives.
        new ServiceAsyncTask(PersistentJobIntentService.this,animalApiParser, parsingUrl.getApiUrl()).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerRestartAlarm();
    }

    private void registerRestartAlarm(){

        Log.d("PersistentService","registerRestartAlarm()");

        Intent intent = new Intent(PersistentJobIntentService.this, RestartReceiver.class);
        intent.setAction(RestartReceiver.ACTION_RESTART_PERSISTENTSERVICE);
        // Request code 0, no flags, and the same component and action as in
        // unregisterRestartAlarm. Both methods therefore address one PendingIntent, and cancel
        // removes what this method sets.
        PendingIntent sender = PendingIntent.getBroadcast(PersistentJobIntentService.this,0,intent,0);

        long firstTime = SystemClock.elapsedRealtime();
        // Example: an elapsedRealtime of 1,000,000 ms plus 1,800,000 puts the first alarm at
        // 2,800,000 ms since boot.
        firstTime += REBOOT_DELAY_TIMER; // 30분 후에 알람이벤트 발생

        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);

        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device to
        // deliver the broadcast.
        am.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                firstTime,
                REBOOT_DELAY_TIMER, // 30분 간격
                sender);

    }

    private void unregisterRestartAlarm(){

        Log.d("PersistentService","unregisterRestartAlarm()");

        Intent intent = new Intent(PersistentJobIntentService.this, RestartReceiver.class);
        intent.setAction(RestartReceiver.ACTION_RESTART_PERSISTENTSERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(PersistentJobIntentService.this,0,intent,0);

        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }
}
