package com.nd.module_im.im.util;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.enumConst.ControlType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.IControlMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 聊天消息的判断.
 */
public final class ChatUtil {
    private ChatUtil() {
    }

    /** 消息所在会话是群会话 */
    public static boolean isGroupMessage(ISDPMessage message) {
        IConversation conversation = _IMManager.instance.getConversation(message.getConversationId());
        return conversation != null && conversation.getEntityGroupTypeValue() == EntityGroupType.GROUP.getValue();
    }

    public static boolean isRecalled(ISDPMessage message) {
        return message != null && message.isRecalled();
    }

    /** 抖一抖消息 */
    public static boolean isShake(ISDPMessage message) {
        return message instanceof IControlMessage && ((IControlMessage) message).getControlType() == ControlType.SHAKING;
    }
}
