package com.nd.module_im.notification;

import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.functions.Func1;

class SameMessageFilter implements Func1 {
    final MessageNotifier notifier;

    SameMessageFilter(final MessageNotifier notifier) {
        this.notifier = notifier;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(final Object o) {
        return matches((ISDPMessage) o);
    }

    public Boolean matches(final ISDPMessage message) {
        // Reads notifier.message when the filter runs. The message must be non-null; a null
        // notifier.message gives false.
        return message.equals(notifier.message);
    }
}
