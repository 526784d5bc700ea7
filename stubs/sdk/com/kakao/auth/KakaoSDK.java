package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK v1's KakaoSDK (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt). It keeps the adapter through which the other stand-ins reach the app's
 * Context and its settings.
 */
public class KakaoSDK {

    private static KakaoAdapter adapter;

    public static synchronized void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }

    public static synchronized KakaoAdapter getAdapter() {
        if (adapter == null) {
            throw new IllegalStateException("KakaoSDK.init() has not been called");
        }
        return adapter;
    }
}
