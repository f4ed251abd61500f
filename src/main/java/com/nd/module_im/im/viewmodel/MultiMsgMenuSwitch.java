/*
 * Lets an implementer say whether the multi-message selection menu is enabled.
 */
package com.nd.module_im.im.viewmodel;

/**
 * 是否启用多选消息的菜单
 */
public interface MultiMsgMenuSwitch {
    boolean enableMultMsgActivityMenu();
}
