/*
 * Downscales an image file, re-encodes it as JPEG in the app cache directory and returns the new
 * file's path. The source file is left as it is.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * 把图片缩到不超过 x*y（保持比例）后存为缓存目录中的 JPEG，返回其路径；图片读不出或写不下时返回 null
     */
    public static String compressPicture(Context context, String path, int x, int y) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        // Takes the smaller of the two bound ratios, capped at 1 so the image is never enlarged. A
        // bound of 0 or less puts no limit on that side. For example, 4000x3000 with x=800 and
        // y=800 gives min(0.2, 0.267) = 0.2, so the result is 800x600.
        float scale = Math.min(1f, Math.min(x > 0 ? (float) x / source.getWidth() : 1f,
                y > 0 ? (float) y / source.getHeight() : 1f));
        // Math.max keeps each side at least 1 pixel when a very small scale would round a side to
        // zero.
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        try {
            // createTempFile gives each call a unique name, so repeated calls do not overwrite an
            // earlier result.
            File out = File.createTempFile("compress", ".jpg", context.getCacheDir());
            FileOutputStream stream = new FileOutputStream(out);
            try {
                // JPEG quality is 80 of 100. The finally block closes the stream even if compress
                // throws.
                scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            } finally {
                stream.close();
            }
            return out.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
