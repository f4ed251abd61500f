/*
 * Closes streams and swallows any exception by printing its stack trace, so callers can close in
 * finally blocks without nesting another try.
 */
package com.nd.sdp.im.common.utils.io;

import android.support.annotation.NonNull;

import com.nd.sdp.imapp.fix.Hack;

import java.io.Closeable;
import java.io.InputStream;

public final class IOUtils {

    public IOUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void closeSilently(@NonNull Closeable closeable) {
        try {
            closeable.close();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An InputStream argument binds to this overload as the more specific one, and it behaves the
     * same way.
     */
    public static void closeSilently(@NonNull InputStream is) {
        try {
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
