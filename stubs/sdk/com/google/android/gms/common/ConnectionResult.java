package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (stubs/sdk, not the real SDK): only the
 * result code the app compares against.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
