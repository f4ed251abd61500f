/*
 * Writes a Bitmap to a path, replacing any existing file, and returns whether compression
 * succeeded.
 */
package com.nd.sdp.im.common.utils.graphic;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nd.sdp.im.common.utils.io.IOUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {

    public ImageUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static boolean saveBitmap(String dirName, Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws IOException {
        // A null bitmap, an empty path or a quality of 0 or less returns false without touching
        // the disk.
        if (bitmap == null || TextUtils.isEmpty(dirName) || quality <= 0) {
            return false;
        }
        boolean result = false;

        // dirName is used as the full path of the output file, not as a folder.
        File file = new File(dirName);
        if (file.exists()) {
            // If the existing entry cannot be removed, the method gives up and returns false.
            if (!file.delete()) {
                return false;
            }
        }
        FileOutputStream fos = null;
        try {
            if(file.createNewFile()) {
                fos = new FileOutputStream(file);
                result = bitmap.compress(format, quality, fos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeSilently(fos);
        }
        return result;
    }
    
}
