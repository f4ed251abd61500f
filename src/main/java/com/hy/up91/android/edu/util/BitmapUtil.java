/*
 * Reads a photo's EXIF orientation tag and turns it into a clockwise angle, and rotates a bitmap
 * by a given angle. A caller reads the degree from the file path, then passes it to rotateBitmap
 * to get an upright image.
 */
package com.hy.up91.android.edu.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片旋转：照片 EXIF 中记录的方向，以及按角度旋转位图。
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** 照片需要顺时针旋转的角度（0、90、180 或 270）；读不到 EXIF 时为 0。 */
    public static int readPictureDegree(String path) {
        try {
            // A missing tag falls back to normal and so gives 0; mirrored and transposed
            // orientations also fall through to the default and give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** 旋转后的新位图；原位图被回收。 */
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // With angle 0 createBitmap can hand back the source itself; recycling it in that case
        // would leave the caller holding a recycled bitmap.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
