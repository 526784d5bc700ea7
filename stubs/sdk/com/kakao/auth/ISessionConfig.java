package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK v1's ISessionConfig (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt): the login options the app chooses. The stand-in login shows
 * no login page, so it reads none of them.
 */
public interface ISessionConfig {

    AuthType[] getAuthTypes();

    boolean isUsingWebviewTimer();

    boolean isSecureMode();

    ApprovalType getApprovalType();

    boolean isSaveFormData();
}
