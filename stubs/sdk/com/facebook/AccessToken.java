package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Facebook SDK's AccessToken (stubs/sdk, not the real SDK): the token and user
 * id of the logged-in user. The current token is kept in preferences, so a login outlives the
 * process as it does with the SDK.
 */
public class AccessToken {

    private static final String PREFS = "com.facebook.AccessTokenManager";
    private static AccessToken current;
    private static boolean loaded;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        if (!loaded && FacebookSdk.isInitialized()) {
            SharedPreferences prefs = prefs();
            String token = prefs.getString("token", null);
            current = token == null ? null : new AccessToken(token, prefs.getString("userId", null));
            loaded = true;
        }
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        loaded = true;
        if (FacebookSdk.isInitialized()) {
            SharedPreferences.Editor editor = prefs().edit().clear();
            if (accessToken != null) {
                editor.putString("token", accessToken.token).putString("userId", accessToken.userId);
            }
            editor.apply();
        }
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
