package com.nd.sdp.userinfoview.sdk;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;

import java.util.List;
import java.util.Map;

/**
 * 用户信息操作接口
 */
public interface IUIVSOperator {
    /**
     * 取得User信息
     * @param pReq      请求
     * @return          用户信息列表
     */
    @WorkerThread
    List<DMUserInfo> getItems(Request pReq);

    /**
     * 从内存中获取缓存
     * @param pComponent    来源组件
     * @param pUId          用户Id
     * @param pExtraParams  附加参数
     * @return              用户信息
     */
    @Nullable
    DMUserInfo onMemory(String pComponent, long pUId, Map<String, String> pExtraParams);

}
