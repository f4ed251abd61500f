/*
 * Glide model that holds a URL built once from the content service base URL: an avatar by uid or a
 * download by dentry id. Equality and hash use only the URL, so two instances for the same uid or
 * dentry id count as the same model.
 */
package com.nd.sdp.userinfoview.single.internal.image;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.core.MAFUri;

/**
 * Glide 的模型：用户头像（按 uid）或内容服务上的图标（按 dentry id）
 */
public final class DentryImage {
    private final String mUrl;

    public DentryImage(long uid) {
        mUrl = MAFUri.getCsBaseUrl() + "v0.1/avatars/" + uid;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DentryImage(String dentryId) {
        mUrl = MAFUri.getCsBaseUrl() + "v0.1/download?dentryId=" + dentryId;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing by URL lets Glide treat repeated requests for the same image as one model.
        return o instanceof DentryImage && mUrl.equals(((DentryImage) o).mUrl);
    }

    @Override
    public int hashCode() {
        return mUrl.hashCode();
    }
}
