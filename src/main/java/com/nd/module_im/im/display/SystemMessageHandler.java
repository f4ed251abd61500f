/*
 * Delegates system-message display text to a renderer built by SystemMessageRendererFactory. It
 * emits empty text when the message is null, is not an ISystemMessage, or has no renderer.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.systemMessage.SystemMessageRenderer;
import com.nd.module_im.systemMessage.SystemMessageRendererFactory;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.ISystemMessage;

import rx.Observable;

public class SystemMessageHandler extends RecallTextBuilder {
    public SystemMessageHandler() {
        // 仅引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getRecallPayload(Context context, ISDPMessage message) {
        Observable<Pair<Boolean, CharSequence>> ret = null;
        if (message == null) {
            ret = Observable.just(Pair.create(true, (CharSequence)""));
        }
        else if (message instanceof ISystemMessage) {
            // The cast requires the ISystemMessage to be a SystemMessageImpl, and null is passed
            // as the factory's third argument.
            SystemMessageRenderer renderer = SystemMessageRendererFactory.getInstance()
                    .createRenderer(context, (SystemMessageImpl) message, null);
            if (renderer == null) {
                ret = Observable.just(Pair.create(true, (CharSequence)""));
            }
            else {
                // The renderer's Observable is returned as is, so its Pair values, including the
                // Boolean member, come from the renderer rather than being fixed to true.
                ret = renderer.render();
            }
        }
        else {
            ret = Observable.just(Pair.create(true, (CharSequence)""));
        }

        return ret;
    }
}
