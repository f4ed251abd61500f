package com.nd.module_im.notification;

import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.functions.Func1;

class SameMessageFilter implements Func1 {
    final MessageNotifier provider;

    SameMessageFilter(final MessageNotifier provider) {
        this.provider = provider;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(final Object o) {
        return matches((ISDPMessage) o);
    }

    public Boolean matches(final ISDPMessage message) {
        // Reads provider.message when the filter runs. The message must be non-null; a null
        // provider.message gives false.
        return message.equals(provider.message);
    }
}
