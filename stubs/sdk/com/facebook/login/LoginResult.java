package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginResult (stubs/sdk, not the real SDK): what a completed
 * login hands to its FacebookCallback. The token it stands for is AccessToken's current one.
 */
public class LoginResult {

    LoginResult() {
    }
}
