package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK v1's AuthType (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt).
 */
public enum AuthType {
    KAKAO_LOGIN_ALL
}
