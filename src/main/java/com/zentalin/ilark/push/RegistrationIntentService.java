/*
 * Fetches the GCM registration token on the IntentService worker thread and reports progress
 * through local broadcasts: "registrationGenerating" before the request, then
 * "registrationComplete" with the token under "token". GcmManager's receiver listens for these
 * actions. The last token obtained is also kept in a static field for getPUSHTOKEN().
 */
package com.zentalin.ilark.push;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.zentalin.ccfoto.R;

import java.io.IOException;

/**
 * gcm 토큰을 가져오려면 intentService를 사용합니다.
 */
public class RegistrationIntentService extends IntentService {


    /**
     * Empty until a fetch succeeds; a failed fetch leaves the previous value in place.
     */
    private static String pushToken = "";

    public static String getPUSHTOKEN() {
        return pushToken;
    }

    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * 등록 토큰 요청을 처리합니다.
     */
    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {


        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("registrationGenerating"));

        InstanceID instanceID = InstanceID.getInstance(this);
        String token = null;
        try {
            synchronized (TAG) { //TAG는 해당클래스의 이름.
	            String SenderId = getString(R.string.gcm_defaultSenderId);
	            String scope = "GCM";

                token = instanceID.getToken(SenderId, scope, null);
                pushToken = token;

	            Log.d(TAG, "GCM Registration Token received");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Sent even after an IOException, in which case the "token" extra is null.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }


    private static final String TAG = "RegistrationIntentService";

}
