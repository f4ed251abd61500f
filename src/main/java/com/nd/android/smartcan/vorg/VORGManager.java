package com.nd.android.smartcan.vorg;

import com.nd.smartcan.frame.dao.GlobalHttpConfig;

/**
 * 虚拟组织（VORG）登录的设置：虚拟组织名、VORG 服务地址（UCVORGBaseUrl）及是否在虚拟组织下登录。
 * 只在 UC 组件属性 v_org 非空时启用。
 */
public final class VORGManager {

    private static final VORGManager INSTANCE = new VORGManager();

    private volatile String mVORGName;
    private volatile boolean mLoginOnVORG;

    private VORGManager() {
    }

    public static VORGManager getInstance() {
        return INSTANCE;
    }

    public void initVORGManager(String vorgName) {
        mVORGName = vorgName;
    }

    public String getVORGName() {
        return mVORGName;
    }

    public void setBaseUrl(String baseUrl) {
        GlobalHttpConfig.bindArgument("UCVORGBaseUrl", baseUrl);
    }

    public void setLoginOnVORG(boolean loginOnVORG) {
        mLoginOnVORG = loginOnVORG;
    }
}
