/*
 * Adds to IUserInfoViewManager the calls ViewImpl makes on attach and detach to register and
 * unregister itself, and onInfos, through which DMUserInfo data reaches the manager.
 */
package com.nd.sdp.userinfoview.single.internal.view;

import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;
import com.nd.sdp.userinfoview.single.IUserInfoViewManager;

/**
 * ViewManager 的内部接口：View 的登记与数据回调
 */
public interface IUserInfoViewManagerInternal extends IUserInfoViewManager {
    void add(IUserInfoViewInternal view);

    void remove(IUserInfoViewInternal view);

    void onInfos(DMUserInfo dmUserInfo);
}
