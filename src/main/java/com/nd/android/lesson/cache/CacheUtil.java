/*
 * Measures and empties the app's internal and external cache folders by walking each folder tree
 * recursively. The size adds up the lengths of the plain files only. Clearing deletes every entry
 * inside each folder, children before their parent, and leaves the two folders themselves in
 * place.
 */
package com.nd.android.lesson.cache;

import com.nd.hy.android.hermes.frame.base.AppContext;

import java.io.File;

/**
 * The files the app caches (its internal and external cache folders).
 */
public final class CacheUtil {

    private CacheUtil() {
    }

    /**
     * A new array is built on each call. The external entry is null when Android has no shared
     * storage available, and both walkers accept a null folder.
     */
    private static File[] cacheDirs() {
        return new File[]{AppContext.getContext().getCacheDir(), AppContext.getContext().getExternalCacheDir()};
    }

    /** Bytes held by the cached files. */
    public static long getCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        return size;
    }

    /** Deletes the cached files; the folders stay. */
    public static void clearCache() {
        for (File dir : cacheDirs()) {
            File[] files = dir == null ? null : dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                delete(files[i]);
            }
        }
    }

    /**
     * A null file counts 0. Anything listFiles cannot list, such as a plain file or an unreadable
     * folder, counts its own length. Folders add only their contents: a folder holding files of 3
     * and 5 bytes gives 8.
     */
    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += sizeOf(f);
        }
        return size;
    }

    /**
     * Deletes the children first, because File.delete does not remove a folder that still has
     * entries. The results of the deletes are not checked.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }
}
