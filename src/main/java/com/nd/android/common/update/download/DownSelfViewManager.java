/*
 * Holds one process-wide dialog customization object in an enum singleton. Callers store it with
 * the setter, and the getter returns that same reference, or null if nothing was set.
 */
package com.nd.android.common.update.download;

import com.nd.android.common.update.interfaces.IUpdateDlgCustomBuilt;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 下载自定义ui适配器管理类
 */
public enum  DownSelfViewManager {

    INSTANCE;

    private IUpdateDlgCustomBuilt mIUpdateDlgCustomBuilt;

    DownSelfViewManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setUpdateDlgCustomBuilt(IUpdateDlgCustomBuilt updateDlgCustomBuilt) {
        this.mIUpdateDlgCustomBuilt = updateDlgCustomBuilt;
    }

    public IUpdateDlgCustomBuilt getUpdateDlgCustomBuilt() {
        return mIUpdateDlgCustomBuilt;
    }
}
