package com.nd.module_im;

import com.nd.smartcan.accountclient.UCManager;

/**
 * IM 模块的全局信息: 当前用户在 IM 中的 uri 即其 UC uid.
 */
public final class IMGlobalVariable {
    private IMGlobalVariable() {
    }

    /** The application context the IM SDK was started with. */
    public static android.content.Context getContext() {
        return nd.sdp.android.im.core.IMSDKGlobalVariable.getContext();
    }

    public static String getCurrentUri() {
        return String.valueOf(UCManager.getInstance().getCurrentUserId());
    }
}
