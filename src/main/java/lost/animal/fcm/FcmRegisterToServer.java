/*
 * Keeps the device's push token and alarm setting in the "FCM" preferences and sends the user's
 * email and token to the server. The local save is finished before the upload starts, so the
 * stored copy exists even if the request fails.
 */
package lost.animal.fcm;

import android.content.Context;
import android.content.SharedPreferences;

import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FcmRegisterToServer {

    public static void registerFcmLocalAndServer(Context context, String email, String token, Boolean isAlarmOn){
        SharedPreferences sharedPreferences = context.getSharedPreferences("FCM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token",token);
        editor.putBoolean("isAlarmOn",isAlarmOn);
        editor.commit();
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class,context);
        // Email and token are sent as two plain-text multipart parts; enqueue returns at once and
        // the result arrives later in the callback below.
        pawInHandInterface.insertTokenToServer(MultiPartGenerator.createPartFromString(email),
                MultiPartGenerator.createPartFromString(token))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        response.isSuccessful();
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }


}
