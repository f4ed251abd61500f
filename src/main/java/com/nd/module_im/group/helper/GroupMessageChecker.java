/*
 * Decides from a message's conversation id, not a gid, whether the message belongs to a local
 * group whose message policy is Burn.
 */
package com.nd.module_im.group.helper;

import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.group.enumConst.GroupMsgPolicy;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 消息所在的群是否为阅后即焚群.
 */
public final class GroupMessageChecker {
    private GroupMessageChecker() {
    }

    /** 消息的会话是本地已知的群, 且群的消息策略为阅后即焚 */
    public static boolean isBurnMsgGroup(ISDPMessage message) {
        Group group = MyGroups.INSTANCE.getGroupByConversationId(message.getConversationId());
        // A conversation with no local group gives false, so such messages are treated as
        // ordinary.
        return group != null && group.getMsgPolicy() == GroupMsgPolicy.Burn;
    }
}
