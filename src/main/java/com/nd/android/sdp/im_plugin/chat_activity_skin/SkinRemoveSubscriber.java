/*
 * Receives the result of a skin removal and passes each onNext value to onResult, a no-op hook for
 * subclasses; completion and errors are ignored.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin;

import com.nd.sdp.imapp.fix.Hack;

import rx.Subscriber;

/**
 * Description : 删除皮肤完成后触发的订阅者
 */
class SkinRemoveSubscriber extends Subscriber<Void> {
    final SkinCache skinCache;

    SkinRemoveSubscriber(SkinCache skinCache) {
        super();
        this.skinCache = skinCache;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * RemoveSkinAction emits one null, so onResult normally sees null once.
     */
    @Override
    public void onNext(Void aVoid) {
        onResult(aVoid);
    }

    /**
     * 最终结果的回调，默认不做处理
     */
    public void onResult(Void v) {

    }
}
