package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK v1's KakaoAdapter (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt): what the app hands to KakaoSDK.init.
 */
public abstract class KakaoAdapter {

    public abstract IApplicationConfig getApplicationConfig();

    public abstract ISessionConfig getSessionConfig();
}
