/*
 * Shows three on/off switches for comment, notice and benefit notifications, plus back and home
 * buttons wired by a helper. onCreate finds the views and gives all three switches one click
 * listener. It then calls InitialSettings, which loads the login state and the saved switch states
 * so each button starts with the right image. A tap flips the matching flag and image. The comment
 * switch works only when logged in and registers or withdraws the Firebase token through
 * FcmRegisterToServer. The notice and benefit switches join or leave a Firebase topic and store
 * the new state in the "FCM" preferences.
 */
package lost.animal.alarm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import lost.animal.fcm.FcmRegisterToServer;
import lost.animal.main.R;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

public class AlarmActivity extends Activity {

    private ImageView back_Btn;
    private ImageView home_Btn;

    private Button comment_alarm_button;
    private Button notice_alarm_button;
    private Button benefit_alarm_button;

    /**
     * Login flag read from the "account" preferences by InitialSettings; only the exact value
     * "YES" unlocks the comment switch.
     */
    private String isLogIn;
    private String email;

    private BackAndHomeClickListenerSetter backAndHome;
    private static final int REBOOT_DELAY_TIMER = 30 * 60 * 1000; // 30분

    /**
     * Each flag mirrors the image its button shows, and a tap reads the flag to decide between the
     * on and off paths, so the flags must be loaded before any click is handled.
     */
    private Boolean isAlarmOn = false;
    private Boolean isNoticeAlarmOn = false;
    private Boolean isBenefitAlarmOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm);

        this.back_Btn = findViewById(R.id.alarm_back_btn);
        this.home_Btn = findViewById(R.id.alarm_home_btn);

        backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();

        comment_alarm_button = findViewById(R.id.comment_alarm_Button);
        comment_alarm_button.setOnClickListener(btnOnClickListener);

        notice_alarm_button = findViewById(R.id.notice_alarm_Button);
        notice_alarm_button.setOnClickListener(btnOnClickListener);

        benefit_alarm_button = findViewById(R.id.benefit_alarm_Button);
        benefit_alarm_button.setOnClickListener(btnOnClickListener);

        // Must run after the buttons are looked up, since it sets their backgrounds from the
        // stored states.
        InitialSettings();
    }

    /**
     * Short 300 ms buzz, given only when a switch turns on, never when it turns off.
     */
    private void setVibration() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }

    /**
     * One listener serves all three switches and branches on the clicked view's id. Each branch is
     * a toggle: it reads its flag, flips it and swaps the image before touching Firebase or
     * preferences.
     */
    private Button.OnClickListener btnOnClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.comment_alarm_Button:
                    // Any other value, including the default "NO", falls through to the toast and
                    // leaves the switch and its flag unchanged.
                    if(isLogIn.equals("YES")) {
                        if (!isAlarmOn) {
                            setVibration();
                            isAlarmOn = true;
                            comment_alarm_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));

                            /**
                             * Server 등록 코드
                             */
                            String token = FirebaseInstanceId.getInstance().getToken();

                            // The token can be null before Firebase has issued one. In that case
                            // the switch still shows on, but nothing is registered.
                            if (token != null) {
                                FcmRegisterToServer.registerFcmLocalAndServer(AlarmActivity.this, email, token, isAlarmOn);
                            }
                        } else {
                            isAlarmOn = false;
                            comment_alarm_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));

                            /**
                             * Server 등록 취소 코드
                             */
                            FcmRegisterToServer.registerFcmLocalAndServer(AlarmActivity.this, email, "off", isAlarmOn);
                        }
                    }else {
                        Toast.makeText(AlarmActivity.this,"로그인 상태일때만 댓글알림 설정이 가능합니다.",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.notice_alarm_Button:

                    if (!isNoticeAlarmOn) {
                        setVibration();
                        isNoticeAlarmOn = true;
                        notice_alarm_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
                        // The topic subscription is what delivers these pushes. The boolean saved
                        // below only restores the button image on a later visit.
                        FirebaseMessaging.getInstance().subscribeToTopic("pawinhand_notice_android");

                        SharedPreferences fcm = getSharedPreferences("FCM", 0);
                        SharedPreferences.Editor e2 = fcm.edit();
                        e2.putBoolean("isNoticeAlarmOn",true);
                        // commit writes synchronously, so the new state is stored before the click
                        // handler returns.
                        e2.commit();

                    } else {
                        isNoticeAlarmOn = false;
                        notice_alarm_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("pawinhand_notice_android");

                        SharedPreferences fcm = getSharedPreferences("FCM", 0);
                        SharedPreferences.Editor e2 = fcm.edit();
                        e2.putBoolean("isNoticeAlarmOn",false);
                        e2.commit();

                    }
                    break;
                case R.id.benefit_alarm_Button:

                    if (!isBenefitAlarmOn) {
                        setVibration();
                        isBenefitAlarmOn = true;
                        benefit_alarm_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
                        FirebaseMessaging.getInstance().subscribeToTopic("pawinhand_benefit_android");

                        SharedPreferences fcm = getSharedPreferences("FCM", 0);
                        SharedPreferences.Editor e2 = fcm.edit();
                        e2.putBoolean("isBenefitAlarmOn",true);
                        e2.commit();

                    } else {
                        isBenefitAlarmOn = false;
                        benefit_alarm_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("pawinhand_benefit_android");

                        SharedPreferences fcm = getSharedPreferences("FCM", 0);
                        SharedPreferences.Editor e2 = fcm.edit();
                        e2.putBoolean("isBenefitAlarmOn",false);
                        e2.commit();

                    }
                    break;
            }
        }
    };

    /**
     * Reads the login state and email, then the three switch states from "FCM". A missing key
     * defaults to true, so on first launch every button shows on and the first tap of a switch
     * takes its off path.
     */
    private void InitialSettings() {
        SharedPreferences sf = getSharedPreferences("account", 0);
        isLogIn = sf.getString("isLogIn", "NO");
        email = sf.getString("email", "");

        SharedPreferences preferences = this.getSharedPreferences("FCM", MODE_PRIVATE);

        isAlarmOn = preferences.getBoolean("isAlarmOn",true);
        isNoticeAlarmOn = preferences.getBoolean("isNoticeAlarmOn",true);
        isBenefitAlarmOn = preferences.getBoolean("isBenefitAlarmOn",true);

        // Only the on image is set here; a switch that is off keeps the background the layout
        // gives it.
        if(isAlarmOn){
            comment_alarm_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
        }
        if(isNoticeAlarmOn){
            notice_alarm_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
        }
        if(isBenefitAlarmOn){
            benefit_alarm_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
        }
    }
}
