/*
 * Turns the JSON payload of a group-level downgrade system message into one line of display text
 * for an RxJava observable. The presenter wraps an instance in Observable.create, and each
 * subscription runs call, which parses the JSON into a DispatchGroupLevelDegrade and picks a
 * localized template by its cause value. The subscriber receives one Pair of true and the text,
 * then completion. Any exception, including a NullPointerException from a null nested object in
 * the chained getters, is printed and sent to onError instead.
 */
package com.nd.module_im.group.level;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.core.restful.ClientResourceUtils;

import nd.sdp.android.im.sdk.group.level.Dispatch.DispatchGroupLevelDegrade;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 群等级降级消息体
 */

class DegradeMessageCall implements Observable.OnSubscribe {
    final GroupLevelDegradePresenter presenter;
    final JSONObject json;
    final Context context;

    DegradeMessageCall(GroupLevelDegradePresenter presenter, JSONObject json, Context context) {
        this.presenter = presenter;
        this.json = json;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Object t) {
        // The class implements the raw OnSubscribe type, so the argument arrives as Object and is
        // cast here; the work runs on whatever thread subscribes.
        emitResult((Subscriber) t);
    }

    public void emitResult(Subscriber<? super Pair<Boolean, CharSequence>> subscriber) {
        try {
            DispatchGroupLevelDegrade dispatchGroupLevelDegrade = ClientResourceUtils.stringToObj(json.toString(), DispatchGroupLevelDegrade.class);
            // The empty default never reaches the subscriber, because the if/else chain below
            // assigns content on every path.
            String content = "";
            // Cause 0 uses the five-argument template: previous level number and name, group name,
            // then new level number and name, in that order.
            if (dispatchGroupLevelDegrade.getCause() == 0) {
                content = context.getString(R.string.im_chat_group_level_degrade_modify, dispatchGroupLevelDegrade.getLastSetting().getLevelNum(),
                        dispatchGroupLevelDegrade.getLastSetting().getLevelName(), dispatchGroupLevelDegrade.getGroup().getGroupName(),
                        dispatchGroupLevelDegrade.getSetting().getLevelNum(), dispatchGroupLevelDegrade.getSetting().getLevelName());
            } else if (dispatchGroupLevelDegrade.getCause() == 2 /*自然周期到期*/) {
                content = context.getString(R.string.im_chat_group_level_degrade_expire, dispatchGroupLevelDegrade.getGroup().getGroupName(),
                        dispatchGroupLevelDegrade.getSetting().getLevelNum(), dispatchGroupLevelDegrade.getSetting().getLevelName());
            } else {
                // Any cause other than 0 or 2 falls here; it takes the same three arguments as the
                // cause-2 template.
                content = context.getString(R.string.im_chat_group_level_degrade_unqualify, dispatchGroupLevelDegrade.getGroup().getGroupName(),
                        dispatchGroupLevelDegrade.getSetting().getLevelNum(), dispatchGroupLevelDegrade.getSetting().getLevelName());
            }
            // On this path the first element is always true; failure is reported only through
            // onError.
            subscriber.onNext(Pair.create(true, content));
            subscriber.onCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }
}
