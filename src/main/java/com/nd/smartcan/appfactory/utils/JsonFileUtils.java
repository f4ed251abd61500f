package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的 json 文件
 */
public final class JsonFileUtils {
    private JsonFileUtils() {
    }

    public static String getJosnFromFile(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName.startsWith("/") ? fileName.substring(1) : fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.w("JsonFileUtils", "read " + fileName + " error " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // 关闭失败忽略
                }
            }
        }
    }
}
