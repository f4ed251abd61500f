/*
 * Base for the group-role system message suppliers. The constructor parses the message JSON once
 * into mMsgJson. Each subclass then builds its display text from that JSON in getDisplayContent
 * and emits a pair: whether the text is fully fetched, and the text.
 */
package com.nd.module_im.sysmsg;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.common.SysMsgJson;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.sysMsg.BaseSysMsgItemPresenter;

import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;

import org.json.JSONObject;

import rx.Observable;

/**
 * 群角色类系统消息的内容: 子类把消息的 JSON 转成 (是否已取全, 文字).
 */
public abstract class BaseSysMsgSupplier {
    protected final Context mContext;
    protected final JSONObject mMsgJson;

    public BaseSysMsgSupplier(Context context, SystemMessageImpl sysMsg, BaseSysMsgItemPresenter.View view) {
        mContext = context;
        mMsgJson = SysMsgJson.parse(sysMsg);
    }

    public abstract Observable<Pair<Boolean, CharSequence>> getDisplayContent();
}
