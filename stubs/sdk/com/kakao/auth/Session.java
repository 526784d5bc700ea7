package com.kakao.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.zentalin.ccfoto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kakao SDK v1's Session (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt). The login screen's
 * checkAndImplicitOpen opens the session for the one stand-in user, whose token is the setting
 * kakao_stub_token (res/values/stubs.xml), as if that user had approved the login; no Kakao page
 * is shown. The token is kept in preferences until close(), so a login outlives the process.
 */
public class Session {

    private static Session currentSession;
    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();

    public static synchronized Session getCurrentSession() {
        if (currentSession == null) {
            currentSession = new Session();
        }
        return currentSession;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Opens the session and tells the callbacks on the main thread.
     */
    public boolean checkAndImplicitOpen() {
        prefs().edit().putString("accessToken", context().getString(R.string.kakao_stub_token)).apply();
        final List<ISessionCallback> targets;
        synchronized (this) {
            targets = new ArrayList<ISessionCallback>(callbacks);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ISessionCallback callback : targets) {
                    callback.onSessionOpened();
                }
            }
        });
        return true;
    }

    /**
     * The stand-in starts no login activity, so no result is the session's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return getAccessToken() != null;
    }

    public String getAccessToken() {
        return prefs().getString("accessToken", null);
    }

    /**
     * Logs out: the token is forgotten.
     */
    public void close() {
        prefs().edit().remove("accessToken").apply();
    }

    private static Context context() {
        return KakaoSDK.getAdapter().getApplicationConfig().getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("com.kakao.auth.Session", Context.MODE_PRIVATE);
    }
}
