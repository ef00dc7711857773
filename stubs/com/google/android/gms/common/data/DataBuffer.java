package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services: a buffer of loaded items.
 */
public class DataBuffer<T> {
    private final List<T> mItems;

    public DataBuffer(List<T> items) {
        mItems = new ArrayList<T>(items);
    }

    public int getCount() {
        return mItems.size();
    }

    public T get(int position) {
        return mItems.get(position);
    }

    /**
     * Does nothing here, while Play services' close releases the buffer's data.
     */
    public void close() {
    }
}
