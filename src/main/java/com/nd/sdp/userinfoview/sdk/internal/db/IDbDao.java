package com.nd.sdp.userinfoview.sdk.internal.db;

import android.support.annotation.Nullable;

import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;

import java.util.List;
import java.util.Map;

/**
 * 数据库存取接口
 */
public interface IDbDao {
    /**
     * 更新，不阻塞调用线程
     */
    void update(List<DBUserInfo> list);

    /**
     * 查询有效期内的数据，会阻塞调用线程
     */
    @Nullable
    DMUserInfo query(String component, long uid, long invalidTime, Map<String, String> extraParams) throws InterruptedException;
}
