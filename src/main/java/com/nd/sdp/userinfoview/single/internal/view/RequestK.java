/*
 * Groups the views from one creation batch that wait on the same InfoKey. It only keeps the key,
 * view list and createId given to its constructor in final fields and returns them unchanged.
 */
package com.nd.sdp.userinfoview.single.internal.view;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.InfoKey;
import com.nd.sdp.userinfoview.single.UserInfoView;

import java.util.List;

/**
 * 一次创建（createId）的、等待同一 InfoKey 数据的 View
 */
final class RequestK {
    private final InfoKey mInfoKey;
    /**
     * The list is stored as passed, not copied, so later changes made through the caller's list
     * are visible through getViews.
     */
    private final List<UserInfoView> mViews;
    private final long mCreateId;

    RequestK(InfoKey infoKey, List<UserInfoView> views, long createId) {
        mInfoKey = infoKey;
        mViews = views;
        mCreateId = createId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    InfoKey getInfoKey() {
        return mInfoKey;
    }

    List<UserInfoView> getViews() {
        return mViews;
    }

    long getCreateId() {
        return mCreateId;
    }
}
