package com.nd.sdp.userinfoview.sdk.internal.provider;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;

import java.util.List;
import java.util.Map;

/**
 * 用户信息数据获取基础接口
 */
public interface IProvider extends Comparable<IProvider> {

    /**
     * 从提供者获取列表用户信息数据。
     *
     * @param busiName 业务名称
     * @param uids 需要数据的用户id列表
     * @param params 接口参数
     * @param ttl timeoutTime
     * @return 列表用户信息数据，可能不完整。
     */
    @WorkerThread
    @NonNull
    List<DMUserInfo> getInfos(String busiName, List<Long> uids,
            Map<String, String> params, long ttl);

    /**
     * 获取其自定义优先级
     */
    int getPriority();
}
