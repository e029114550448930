/*
 * Stand-in for Google Play services' wearable data layer, whose real client needs Google Play
 * services and a paired watch. Part of one in-process layer (see Wearable), written from this
 * app's calls.
 */
package com.google.android.gms.wearable;

public class DataEvent {
    public static final int TYPE_CHANGED = 1;

    private final int type;
    private final DataItem data_item;

    DataEvent(int type, DataItem data_item) {
        this.type = type;
        this.data_item = data_item;
    }

    public int getType() {
        return type;
    }

    public DataItem getDataItem() {
        return data_item;
    }
}
