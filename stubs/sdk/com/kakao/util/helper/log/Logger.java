package com.kakao.util.helper.log;

import android.util.Log;

/**
 * Stand-in for the Kakao SDK v1's Logger (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt): writes to the Android log.
 */
public class Logger {

    private static final String TAG = "KakaoSDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
