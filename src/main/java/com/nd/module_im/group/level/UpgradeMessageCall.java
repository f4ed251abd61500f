/*
 * Builds the display text for a group-level upgrade system message when its observable is
 * subscribed. Unlike the downgrade path there is a single template, filled with the group name,
 * the new level number and the new level name. The subscriber gets one Pair of true and the text,
 * then completion; any exception in parsing or formatting is printed and passed to onError.
 */
package com.nd.module_im.group.level;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.core.restful.ClientResourceUtils;

import nd.sdp.android.im.sdk.group.level.Dispatch.DispatchGroupLevelUpgrade;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 群等级升级消息体
 */

class UpgradeMessageCall implements Observable.OnSubscribe {
    final GroupLevelUpgradePresenter presenter;
    final JSONObject json;
    final Context context;

    UpgradeMessageCall(GroupLevelUpgradePresenter presenter, JSONObject json, Context context) {
        this.presenter = presenter;
        this.json = json;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Object t) {
        emitResult((Subscriber) t);
    }

    public void emitResult(Subscriber<? super Pair<Boolean, CharSequence>> subscriber) {
        try {
            // A null group or setting in the parsed object makes the chained getters below throw a
            // NullPointerException, which the catch turns into onError.
            DispatchGroupLevelUpgrade dispatchGroupLevelUpgrade = ClientResourceUtils.stringToObj(json.toString(), DispatchGroupLevelUpgrade.class);
            String content = context.getString(R.string.im_chat_group_level_upgrade, dispatchGroupLevelUpgrade.getGroup().getGroupName(),
                    dispatchGroupLevelUpgrade.getSetting().getLevelNum(), dispatchGroupLevelUpgrade.getSetting().getLevelName());
            // The first element is always true here; failure travels only through onError.
            subscriber.onNext(Pair.create(true, content));
            subscriber.onCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }
}
