/*
 * Stand-in for Google Play services' wearable data layer, whose real client needs Google Play
 * services and a paired watch. Part of one in-process layer (see Wearable), written from this
 * app's calls.
 */
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Data items by their wear://node/path address; a put tells each listener on the main thread. */
public class DataApi {
    private final Map<String, byte[]> items = new HashMap<>();
    private final List<DataListener> listeners = new CopyOnWriteArrayList<>();

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult {
        private final DataItem data_item;

        DataItemResult(DataItem data_item) {
            this.data_item = data_item;
        }

        /** Null when no item is stored at the address. */
        public DataItem getDataItem() {
            return data_item;
        }
    }

    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        byte[] data;
        synchronized (items) {
            data = items.get(uri.toString());
        }
        return new PendingResult<>(new DataItemResult(data == null ? null : new DataItem(uri, data)));
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        Uri uri = new Uri.Builder().scheme("wear").authority(NodeApi.LOCAL_NODE.getId()).path(request.path).build();
        final DataItem item = new DataItem(uri, request.data);
        synchronized (items) {
            items.put(uri.toString(), request.data);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (DataListener listener : listeners) {
                    listener.onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
                }
            }
        });
        return new PendingResult<>(new DataItemResult(item));
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }
}
