/*
 * Extends UserInfoView with mutable internal state: the DBUserInfo being shown, the InfoKey it is
 * indexed by and its creation batch id, plus reset to clear the shown data.
 */
package com.nd.sdp.userinfoview.single.internal.view;

import com.nd.sdp.userinfoview.sdk.InfoKey;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.single.UserInfoView;

/**
 * UserInfoView 的内部状态：数据、索引与创建批次
 */
public interface IUserInfoViewInternal extends UserInfoView {
    void setDbUserInfo(DBUserInfo info);

    DBUserInfo getDbUserInfo();

    void setInfoKey(InfoKey key);

    InfoKey getInfoKey();

    void setCreateId(long createId);

    long getCreateId();

    void reset();
}
