package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for React Native's Arguments (React Native cannot run on the JVM): makes maps for JS,
 * kept as plain Java maps.
 */
public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    static final class JavaOnlyMap implements WritableMap {
        private final Map<String, Object> mMap = new HashMap<String, Object>();

        @Override
        public void putString(String key, String value) {
            mMap.put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            mMap.put(key, value);
        }

        @Override
        public String toString() {
            return mMap.toString();
        }
    }
}
