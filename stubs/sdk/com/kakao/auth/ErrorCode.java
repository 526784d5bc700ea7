package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK v1's ErrorCode (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt): the error codes the stand-ins report in an ErrorResult.
 */
public enum ErrorCode {
    INVALID_TOKEN_CODE(-401),
    CLIENT_ERROR_CODE(-777);

    private final int errorCode;

    ErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Null for a code that is none of these, such as an HTTP status of the story host.
     */
    public static ErrorCode valueOf(Integer errorCode) {
        for (ErrorCode code : values()) {
            if (errorCode != null && code.errorCode == errorCode) {
                return code;
            }
        }
        return null;
    }
}
