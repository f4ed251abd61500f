/*
 * Receives the result of a skin clear and forwards each onNext value to onResult, which subclasses
 * override; completion and errors are ignored.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin;

import com.nd.sdp.imapp.fix.Hack;

import rx.Subscriber;

/**
 * Description : 清理成功后触发的订阅者
 */
class SkinClearSubscriber extends Subscriber<Void> {
    final SkinCache skinCache;

    SkinClearSubscriber(SkinCache skinCache) {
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
     * The value is normally null, since the clear emits a single null.
     */
    @Override
    public void onNext(Void aVoid) {
        onResult(aVoid);
    }

    /**
     * 最终结果的回调，默认不做处理
     * @param v 一般情况下该参数为null
     */
    public void onResult(Void v){

    }
}
