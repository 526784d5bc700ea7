package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (stubs/sdk, not the real SDK): a failed
 * login or Graph request.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
