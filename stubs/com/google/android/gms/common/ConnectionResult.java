/*
 * Stand-in for Google Play services' client API, whose real client needs Google Play services
 * and a paired watch. Part of one in-process wearable data layer (see Wearable), written from
 * this app's calls.
 */
package com.google.android.gms.common;

/** What a connection attempt gave; the in-process layer always connects. */
public class ConnectionResult {
    public boolean isSuccess() {
        return true;
    }
}
