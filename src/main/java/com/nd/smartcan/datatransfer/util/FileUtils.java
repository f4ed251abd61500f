/*
 * Opens a buffered output stream on a file, first creating its parent folder when that folder is
 * missing.
 */
package com.nd.smartcan.datatransfer.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 下载文件的写入辅助
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** 打开文件的缓冲输出流（需要时建立上级目录），append 为 true 时接在原内容之后 */
    public static OutputStream openOutputStream(File file, boolean append, int bufferSize) throws IOException {
        File parent = file.getParentFile();
        // A file with no parent path skips folder creation; an existing folder skips mkdirs; a
        // failed mkdirs throws.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create folder " + parent);
        }
        // append false truncates the file; bufferSize must be positive, and the caller closes the
        // stream.
        return new BufferedOutputStream(new FileOutputStream(file, append), bufferSize);
    }
}
