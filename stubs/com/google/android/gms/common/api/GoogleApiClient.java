/*
 * Stand-in for Google Play services' client API, whose real client needs Google Play services
 * and a paired watch. Part of one in-process wearable data layer (see Wearable), written from
 * this app's calls.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<ConnectionCallbacks> connection_callbacks;
    private volatile boolean connected;

    private GoogleApiClient(List<ConnectionCallbacks> connection_callbacks) {
        this.connection_callbacks = connection_callbacks;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> connection_callbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connection_callbacks.add(callbacks);
            return this;
        }

        /** The in-process layer never fails to connect, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(connection_callbacks);
        }
    }

    /** Connects, then tells each callback on the main thread; a connected client stays as it is. */
    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (ConnectionCallbacks callbacks : connection_callbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    /** Connects on the calling thread, which may be a background one. */
    public ConnectionResult blockingConnect() {
        connected = true;
        return new ConnectionResult();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
