/*
 * Stand-in for Google Play services' ConnectionResult (play-services-base), which no package
 * registry here serves. Only the SUCCESS code the app compares with.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
