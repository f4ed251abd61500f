/*
 * Keeps a view for replaced message text; getReplaceObservable hands the text back unchanged.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.impl;

import android.support.v4.util.Pair;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

/**
 * 消息文字的多语言替换. 本程序的消息不带多语言内容, 文字原样给出.
 */
public class MultiLanguageItemPresenter {
    public interface View {
        void setRealContent(CharSequence s);
    }

    private final View mView;

    public MultiLanguageItemPresenter(View view) {
        mView = view;
    }

    public static Observable<Pair<Boolean, CharSequence>> getReplaceObservable(ISDPMessage message, CharSequence text) {
        // Emits one (true, text) pair and completes; the message is not read.
        return Observable.just(Pair.create(true, text));
    }
}
