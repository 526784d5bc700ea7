package com.kakao.util;

/**
 * Stand-in for the Kakao SDK v1's KakaoParameterException (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt): a request called with a missing parameter.
 */
public class KakaoParameterException extends Exception {

    public KakaoParameterException(String message) {
        super(message);
    }
}
