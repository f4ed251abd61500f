/*
 * Immutable holder of three values, compared and hashed field by field with nulls allowed.
 */
package com.nd.ent;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 3个值
 */
public class Triple<F, S, T> {

    public final F first;
    public final S second;
    public final T third;

    public Triple(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Triple) {
            @SuppressWarnings("unchecked")
            Triple<F, S, T> p = (Triple<F, S, T>) obj;
            // Each pair matches when both are null or the other Triple's field equals this one's.
            return objectsEqual(p.first, first) && objectsEqual(p.second, second) && objectsEqual(p.third, third);
        }
        return false;
    }

    private static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public int hashCode() {
        // Hashes are XORed, so two equal non-null fields cancel: Triple("x", "x", null) hashes to
        // 0.
        return ((first == null) ? 0 : first.hashCode())
                ^ ((second == null) ? 0 : second.hashCode())
                ^ ((third == null) ? 0 : third.hashCode());
    }
}
