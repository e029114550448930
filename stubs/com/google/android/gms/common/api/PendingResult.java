/*
 * Stand-in for Google Play services' client API, whose real client needs Google Play services
 * and a paired watch. Part of one in-process wearable data layer (see Wearable), written from
 * this app's calls.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * The in-process layer has each result at once: await hands it over on any thread, and a
 * callback gets it on the main thread.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
