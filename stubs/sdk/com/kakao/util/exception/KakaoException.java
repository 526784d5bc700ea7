package com.kakao.util.exception;

/**
 * Stand-in for the Kakao SDK v1's KakaoException (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt).
 */
public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }
}
