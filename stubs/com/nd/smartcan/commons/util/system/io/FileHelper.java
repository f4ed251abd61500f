package com.nd.smartcan.commons.util.system.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stand-in for the maker's commons library class of the same name: writes text to a file.
 */
public final class FileHelper {

    private FileHelper() {
    }

    public static boolean writeToFile(String path, String text, boolean append) {
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try {
            Writer w = new OutputStreamWriter(new FileOutputStream(f, append), "UTF-8");
            try {
                w.write(text);
            } finally {
                w.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
