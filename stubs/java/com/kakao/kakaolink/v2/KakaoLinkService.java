package com.kakao.kakaolink.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kakao.network.callback.ResponseCallback;

import java.util.Map;

/**
 * Stand-in for the Kakao SDK's KakaoLinkService. Sending a template only opens Kakao's share sheet,
 * which is not here: sendCustom logs the template and answers success on the main looper.
 */
public class KakaoLinkService {

    private static final String TAG = "KakaoLinkService";
    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    private KakaoLinkService() {
    }

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void sendCustom(Context context, String templateId, Map<String, String> templateArgs,
                           final ResponseCallback<KakaoLinkResponse> callback) {
        Log.i(TAG, "share template " + templateId + " args " + templateArgs);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new KakaoLinkResponse());
            }
        });
    }
}
