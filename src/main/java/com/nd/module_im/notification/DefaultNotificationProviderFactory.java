/*
 * Chooses the provider that builds the notification data for one incoming message. Burn-message
 * group messages get a GroupNotificationProvider and all others an AgentNotificationProvider.
 */
package com.nd.module_im.notification;

import com.nd.module_im.group.helper.GroupMessageChecker;
import com.nd.module_im.notification.provider.AgentNotificationProvider;
import com.nd.module_im.notification.provider.GroupNotificationProvider;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

public class DefaultNotificationProviderFactory implements NotificationProviderFactory {
    public DefaultNotificationProviderFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public NotificationProvider createProvider(final ISDPMessage message) {
        // The check runs on every call, so each message gets a new provider bound to it. The agent
        // provider also covers non-agent conversations by falling back to the plain chat intent.
        return GroupMessageChecker.isBurnMsgGroup(message) ? new GroupNotificationProvider(message)
                : new AgentNotificationProvider(message);
    }
}
