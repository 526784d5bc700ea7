package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod (stubs/sdk, not the real SDK): the HTTP method of a
 * GraphRequest.
 */
public enum HttpMethod {
    GET
}
