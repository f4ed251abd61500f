/*
 * Sends an analytics event id and its label through MobclickAgent, taking the IM SDK's global
 * context so callers need not pass one.
 */
package com.nd.module_im.common.helper.aop;

import com.umeng.analytics.MobclickAgent;

import nd.sdp.android.im.core.IMSDKGlobalVariable;

/**
 * IM 的统计事件: 事件名和它的标签交给统计.
 */
public final class EventAspect {
    private EventAspect() {
    }

    public static void triggerEvent(String eventId, String label) {
        MobclickAgent.onEvent(IMSDKGlobalVariable.getContext(), eventId, label);
    }
}
