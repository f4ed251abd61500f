/*
 * Stand-in for the maker's separate download library (com.nd.hy.android.download), which is not in
 * this project: the bytes a file, or a folder with everything in it, takes.
 */
package com.nd.hy.android.download.core.util;

import java.io.File;

public final class FileSizeUtil {

    private FileSizeUtil() {
    }

    public static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
