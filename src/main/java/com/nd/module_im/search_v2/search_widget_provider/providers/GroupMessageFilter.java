/*
 * Decides whether a searched message stays in the message search results. A group-chat message is
 * dropped when its group is missing from the local group list or uses the Burn message policy;
 * every other message passes.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.core.im.search.filter.IMessageSearchFilter;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.group.enumConst.GroupMsgPolicy;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.search.ISearchedMessage;

class GroupMessageFilter implements IMessageSearchFilter {
    final MessageSearchBuilderFunc parent;

    GroupMessageFilter(MessageSearchBuilderFunc parent) {
        this.parent = parent;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean isValid(ISearchedMessage msg) {
        if (msg.getEntityGroupType() == EntityGroupType.GROUP) {
            // The chatter URI is parsed as the numeric group id, so a non-numeric value throws
            // NumberFormatException out of isValid.
            Group group = MyGroups.INSTANCE.getLocalGroupByGid(Long.parseLong(msg.getChatterUri()));
            // A group unknown locally excludes the message; no remote lookup is attempted here.
            if (group == null) {
                return false;
            }
            if (group.getMsgPolicy() == GroupMsgPolicy.Burn) {
                return false;
            }
        }
        // Messages that are not group messages reach here without any check.
        return true;
    }
}
