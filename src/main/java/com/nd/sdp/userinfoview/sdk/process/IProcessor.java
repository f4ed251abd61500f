package com.nd.sdp.userinfoview.sdk.process;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

/**
 * SDK 返回数据后执行的预处理器
 *
 * @see IProcessor#processor(UserInfo)
 */
public interface IProcessor {

    /**
     * 预处理返回数据的处理器，将在 SDK 自身处理完数据后，执行处理器。
     * <strong>除非你是自定义的 {@link IProcessorManager}。通常情况下，你不需要调用这个方法。</strong>
     *
     * @param userInfo 需要被预处理的数据。
     * @return 并返回预处理后的数据。
     * @see IProcessorManager
     */
    @WorkerThread
    @CheckResult
    UserInfo processor(@NonNull UserInfo userInfo);
}
