/*
 * Picks, from the "cmd" field of a system message's parsed JSON, the group presenter that produces
 * its display text, and wraps that presenter's content observable in a SystemMessageRenderer.
 * Callers reach the single instance through getInstance. Each createRenderer call builds a fresh
 * presenter, so messages share nothing but the constant EMPTY pair. Unknown commands yield null,
 * so callers must check the result before calling render.
 */
package com.nd.module_im.systemMessage;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.common.SysMsgJson;
import com.nd.module_im.group.level.GroupLevelDegradePresenter;
import com.nd.module_im.group.level.GroupLevelUpgradePresenter;
import com.nd.module_im.group.member.GroupInfoPresenter;
import com.nd.module_im.group.member.GroupQuitPresenter;
import com.nd.module_im.group.member.MemberAddedPresenter;
import com.nd.module_im.group.member.MemberListPresenter;
import com.nd.module_im.group.member.OperatorNamePresenter;
import com.nd.module_im.group.sysmsg.MembersNamePresenter;
import com.nd.module_im.group.sysmsg.PermChangePresenter;
import com.nd.module_im.group.sysmsg.RoleNameChangePresenter;
import com.nd.module_im.group.sysmsg.RoleResetPresenter;
import com.nd.module_im.group.sysmsg.SingleMemberNamePresenter;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.sysMsg.BaseSysMsgItemPresenter;

import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;

import rx.Observable;
import rx.functions.Func1;

/**
 * 按系统消息 JSON 的 "cmd" 选出显示它的群消息 presenter; 不认识的消息没有 renderer.
 * presenter 给不出文字时显示空文字.
 */
public final class SystemMessageRendererFactory {
    private static final SystemMessageRendererFactory INSTANCE = new SystemMessageRendererFactory();
    /**
     * Stands in for missing content: it is marked fully fetched (true) and its text is empty.
     */
    private static final Pair<Boolean, CharSequence> EMPTY = Pair.create(true, (CharSequence) "");

    public static SystemMessageRendererFactory getInstance() {
        return INSTANCE;
    }

    public SystemMessageRenderer createRenderer(Context context, SystemMessageImpl message, BaseSysMsgItemPresenter.View view) {
        // optString gives an empty string when the key is missing, so the switch never receives
        // null and such messages fall to the default branch.
        String cmd = SysMsgJson.parse(message).optString("cmd");
        switch (cmd) {
            case "GROUP_INFO_CHANGED":
                return of(new GroupInfoPresenter(context, message, view).getContentObservable());
            case "GROUP_QUIT":
                return of(new GroupQuitPresenter(context, message, view).getContentObservable());
            case "GROUP_MEMBER_ADDED":
                return of(new MemberAddedPresenter(context, message, view).getContentObservable());
            case "GROUP_MEMBER_REMOVED":
                return of(new MemberListPresenter(context, message, view).getContentObservable());
            case "GROUP_DISMISSED":
                return of(new OperatorNamePresenter(context, message, view).getContentObservable());
            case "GROUP_LEVEL_UPGRADE":
                return of(new GroupLevelUpgradePresenter(context, message, view).getContentObservable());
            case "GROUP_LEVEL_DEGRADE":
                return of(new GroupLevelDegradePresenter(context, message, view).getContentObservable());
            // The role commands from here on call getDisplayContent rather than
            // getContentObservable. Either way the result must be an Observable of (fully fetched,
            // text) pairs, which is what of accepts.
            case "GROUP_ROLE_MEMBERS":
                return of(new MembersNamePresenter(context, message, view).getDisplayContent());
            case "GROUP_ROLE_CHANGE":
                return of(new SingleMemberNamePresenter(context, message, view).getDisplayContent());
            case "GROUP_ROLE_PERM_CHANGE":
                return of(new PermChangePresenter(context, message, view).getDisplayContent());
            case "GROUP_ROLE_NAME_CHANGE":
                return of(new RoleNameChangePresenter(context, message, view).getDisplayContent());
            case "GROUP_ROLE_RESET":
                return of(new RoleResetPresenter(context, message, view).getDisplayContent());
            // Any other command, a missing one included, has no renderer: the caller gets null,
            // not a renderer of empty text.
            default:
                return null;
        }
    }

    /**
     * Only wraps the observable; map subscribes to nothing. Each render call returns a new mapped
     * observable over the same source.
     */
    private static SystemMessageRenderer of(final Observable<Pair<Boolean, CharSequence>> content) {
        return new SystemMessageRenderer() {
            @Override
            public Observable<Pair<Boolean, CharSequence>> render() {
                // A presenter that returned a null observable still renders, as a single EMPTY
                // pair.
                if (content == null) {
                    return Observable.just(EMPTY);
                }
                return content.map(new Func1<Pair<Boolean, CharSequence>, Pair<Boolean, CharSequence>>() {
                    @Override
                    public Pair<Boolean, CharSequence> call(Pair<Boolean, CharSequence> pair) {
                        // Each null pair the presenter emits becomes EMPTY. For example, emissions
                        // (false, "A") then null reach the caller as (false, "A") then (true, "").
                        return pair == null ? EMPTY : pair;
                    }
                });
            }
        };
    }
}
