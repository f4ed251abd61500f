/*
 * Picks an agent's display text: its name, or its uri when TextUtils.isEmpty finds the name null
 * or empty.
 */
package com.nd.module_im.contactCache.impl;

import android.text.TextUtils;

import nd.sdp.android.im.core.agent.AgentUser;

/**
 * 应用代理的显示名: 代理服务给出的名称, 没有时为代理的 uri.
 */
public class AgentDisplayNameImpl {
    public CharSequence getDisplayName(AgentUser user) {
        return TextUtils.isEmpty(user.getName()) ? user.getUri() : user.getName();
    }
}
