/*
 * Helpers for avatar image files. getPath turns a picked Uri into a file path, scaleBitmap resizes
 * a bitmap, and saveBitmap writes a bitmap as a JPEG into the app cache directory and returns a
 * file Uri for it.
 */
package com.hy.up91.android.edu.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像图片文件：由 Uri 找文件路径、缩放位图、把裁剪结果存成 JPEG 文件。
 */
public final class ImageFileHelper {

    private ImageFileHelper() {
    }

    /** file:// 的路径，或相册 content:// 记录的 DATA 列；都没有时为空串。 */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries the path, so no content query is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, so the path is column 0.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                return path == null ? "" : path;
            }
        } catch (Exception e) {
            // 不是媒体库的记录
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the cursor is null or empty, or when the query threw.
        return "";
    }

    /**
     * The filter flag smooths the scaled image; the source bitmap is left as it is and not
     * recycled here.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 存入应用缓存目录下的新文件，返回其 file:// Uri。 */
    public static Uri saveBitmap(Context context, Bitmap bitmap) throws IOException {
        // The millisecond timestamp gives each save its own file name; two saves in the same
        // millisecond would write the same file.
        File file = new File(context.getCacheDir(), "avatar_crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
        return Uri.fromFile(file);
    }
}
