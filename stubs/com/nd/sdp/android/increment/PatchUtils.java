// Replaces the maker's incremental-update library helpers: storage state, installed APK path,
// file copy.
package com.nd.sdp.android.increment;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PatchUtils {

    private PatchUtils() {
    }

    public static boolean isSdCanWrite() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getInstalledApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    public static void copyFile(File src, File dest, boolean overwrite) throws IOException {
        if (dest.exists() && !overwrite) {
            throw new IOException("exists: " + dest);
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
