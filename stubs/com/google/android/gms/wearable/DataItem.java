/*
 * Stand-in for Google Play services' wearable data layer, whose real client needs Google Play
 * services and a paired watch. Part of one in-process layer (see Wearable), written from this
 * app's calls.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri uri;
    private final byte[] data;

    DataItem(Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }
}
