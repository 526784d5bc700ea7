package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK v1's ApprovalType (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt).
 */
public enum ApprovalType {
    INDIVIDUAL
}
