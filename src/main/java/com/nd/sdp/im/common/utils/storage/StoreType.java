/*
 * Lists the storage policies: cache only, SD card only, cache preferred, or SD card preferred.
 * Each carries a fixed integer code from 0 to 3.
 */
package com.nd.sdp.im.common.utils.storage;

import com.nd.sdp.imapp.fix.Hack;

public enum StoreType {

    /**
     * 仅缓存目录下存储
     */
    OnlyCache(0),
    /**
     * 仅SD卡下存储
     */
    OnlySDCard(1),
    /**
     * 优先缓存存储
     */
    PreferenceCache(2),
    /**
     * 优先sd卡存储
     */
    PreferenceSDCard(3);
    /**
     * The codes follow declaration order, so they currently equal ordinal(). getValue still
     * returns the stated code if the constants are reordered.
     */
    private int mValue = 0;

    private StoreType(int v) {
        mValue = v;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getValue() {
        return mValue;
    }

}
