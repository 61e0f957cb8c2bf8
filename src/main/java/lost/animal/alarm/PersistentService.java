/*
 * Started-service variant of the same check. Each start command fetches the page-1 animal list
 * through ServiceAsyncTask and then stops the service. onDestroy arms a repeating 30-minute
 * restart alarm and onCreate cancels it, so the alarm is set only between runs, and
 * RestartReceiver picks it up. getDate and getPastDate format today and the day two days back as
 * year-month-day strings.
 */
package lost.animal.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;

import lost.animal.abandoned.search.ParsingUrl;
import lost.animal.parser.AnimalApiParser;

public class PersistentService extends Service {
    private static final int REBOOT_DELAY_TIMER = 30 * 60 * 1000; // 30분

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("PersistentService","onBind()");
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("PersistentService","onCreate()");
        // Cancelling first keeps the restart alarm from firing while the service is alive.
        unregisterRestartAlarm();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d("PersistentService","onDestroy()");
        registerRestartAlarm();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("PersistentService","onStartCommand()");

        super.onStartCommand(intent, flags, startId);

        ParsingUrl parsingUrl = new ParsingUrl(PersistentService.this);
        AnimalApiParser animalApiParser = new AnimalApiParser();
        parsingUrl.setPage(1);
        Log.e("url in PersistentService",parsingUrl.getApiUrl());
        // The task is started and left to run on its own; the service does not wait for it.
        new ServiceAsyncTask(PersistentService.this,animalApiParser, parsingUrl.getApiUrl()).execute();

        // Calling stopSelf right after starting the task leads to onDestroy, which re-arms the
        // alarm, so each run schedules the next.
        stopSelf();

        // With START_NOT_STICKY the system does not recreate the service after killing it; the
        // repeating alarm is what brings the work back.
        return START_NOT_STICKY;
    }

    private void registerRestartAlarm(){

        Log.d("PersistentService","registerRestartAlarm()");

        Intent intent = new Intent(PersistentService.this, RestartReceiver.class);
        intent.setAction(RestartReceiver.ACTION_RESTART_PERSISTENTSERVICE);
        // Same intent and request code 0 as in unregisterRestartAlarm, so the two methods refer to
        // one PendingIntent. setRepeating therefore replaces any earlier schedule for it.
        PendingIntent sender = PendingIntent.getBroadcast(PersistentService.this,0,intent,0);

        long firstTime = SystemClock.elapsedRealtime();
        firstTime += REBOOT_DELAY_TIMER; // 30분 후에 알람이벤트 발생

        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);

        am.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                firstTime,
                REBOOT_DELAY_TIMER, // 30분 간격
                sender);

    }

    private void unregisterRestartAlarm(){

        Log.d("PersistentService","unregisterRestartAlarm()");

        Intent intent = new Intent(PersistentService.this, RestartReceiver.class);
        intent.setAction(RestartReceiver.ACTION_RESTART_PERSISTENTSERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(PersistentService.this,0,intent,0);

        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }

    private String getDate(){

        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH); // 주의: 월은 0부터 시작
        int day = cal.get(Calendar.DATE);

        // Calendar.MONTH is zero-based, hence month+1, and %02d pads single digits: a zero-based
        // month of 2 with day 5 becomes "03" and "05".
        return String.valueOf(year)+"-"+String.format("%02d",(month+1))+"-"+String.format("%02d",day);
    }

    private String getPastDate(){

        Calendar cal = Calendar.getInstance(); //현재 오늘 날짜
        // Subtracting with add rolls across month and year boundaries. For example, the 1st of a
        // month becomes the second-to-last day of the month before.
        cal.add(Calendar.DATE, -2);    //일자 빼기

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH); // 주의: 월은 0부터 시작
        int day = cal.get(Calendar.DATE);

        return String.valueOf(year)+"-"+String.format("%02d",(month+1))+"-"+String.format("%02d",day);
    }
}
