package com.nd.sdp.android.unclemock.common;

import com.nd.sdp.imapp.fix.Hack;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseFactory<T, R> {
    // keeps registration order so lookups that scan the keys try them in that order
    protected Map<T, R> mMap = new LinkedHashMap<>();

    public BaseFactory() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * An existing key keeps its place in the scan order; only its value changes.
     */
    public void register(T key, R value) {
        mMap.put(key, value);
    }

    public void replace(T key, R value) {
        // Removing first sends the key to the end of the scan order.
        mMap.remove(key);
        mMap.put(key, value);
    }

    public void remove(T key) {
        mMap.remove(key);
    }

    public R get(T key) {
        return mMap.get(key);
    }

    public void clear() {
        mMap.clear();
    }

}
