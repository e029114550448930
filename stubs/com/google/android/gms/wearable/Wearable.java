/*
 * Stand-in for Google Play services' wearable data layer, whose real client needs Google Play
 * services and a paired watch. Here the phone part and the watch part of the app run in one
 * process, so the layer is in-process: one node stands for the watch (the local node and the one
 * connected node), data items live in this process, and a message reaches each running
 * WearableListenerService of the app. Written from this app's calls.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api();
    public static final NodeApi NodeApi = new NodeApi();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
}
