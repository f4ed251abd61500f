/*
 * Bundles one user's displayable data for a component into a UserInfo: component id, uid, extra
 * parameter map, the list of UserInfoItem entries (DBUserInfo qualifies), the update time and
 * whether processing has run. The constructor passes the map through MapUtil.unmodifiableCopy and
 * the list through UIVSUtil.immutableList. Each getter returns the stored result as it is, and no
 * method of this class changes a value after construction.
 */
package com.nd.sdp.userinfoview.sdk.internal.entity;

import com.nd.ent.MapUtil;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.util.UIVSUtil;
import com.nd.sdp.userinfoview.sdk.process.UserInfo;
import com.nd.sdp.userinfoview.sdk.process.UserInfoItem;

import java.util.List;
import java.util.Map;

/**
 * 用户信息. UserInfo 的实现类
 */
public final class DMUserInfo implements UserInfo {
    // 组件的 id.
    private final String mComponentId;

    // 用户的 uid.
    private final long mUid;
    // 用户的附加参数
    private final Map<String, String> mExtraParam;
    // 用户可被展示的信息.
    private List<? extends UserInfoItem> mInfos;
    // 用户数据更新时间.
    private final long mUpdateTime;
    // 用户信息预处理操作是否完成.
    private final boolean mHasProcessed;

    public DMUserInfo(final String componentId,
                      final long uid,
                      final Map<String, String> extraParam,
                      final List<? extends UserInfoItem> infos,
                      final long updateTime,
                      final boolean hasProcessed) {
        this.mComponentId = componentId;

        this.mUid = uid;
        this.mExtraParam = MapUtil.unmodifiableCopy(extraParam);
        // The wildcard element type lets callers hand in a list of any UserInfoItem subtype, such
        // as a List of DBUserInfo, without converting it.
        this.mInfos = UIVSUtil.immutableList(infos);
        this.mUpdateTime = updateTime;
        this.mHasProcessed = hasProcessed;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<? extends UserInfoItem> getUserInfoItemList() {
        return this.mInfos;
    }

    @Override
    public String getComponentId() {
        return this.mComponentId;
    }

    @Override
    public long getUid() {
        return this.mUid;
    }

    @Override
    public Map<String, String> getExtraParam() {
        return this.mExtraParam;
    }

    @Override
    public long getUpdateTime() {
        return this.mUpdateTime;
    }

    @Override
    public boolean hasProcessed() {
        return this.mHasProcessed;
    }
}
