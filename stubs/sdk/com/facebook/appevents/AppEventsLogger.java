package com.facebook.appevents;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger (stubs/sdk, not the real SDK). App events
 * are analytics for Facebook's servers, which are not rebuilt: nothing is recorded.
 */
public class AppEventsLogger {

    public static void activateApp(Activity activity) {
    }
}
