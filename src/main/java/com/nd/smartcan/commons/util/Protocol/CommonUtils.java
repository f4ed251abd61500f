/*
 * Parses event strings of the form "<protocol>@<name>" and decides whether an event should go to a
 * given protocol type. Both parts are split at the last "@" and trimmed. An absent or blank prefix
 * means the event goes to every type. AppFactoryEventManger relies on getEventProtocol and
 * isEventSend.
 */
package com.nd.smartcan.commons.util.Protocol;

/**
 * 协议分发工具类
 */
public final class CommonUtils {
    /**
     * 事件协议与事件名之间的分隔符
     */
    public static final String IDENTIFIER = "@";
    /**
     * HTTP类型标识
     */
    public static final String HTTP = "http";
    /**
     * CMP类型标识
     */
    public static final String CMP = "cmp";
    /**
     * REACT类型标识
     */
    public static final String REACT = "react";

    /**
     * Public, although every member is static, so instances can be created but carry no state.
     */
    public CommonUtils() {

    }

    /**
     * 获取去除协议前缀后的事件名
     *
     * @param eventName 事件名
     * @return 事件名
     */
    public static String getEventName(final String eventName) {
        String currEventName = eventName;

        if (eventName != null) {
            final String trimmed = eventName.trim();
            if (trimmed.length() > 0) {
                // lastIndexOf splits at the final "@", so "a@b@c" yields the name "c".
                int index = trimmed.lastIndexOf(IDENTIFIER);
                if (index >= 0) {
                    // "  cmp @ tap " trims to "cmp @ tap", index is 4, result "tap"; with no "@"
                    // the input is returned untrimmed, and null stays null.
                    currEventName = trimmed.substring(index + 1, trimmed.length()).trim();
                }
            }
        }

        return currEventName;
    }

    /**
     * 获取事件的协议类型
     *
     * @param eventName 事件名
     * @return 事件协议类型，无协议前缀时为null
     */
    public static String getEventProtocol(final String eventName) {
        String protocol = null;

        if (eventName != null) {
            final String trimmed = eventName.trim();
            if (trimmed.length() > 0) {
                int index = trimmed.lastIndexOf(IDENTIFIER);
                if (index >= 0) {
                    // "a@b@c" yields the protocol "a@b"; "@x" yields an empty protocol, which
                    // isEventSend treats like no prefix.
                    protocol = trimmed.substring(0, index).trim();
                }
            }
        }

        return protocol;
    }

    /**
     * 协议分发方法，判断事件是否发送给指定类型
     *
     * @param currProtocol 事件所属协议
     * @param findProtocol 需检测的类型
     * @return 判断结果
     */
    public static boolean isEventSend(final String currProtocol, final String findProtocol) {
        // A blank target type never matches, whatever the event's prefix.
        if (findProtocol == null || findProtocol.trim().length() <= 0) {
            return false;
        }

        // Missing or blank prefixes broadcast to all types.
        if (currProtocol == null) {
            return true;
        }

        final String currProtocolTrim = currProtocol.trim();
        if (currProtocolTrim.length() <= 0) {
            return true;
        }

        // This is a substring test, so the prefix "http,react" matches both HTTP and REACT, and
        // "https" also matches "http".
        return currProtocolTrim.contains(findProtocol.trim());
    }

    /**
     * 判断事件是否发送给REACT类型
     */
    public static boolean isEventSendReact(final String eventName) {
        // This tests the extracted protocol prefix for "react", so "react@x" matches.
        // A null name matches.
        return isEventSend(getEventProtocol(eventName), REACT);
    }

    /**
     * 判断事件是否发送给HTTP类型
     */
    public static boolean isEventSendHttp(final String eventName) {
        return isEventSend(getEventProtocol(eventName), HTTP);
    }

    /**
     * 判断事件是否发送给CMP类型
     */
    public static boolean isEventSendCMP(final String eventName) {
        return isEventSend(getEventProtocol(eventName), CMP);
    }


}
