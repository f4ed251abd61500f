// Stand-in for the maker's data-transfer SDK (com.nd.smartcan.datatransfer.utils): closing streams
// without reporting errors.
package com.nd.smartcan.datatransfer.utils;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to report
            }
        }
    }
}
