package com.nd.sdp.userinfoview.sdk.internal.cache;

import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;

import java.util.Map;

/**
 * 维护内存缓存数据
 */
public interface ICacheDao {
    /**
     * 更新缓存结构
     */
    void update(final DMUserInfo userInfo);

    /**
     * 查询数据
     *
     * @param component     component
     * @param uid           唯一标识
     * @param invalidBefore 过期时间
     * @return 查询到有效期内的数据
     */
    DMUserInfo query(final String component, final long uid, final long invalidBefore, final Map<String, String> extraParam);
}
