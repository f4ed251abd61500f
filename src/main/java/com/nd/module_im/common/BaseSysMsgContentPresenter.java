/*
 * Holds what a system message's displayed content is built from: the constructor parses the
 * message's raw text once through SysMsgJson, and each subclass turns mJson into an observable of
 * (complete flag, text).
 */
package com.nd.module_im.common;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.sysMsg.BaseSysMsgItemPresenter;

import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;

import org.json.JSONObject;

import rx.Observable;

/**
 * 系统消息内容: 子类把消息的 JSON 转成 (是否已取全, 文字).
 */
public abstract class BaseSysMsgContentPresenter {
    protected final Context mContext;
    protected final JSONObject mJson;

    public BaseSysMsgContentPresenter(Context context, SystemMessageImpl iMessage, BaseSysMsgItemPresenter.View view) {
        mContext = context;
        // SysMsgJson.parse never returns null, so subclasses can read mJson directly; text that
        // isn't JSON leaves it an empty object.
        mJson = SysMsgJson.parse(iMessage);
    }

    public abstract Observable<Pair<Boolean, CharSequence>> getContentObservable();
}
