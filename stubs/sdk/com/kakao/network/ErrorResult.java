package com.kakao.network;

/**
 * Stand-in for the Kakao SDK v1's ErrorResult (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt): why a request failed.
 */
public class ErrorResult {

    private final int errorCode;
    private final String errorMessage;

    public ErrorResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ErrorResult{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
