package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Storage places and sizes.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    /**
     * The roots of the mounted storages: the primary one first, then each further card that holds
     * an app folder.
     */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<String>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int app = path.indexOf("/Android/");
                paths.add(app > 0 ? path.substring(0, app) : path);
            }
        }
        return paths;
    }

    /** The size in B, KB, MB or GB with one decimal. */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + units[0] : String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** The size of the storage that holds the path, in bytes; 0 when the path is not there. */
    public static long getTotalSize(String path) {
        File file = new File(path);
        return file.exists() ? file.getTotalSpace() : 0;
    }

    /** The free bytes of the storage that holds the path; 0 when the path is not there. */
    public static long getAvailableSize(String path) {
        File file = new File(path);
        return file.exists() ? file.getUsableSpace() : 0;
    }

    /** Free and total size of the storage that holds the path, such as "8.0GB / 32.0GB". */
    public static String getStorageDescription(String path) {
        return formatSize(getAvailableSize(path)) + " / " + formatSize(getTotalSize(path));
    }
}
