/*
 * Static checks on SDK messages for the chat and chat-list code: whether a message's conversation
 * is a group, recall state, shake control messages, and a display time string. Nothing is stored;
 * isGroupMessage and getMsgTime read the SDK or the clock on each call.
 */
package com.nd.module_im.im.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Observable;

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
        // A message whose conversation the SDK does not have counts as not a group message.
        return conversation != null && conversation.getEntityGroupTypeValue() == EntityGroupType.GROUP.getValue();
    }

    public static boolean isRecalled(ISDPMessage message) {
        // null counts as not recalled.
        return message != null && message.isRecalled();
    }

    /** 抖一抖消息 */
    public static boolean isShake(ISDPMessage message) {
        return message instanceof IControlMessage && ((IControlMessage) message).getControlType() == ControlType.SHAKING;
    }

    /** 抖一抖消息的通知要振动 */
    public static boolean shouldVibrate(ISDPMessage message) {
        return isShake(message);
    }

    /**
     * 会话列表的消息时间: the time of day for a message of today, else the date. A message time holds
     * the seconds in its upper 32 bits.
     */
    public static Observable<CharSequence> getMsgTime(ISDPMessage message) {
        // The unsigned shift drops the low 32 bits and keeps the result positive; a time of
        // 1500000000L << 32 gives 1500000000000 ms.
        long millis = (message.getTime() >>> 32) * 1000;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Year and day of year must both match, so the same date a year earlier is not today; both
        // calendars use the default time zone.
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return Observable.<CharSequence>just(new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd", Locale.getDefault()).format(new Date(millis)));
    }

    /** Only my own sent messages show whether they were read. */
    public static boolean isIgnoreReadStatus(ISDPMessage message) {
        // Messages from others return true, so their read status is ignored.
        return !message.isFromSelf();
    }
}
