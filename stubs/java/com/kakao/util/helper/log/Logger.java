package com.kakao.util.helper.log;

import android.util.Log;

/** Stand-in for the Kakao SDK's Logger. */
public class Logger {

    private static final String TAG = "KakaoSDK";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
