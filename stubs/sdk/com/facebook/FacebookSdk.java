package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (stubs/sdk, not the real SDK; the sign-in service
 * is not rebuilt). It keeps the application context, through which the other stand-ins read
 * their settings (res/values/stubs.xml and the graph host).
 */
public class FacebookSdk {

    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    /**
     * The stand-in writes no debug log, so the flag changes nothing.
     */
    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static synchronized Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }
}
