package com.nd.smartcan.datatransfer.utils;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the maker's data-transfer library file helper: the external storage root when it
 * is mounted.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static File getSDPath() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : null;
    }
}
