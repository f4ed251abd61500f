package com.nd.ent;

import android.os.Build;
import android.view.View;

import com.nd.sdp.imapp.fix.Hack;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Visible to anyone. basically a view id generator.
 * 取值范围：[1, 0x00FFFFFF]
 */
public final class ViewIdGenerator {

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
     * @return next unique id.
     */
    public static int generateId() {

        // API 17 以下自行生成 ID，否则使用系统接口。

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Before API 17 ids come from this loop and run from 1 to 0x00FFFFFF, wrapping to 1.
            // This keeps them below generated resource ids, which have a nonzero high byte.
            for (;;) {

                int id = counter.get();

                int newId = id + 1;
                if (newId > 0x00FFFFFF) newId = 1;
                if (counter.compareAndSet(id, newId)) {
                    return id;
                }
            }
        } else {
            // View.generateViewId is available from API 17.
            return View.generateViewId();
        }
    }

}
