/*
 * RxJava predicate that lets a message through only while the global session mode setting is on;
 * the message itself is not inspected.
 */
package com.nd.module_im.notification;

import com.nd.module_im.common.singleton.SessionSettings;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.functions.Func1;

class SessionModeFilter implements Func1 {
    final MessageNotifier notifier;

    SessionModeFilter(final MessageNotifier notifier) {
        this.notifier = notifier;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(final Object o) {
        // The raw Func1 needs this cast, so any input that is not a message throws
        // ClassCastException.
        return matches((ISDPMessage) o);
    }

    public Boolean matches(final ISDPMessage message) {
        // The singleton is read on every call, so a change to the setting applies to the next
        // message without rebuilding the filter.
        return SessionSettings.getInstance().getSessionMode() == SessionSettings.SESSION_MODE_ON;
    }
}
