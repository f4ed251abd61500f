/*
 * Copies a byte range of an open RandomAccessFile into a new temporary file, and deletes such
 * copies after use. getCopyFile checks the range and seeks to its start. It then picks a cache
 * directory, trying the external app cache first and the internal cache otherwise, and streams the
 * range out in 4096-byte reads. Callers pass the result to dealWithAfterUpLoad when they are done
 * with it. Invalid input or an IOException yields null rather than an exception.
 */
package com.nd.smartcan.accountclient.upload;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * 处理文件的各种操作
 */
public class GetFileImpl implements IGetFile {

    private static final String TAG = "GetFileImpl";

    @Override
    public final boolean dealWithAfterUpLoad(File copyFile) {
        boolean isDelete;
        // 删除临时的文件
        if ((copyFile != null) && copyFile.exists()) {
            isDelete = copyFile.delete();
        } else {
            LogUtil.info(TAG, "copyFile is null or copyFile not exists");
            isDelete = false;
        }

        return isDelete;
    }

    /**
     * 获得要拷贝的文件句柄，当操作完文件后，需要调用 dealWithAfterUpLoad 接口进行后续的处理
     *
     * @param ctx          上下文
     * @param sourceFile   拷贝的源文件
     * @param beginCopyPos 開始拷贝的位置
     * @param endPos       结束拷贝的位置
     * @return 拷贝的目标文件
     */
    @Override
    public final File getCopyFile(Context ctx, RandomAccessFile sourceFile, long beginCopyPos, long endPos) {
        if ((ctx == null) || (sourceFile == null)) {
            LogUtil.info(TAG, "context or sourceFile is null");
            return null;
        }

        // Together with the length check below, a range is accepted only when 0 <= beginCopyPos <
        // length, 0 < endPos <= length and beginCopyPos != endPos.
        if ((beginCopyPos < 0) || (endPos <= 0)) {
            LogUtil.info(TAG, "beginCopyPos or endPos is less than zero");
            return null;
        }

        if (beginCopyPos == endPos) {
            LogUtil.info(TAG, "beginCopyPos equals to endPos");
            return null;
        }

        try {
            long sourceFileLength = sourceFile.length();
            if ((beginCopyPos >= sourceFileLength) || (endPos > sourceFileLength)) {
                LogUtil.info(TAG, "beginCopyPos or endPos larger than source length");
                return null;
            }

            // A start of 0 skips the seek, relying on the handle being at its beginning, as it is
            // right after the caller opens it.
            if (beginCopyPos > 0) {
                sourceFile.seek(beginCopyPos);
            }

            String destDir = getCacheDir(ctx);
            if (TextUtils.isEmpty(destDir)) {
                LogUtil.info(TAG, "cannot get destdir for dest file");
                return null;
            }

            File destdir = new File(destDir);
            if (!destdir.exists()) {
                destdir.mkdirs();
            }

            // The directory path already ends with a separator, so plain concatenation places the
            // copy inside it; a leftover file with the same timestamped name is deleted first.
            String fileName = destDir + "dest_file_" + System.currentTimeMillis();
            File destFile = new File(fileName);
            if (destFile.exists()) {
                destFile.delete();
            }



            int copyLength = 0;
            long copySize = endPos - beginCopyPos;

            FileOutputStream fos = new FileOutputStream(fileName);
            try {
                final int MAX_COPY_BUF = 4096;
                byte[] buffer = new byte[MAX_COPY_BUF];

                int operateCount;
                int perCount;
                // Each read fills up to 4096 bytes, but only the bytes still owed are written: for
                // a 4464-byte range the first pass writes 4096 and the second writes 368. Reaching
                // end of file stops early and leaves a shorter copy.
                while (copyLength < copySize) {
                    if ((perCount = sourceFile.read(buffer)) == -1) {
                        break;
                    }

                    operateCount = Math.min(getNextReadCount(copySize, copyLength, MAX_COPY_BUF), perCount);
                    fos.write(buffer, 0, operateCount);
                    copyLength += operateCount;
                }

                fos.flush();
            } finally {
                // fos is closed even when a read or write throws; the IOException then reaches the
                // outer catch and null is returned.
                fos.close();
            }

            File copyFile = new File(fileName);

            return copyFile;
        } catch (IOException e) {
            LogUtil.warn(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Returns the remaining byte count when it is less than one buffer, otherwise a full buffer;
     * the cast happens only when the remainder is below maxCopyBuf, so it fits in an int.
     */
    private int getNextReadCount(long copySize, int copyLength, int maxCopyBuf) {
        return (copySize - copyLength) < maxCopyBuf ? (int) (copySize - copyLength) : maxCopyBuf;
    }

    /**
     * 得到SDCard的缓存目录
     *
     * @param ctx app的上下文
     * @return 缓存目录
     */
    private String getSDCardCacheDir(Context ctx) {
        String sb;
        // From API level 8 the app-specific external cache is used. On older levels the equivalent
        // path under external storage is built from the package name, but only while the card is
        // mounted. An empty string means no external cache is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

            if (ctx.getExternalCacheDir() == null) {
                LogUtil.info(TAG, "ctx.getExternalCacheDir() == null");
                sb = "";
            } else {
                sb = makesureFileSepInTheEnd(ctx.getExternalCacheDir().getPath());
            }
        } else {
            if (!isSdCardExist()) {
                LogUtil.info(TAG, "!isSdCardExist()");
                sb = "";
            } else {
                sb = String.format(Locale.getDefault(), Environment.getExternalStorageDirectory() + "/Android/data/%s/cache/",
                        ctx.getPackageName());
            }
        }

        return sb;
    }

    /**
     * 得到缓存目录
     *
     * @param ctx context
     * @return 返回缓存目录 (先SD卡，再data)
     */
    private String getCacheDir(Context ctx) {
        String dir = getSDCardCacheDir(ctx);

        // Falls back to the internal cache directory when the external one is unavailable; both
        // results end in a separator.
        if (TextUtils.isEmpty(dir)) {
            dir = makesureFileSepInTheEnd(ctx.getCacheDir().getPath());
        }

        return dir;
    }

    /**
     * 判断sdcard是否存在.
     *
     * @return true表示SD卡存在
     */
    private boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 确保路径中 "/" 符号在最后
     *
     * @param dirpath 文件路径
     * @return 含有 "/" 的文件路径
     */
    private String makesureFileSepInTheEnd(String dirpath) {
        String rt;
        // Paths that are empty or already end in a separator are returned as given, so a separator
        // is never doubled.
        if (TextUtils.isEmpty(dirpath) || dirpath.endsWith(File.separator)) {
            rt = dirpath;
        } else {
            rt = dirpath + File.separator;
        }

        return rt;
    }

}
