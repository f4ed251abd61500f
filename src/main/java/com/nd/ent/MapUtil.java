package com.nd.ent;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Map 操作。
 *
 */
public class MapUtil {

    /**
     * 对集合做只读拷贝操作。
     *
     * @param values    值的集合
     * @param <K>       键类型
     * @param <V>       值类型
     * @return          只读的新集合
     */
    public static <K, V> Map<K, V> unmodifiableCopy(@Nullable Map<K, V> values ) {
        // Null input gives an empty read-only map, never null.
        if (values == null) {
            return Collections.unmodifiableMap(Collections.<K, V>emptyMap());
        }

        // Copies first, so later changes to values do not show through.
        return Collections.unmodifiableMap(new HashMap<>(values));
    }

    /**
     * 对比两个集合是否相等。
     *
     * @param left  集合1
     * @param right 集合2
     * @return      是否相等。
     */
    public static boolean mapsEqual(Map<String, String> left, Map<String, String> right) {

        // Null and empty count as equal. For example, mapsEqual(null, {}) is true, while
        // mapsEqual(null, {a=b}) is false.
        if (left == null) {
            return right == null || right.isEmpty();
        }

        if (right == null) {
            return left.isEmpty();
        }

        return left.equals(right);
    }
}
