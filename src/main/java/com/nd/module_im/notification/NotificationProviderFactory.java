/*
 * Maps a message to the NotificationProvider that will build its notification data.
 */
package com.nd.module_im.notification;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

public interface NotificationProviderFactory {
    NotificationProvider createProvider(ISDPMessage message);
}
