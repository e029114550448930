/*
 * Stand-in for Google Play services' wearable data layer, whose real client needs Google Play
 * services and a paired watch. Part of one in-process layer (see Wearable), written from this
 * app's calls.
 */
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/** A message to the watch node reaches each running WearableListenerService on the main thread. */
public class MessageApi {
    public void sendMessage(GoogleApiClient client, String node_id, final String path, final byte[] data) {
        if (!NodeApi.LOCAL_NODE.getId().equals(node_id)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (WearableListenerService service : WearableListenerService.running) {
                    service.onMessageReceived(new MessageEvent(path, data));
                }
            }
        });
    }
}
