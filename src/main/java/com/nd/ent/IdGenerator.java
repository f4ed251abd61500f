package com.nd.ent;

import com.nd.sdp.imapp.fix.Hack;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Visible to anyone. basically an id generator. thread safe.
 * 取值范围：[1, Integer.MAX_VALUE)
 */
public final class IdGenerator {

    private static final AtomicInteger counter = new AtomicInteger(1);

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * generate the next id. if value overflowed, it will reset to
     * minimum valid value.
     *
     *  最大值是 Integer.MAX_VALUE - 1 。
     *
     * @return next unique id.
     */
    public static int nextId() {
        // Retry if another thread changed the counter between get and compareAndSet.
        for (;;) {
            final int id = counter.get();
            int next = id + 1;

            // Returned ids run from 1 to MAX_VALUE - 1. After MAX_VALUE - 1 the next id is 1
            // again, so ids repeat after a wrap.
            if (next >= Integer.MAX_VALUE) {
                next = 1; // overflow.
            }

            if (counter.compareAndSet(id, next)) {
                return id;
            }
        }
    }
}
