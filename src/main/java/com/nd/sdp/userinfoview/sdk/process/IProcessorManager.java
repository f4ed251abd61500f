package com.nd.sdp.userinfoview.sdk.process;

import android.support.annotation.CheckResult;
import android.support.annotation.MainThread;

/**
 * SDK 返回数据后执行的预处理器的管理器
 */

public interface IProcessorManager extends IProcessor {

    /**
     * 注册一个预处理器。
     *
     * @param processor   处理器
     * @param componentId 需要被处理的 componentId
     */
    @MainThread
    @CheckResult
    boolean register(IProcessor processor, String componentId);

    /**
     * 取消注册。
     *
     * @param processor 已经注册好的处理器
     * @return true：解除注册成功。false：解除注册失败。
     */
    @MainThread
    @CheckResult
    boolean unregister(IProcessor processor);
}
