package com.zentalin.ilark.push;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {


    /**
     * 토큰이 새로고침되는 경우 새 토큰을 가져옵니다.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token
        Intent intent = new Intent(this,
                RegistrationIntentService.class);
        // A refreshed token is fetched again through the same registration service.
        startService(intent);
    }

}
