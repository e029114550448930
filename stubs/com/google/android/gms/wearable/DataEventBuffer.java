/*
 * Stand-in for Google Play services' wearable data layer, whose real client needs Google Play
 * services and a paired watch. Part of one in-process layer (see Wearable), written from this
 * app's calls.
 */
package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events;

    DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}
