/*
 * Receives both the service restart alarm and the boot broadcast. Each one becomes a queued
 * PersistentJobIntentService run plus an ongoing status notification. For the restart action the
 * work is always enqueued. For BOOT_COMPLETED it is enqueued only when "isAlarmOn" in the
 * "selection" preferences is true. Both paths post the same non-clearable notification under id
 * 1234, on the channel created at the top of onReceive.
 */
package lost.animal.alarm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import lost.animal.main.R;
import lost.animal.tabmain.MainTabActivity;

public class RestartReceiver extends BroadcastReceiver {

    /**
     * Action set by both services on their restart-alarm intent; onReceive compares against it to
     * tell an alarm from the boot broadcast.
     */
    public static final String ACTION_RESTART_PERSISTENTSERVICE = "ACTION.Restart.PersistentService";

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences sp = context.getSharedPreferences("selection", Activity.MODE_PRIVATE);
        // Defaults to false, so the boot path does nothing until that key has been saved as true.
        Boolean isAlarmOn = sp.getBoolean("isAlarmOn",false);

        // On Android 8 and later, a notification appears only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager channels = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Created on every broadcast, before either branch, so both notifications below have
            // their channel.
            channels.createNotificationChannel(new NotificationChannel("pawinhand1", "pawinhand1", NotificationManager.IMPORTANCE_DEFAULT));
        }

        String action = intent.getAction();

        Log.d("RestartReceiver","RestartReceiver called!!!!!!!!!!!!!!!!!!!!!!!");

        if(action.equals(ACTION_RESTART_PERSISTENTSERVICE)){
            Log.d("RestartReceiver","Service dead, but resurrection");
            // The incoming intent, action included, is passed on unchanged as the work item.
            PersistentJobIntentService.enqueueWork(context, intent);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent2 = new Intent(context, MainTabActivity.class);
            intent2.putExtra("selection",1);
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
            // target, so the newest one, carrying selection 1, is used.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT);

            String ticker = "포인핸드 실시간 알림이 등록되었습니다";
            String title = "포인핸드";
            String message = "새로운 동물을 감시중입니다";
            String notiChannel = "pawinhand1";

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,notiChannel);
            builder.setSmallIcon(R.drawable.notification_icon) // Small Image 지정
                    .setTicker(ticker) // 상태매 띄울 문구
                    .setContentTitle(title) // 상세보기 title
                    .setContentText(message)
                    .setContentIntent(pendingIntent); //인텐트

            Notification n = builder.build();
            n.flags |= Notification.FLAG_NO_CLEAR; // 알림이 지워지지 않게 한다

            // Posting again under the fixed id 1234 replaces the existing status notification, so
            // repeated alarms leave a single entry.
            manager.notify(1234,n);

        }
        // This is a separate if, not an else, so the two conditions are checked independently; one
        // action string cannot match both.
        if(isAlarmOn&&action.equals("android.intent.action.BOOT_COMPLETED")){
            Log.d("RestartReceiver","ACTION_BOOT_COMPLETED");

            Log.d("RestartReceiver","registerNotification()");
            PersistentJobIntentService.enqueueWork(context, intent);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent3 = new Intent(context, MainTabActivity.class);
            intent3.putExtra("selection",1);
            intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_CANCEL_CURRENT);

            String ticker = "포인핸드 실시간 알림이 등록되었습니다";
            String title = "포인핸드";
            String message = "새로운 동물을 감시중입니다";
            String notiChannel2 = "pawinhand1";


            NotificationCompat.Builder builder2 = new NotificationCompat.Builder(context,notiChannel2);
            builder2.setSmallIcon(R.drawable.notification_icon) // Small Image 지정
                    .setTicker(ticker) // 상태매 띄울 문구
                    .setContentTitle(title) // 상세보기 title
                    .setContentText(message)
                    .setContentIntent(pendingIntent); //인텐트

            Notification n2 = builder2.build();
            n2.flags |= Notification.FLAG_NO_CLEAR; // 알림이 지워지지 않게 한다

            manager.notify(1234,n2);
        }
    }
}
