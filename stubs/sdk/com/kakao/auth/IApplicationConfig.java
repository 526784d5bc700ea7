package com.kakao.auth;

import android.content.Context;

/**
 * Stand-in for the Kakao SDK v1's IApplicationConfig (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt).
 */
public interface IApplicationConfig {

    Context getApplicationContext();
}
