package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.zentalin.ccfoto.R;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (stubs/sdk, not the real SDK; the sign-in service
 * is not rebuilt). Login shows no Facebook screen: it completes for the one stand-in user whose
 * id and token are the settings facebook_stub_user_id and facebook_stub_token
 * (res/values/stubs.xml), makes that token current and hands the result to the registered
 * callback on the main thread.
 */
public class LoginManager {

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The last callback registered is the one a login reports to.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(activity);
        Context context = activity.getApplicationContext();
        AccessToken token = new AccessToken(context.getString(R.string.facebook_stub_token),
                context.getString(R.string.facebook_stub_user_id));
        AccessToken.setCurrentAccessToken(token);
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onSuccess(new LoginResult());
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
