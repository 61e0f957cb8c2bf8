/*
 * On a token refresh, reads the current push token, the login state and email from the "account"
 * preferences, and the alarm flag from the "FCM" preferences. The token is uploaded through
 * FcmRegisterToServer only when the user is logged in ("YES"), alarms are on, and a token exists.
 */
package lost.animal.fcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private String email;
    private String isLogIn;

    @Override
    public void onTokenRefresh() {
        //지금의 토큰값을 새롭게 가져오는것
        String token = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences sharedPreferences = getSharedPreferences("account",Context.MODE_PRIVATE);
        isLogIn = sharedPreferences.getString("isLogIn","NO");
        email = sharedPreferences.getString("email","");

        SharedPreferences sharedPreferences1 = getSharedPreferences("FCM", Context.MODE_PRIVATE);
        // The default of true means alarms count as on until the flag has been saved as false.
        Boolean isAlarmOn = sharedPreferences1.getBoolean("isAlarmOn",true);

        //사용자에게 주어진 토큰값을 서버에 보내준다.
        if(isLogIn.equals("YES")&&isAlarmOn&&token!=null) {
            FcmRegisterToServer.registerFcmLocalAndServer(this,email,token,isAlarmOn);
        }
    }


}
