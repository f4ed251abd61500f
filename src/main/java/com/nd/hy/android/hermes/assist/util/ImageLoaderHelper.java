/*
 * Each constant builds its own display options with memory and disk caching on; the options of the
 * two constants are built alike.
 */
package com.nd.hy.android.hermes.assist.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader 的显示选项（内存和磁盘缓存）。
 */
public enum ImageLoaderHelper {
    USER_FACE, ROUND_USER_FACE;

    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public DisplayImageOptions getOptions() {
        return options;
    }
}
