package com.zentalin.ilark.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Binds one activity and one receiver. Every call to registBroadCastAction should be matched by
 * removeBroadCast before the activity goes away.
 */
public class GcmManager {

    private BroadcastReceiver receiver;
    private Activity activity;


    public GcmManager(Activity activity, BroadcastReceiver broadcastReceiver) {
        this.activity = activity;
        this.receiver = broadcastReceiver;
    }

    /**
     * 현재 장치에서 Google Play Services 를 확인합니다. 사용할 수 없으면 복구 가능한 경우 오류 대화상자를 표시합니다.
     */
    private boolean checkPlayServices() {

        // Any result other than SUCCESS stops registration.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) { //	ConnectionResult 클래스 : Google Play Service 연결 클래스
            if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                // 9000 is the request code that the dialog's result comes back with in the
                // activity's onActivityResult.
                GooglePlayServicesUtil.getErrorDialog(result, activity, 9000).show();
            } else {
                Log.d("GCMManager", "This device is not supported.");
            }
            // Both failure branches return false, so getInstanceIdToken starts no service.
            return false;
        }


        return true;
    }

    /**
     * 인스턴스 아이디 토큰을 얻기 위해 RegistrationIntentService 를 실행함
     */
    public boolean getInstanceIdToken() {
        // Start IntentService to register this application with GCM.
        if (checkPlayServices()) { //Google Play Service 가 설치되어 있는지부터 먼저 확인한다.
            // The token arrives later through the local broadcasts, not as a return value.
            Intent intent = new Intent(activity, RegistrationIntentService.class);
            activity.startService(intent);
            return true;
        }
        return false;
    }

    /**
     * 브로드 케스트 리시버를 등록
     */
    public void registBroadCastAction() {
        // Registering BroadcastReceiver
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter("registrationReady"));
        // All three actions reach the same receiver, which has to tell them apart by action.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter("registrationGenerating"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter("registrationComplete"));
    }

    /**
     * 브로드 케스트를 리시버를 해제함
     */
    public void removeBroadCast() {
        // One call removes the receiver from all three registered actions.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(
                receiver);
    }


}
