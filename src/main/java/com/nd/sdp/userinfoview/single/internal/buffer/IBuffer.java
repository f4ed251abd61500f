/*
 * Takes one uid's request for info in a component with extra params, and must be called on the
 * main thread.
 */
package com.nd.sdp.userinfoview.single.internal.buffer;

import android.support.annotation.MainThread;

import java.util.Map;

/**
 * 请求缓冲：合并短时间内的请求，批量取数据
 */
public interface IBuffer {
    @MainThread
    void postRequest(String component, long uid, Map<String, String> extraParams, int count);
}
