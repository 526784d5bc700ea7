package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

/**
 * Stand-in for the Kakao SDK v1's ISessionCallback (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt): told when the session opens.
 */
public interface ISessionCallback {

    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
