/*
 * Chat-list entry for a group conversation, built on BaseRecentConversation, that changes several
 * outputs when GroupMessageChecker reports the group as a burn group. Each burn check parses
 * contactId to a long group id. For burn groups the preview becomes fixed text coloured by unread
 * state, prefixed by an @-mention tip, and the draft is replaced by an empty map. The displayed
 * name joins a burn flag, the base name and the user's own group nickname. In community mode a
 * long click is consumed at once, and the base long-click runs later only after an asynchronous
 * group-list check.
 */
package com.nd.module_im.im.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.nd.im.contactscache.ContactCache;
import com.nd.im.contactscache.ContactCacheType;
import com.nd.im.contactscache.DisplayResult;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.comppage.impl.CompPage_ChatList;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.group.burn.GroupMessageChecker;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.im.fragment.ChatFragment_BurnMsgGroup;
import com.nd.module_im.im.fragment.ChatFragment_Group;
import com.nd.module_im.im.util.ChatUtil;
import com.nd.sdp.im.common.utils.rx.RxJavaUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupMsgPolicy;
import nd.sdp.android.im.sdk.im.conversation.AtMeInfo;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.conversation.IConversationExt_At;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

/**
 * 群消息会话
 */
public class GroupRecentConversation extends BaseRecentConversation {
    public GroupRecentConversation(@NonNull IConversation conversation, @NonNull String contactId) {
        super(conversation, contactId);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // 阅后即焚群显示固定的提示内容
    @Override
    protected Observable<ArrayMap<String, Object>> getMessageInfo(final Context context, final ISDPMessage message, int nSummaryFlag) {
        // The contact id of a group entry is its numeric group id.
        final long gid = StringUtils.getLong(contactId);

        // The burn check runs once, when the observable is built, so a later change of group
        // policy does not switch an already-returned stream between the two branches.
        final boolean isBurnGroup = GroupMessageChecker.isBurnGroup(gid);
        // combineLatest emits only after all three sources have emitted, and again whenever the
        // time or unread count emits anew; the @-tip source emits a single value and completes.
        return isBurnGroup ? Observable.combineLatest(ChatUtil.getMsgTime(message)
                , getUnreadCount()
                , Observable.create(new Observable.OnSubscribe<CharSequence>() {
                    @Override
                    public void call(rx.Subscriber<? super CharSequence> subscriber) {
                        // @-mention state is read from the conversation's extra info, looked up by
                        // the message's conversation id at subscription time.
                        IConversationExt_At atExt = _IMManager.instance.getConversation(message.getConversationId())
                                .getExtraInfo(IConversationExt_At.class);
                        List<AtMeInfo> atMsgList = atExt == null ? null : atExt.getAtMsgList();
                        // With no pending @-mentions the tip is an empty string, so prepending it
                        // later adds nothing.
                        if (atMsgList == null || atMsgList.isEmpty()) {
                            subscriber.onNext("");
                        } else {
                            // The tip is the bracketed resource text followed by a full-width
                            // space, and the colour span covers the whole tip, brackets and space
                            // included.
                            String sAtTip = "[" + context.getString(R.string.im_chat_at_msg_tip_many) + "]　";
                            SpannableStringBuilder sb = new SpannableStringBuilder();
                            sb.append(sAtTip);
                            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.im_chat_someone_at_you)), 0, sAtTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            subscriber.onNext(sb);
                        }
                        subscriber.onCompleted();
                    }
                })
                , new rx.functions.Func3<CharSequence, Integer, CharSequence, ArrayMap<String, Object>>() {
                    @Override
                    public ArrayMap<String, Object> call(CharSequence time, Integer unreadCount, CharSequence atTip) {
                        // The result map carries the message, its formatted time and the built
                        // preview under the keys "msg", "time" and "content".
                        ArrayMap<String, Object> ret = new ArrayMap<>();
                        ret.put("msg", message);
                        ret.put("time", time);
                        SpannableStringBuilder draftBuilder = new SpannableStringBuilder();
                        CharSequence text;
                        // The unread count picks both the text and its colour: for example 3
                        // unread gives the new-message text in the unread colour, while 0 gives
                        // the plain text in the normal list colour.
                        if (unreadCount > 0) {
                            text = context.getString(R.string.im_chat_burn_msg_group_recent_contact_content_new_msg);
                        } else {
                            text = context.getString(R.string.im_chat_burn_msg_group_recent_contact_content);
                        }
                        draftBuilder.append(text);
                        if (unreadCount > 0) {
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.im_chat_burn_group_recent_content_unread_color));
                            draftBuilder.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chatlist_txt_color));
                            draftBuilder.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // The @-tip comes first and the burn-group text follows it in the final
                        // preview.
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        stringBuilder.append(atTip);
                        stringBuilder.append(draftBuilder);
                        ret.put("content", stringBuilder);
                        return ret;
                    }
                }) : super.getMessageInfo(context, message, nSummaryFlag);
    }

    /**
     * Emits true only for groups that are not burn groups; Observable.create defers the check, so
     * it is re-evaluated on each subscription rather than at construction.
     */
    @Override
    protected Observable<Boolean> getTrueObservable() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(rx.Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(!GroupMessageChecker.isBurnGroup(StringUtils.getLong(contactId)));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Resolves the group's display name from the group contact cache, then continues with the
     * keep-action display name once the first stream completes.
     */
    @Override
    @NonNull
    public Observable<CharSequence> getNameOrEmpty(Context context, boolean showNameToMask) {
        ContactCache groupCache = ContactCacheManagerProxy.getInstance().getCache(ContactCacheType.GROUP);

        Observable<DisplayResult> nameObservable = groupCache.getDisplayName(contactId);

        // When the name need not be shown to a mask, results whose first flag is false are dropped
        // before the text is taken.
        if (!showNameToMask) {
            nameObservable = nameObservable.filter(new rx.functions.Func1<DisplayResult, Boolean>() {
                @Override
                public Boolean call(DisplayResult nameInfo) {
                    return nameInfo.first;
                }
            });
        }

        // concatWith subscribes to the keep-action name only after the first stream completes, and
        // map keeps only the text part of each result.
        return nameObservable.concatWith(groupCache.getKeepActionDisplayName(ContactCacheType.GROUP, contactId))
                .map(new rx.functions.Func1<DisplayResult, CharSequence>() {
                    @Override
                    public CharSequence call(DisplayResult nameInfo) {
                        return nameInfo.second;
                    }
                });
    }

    /**
     * Builds the title as burn flag, then the base name, then the user's own nickname in this
     * group, recombined whenever any of the three emits.
     */
    @Override
    @NonNull
    public Observable<CharSequence> getName(final Context context, final int nNickFlag) {
        Observable<CharSequence> commonNickName = super.getName(context, nNickFlag);

        // The immediate empty string gives combineLatest a first value, so the title is not held
        // back while the real burn flag is fetched.
        Observable<CharSequence> burnFlag = Observable.merge(Observable.just("")
                , Observable.create(new Observable.OnSubscribe<CharSequence>() {
                    @Override
                    public void call(rx.Subscriber<? super CharSequence> subscriber) {
                        // The burn flag is looked up on the io scheduler and delivered on the
                        // Android main thread.
                        subscriber.onNext(GroupMessageChecker.getBurnFlag(contactId));
                        subscriber.onCompleted();
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()));

        Observable<CharSequence> myGroupNickName = com.nd.module_im.group.nick.GroupNickNameManager.getInstance().getMyGroupNickName(context, contactId, 20, nNickFlag, false);

        return Observable.combineLatest(commonNickName, burnFlag, myGroupNickName, new rx.functions.Func3<CharSequence, CharSequence, CharSequence, CharSequence>() {
            @Override
            public CharSequence call(CharSequence groupName, CharSequence showInburnGroup, CharSequence myGroupNickName) {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                // Order matters: with an empty flag the result is just the base name followed by
                // the nickname text.
                sb.append(showInburnGroup);
                sb.append(groupName);
                sb.append(myGroupNickName);
                return sb;
            }
        });
    }

    /**
     * 获取对话的类
     */
    @Override
    public Class<? extends ChatFragment> getChatClass() {
        // A cached Group decides by its message policy; only when the group is not in the cache
        // does the code fall back to GroupMessageChecker.
        ContactCache groupCache = ContactCacheManagerProxy.getInstance().getCache(ContactCacheType.GROUP);
        Group group = (Group) groupCache.getFromCache(contactId);
        if (null != group) {
            if (group.getMsgPolicy() == GroupMsgPolicy.Burn) {
                return ChatFragment_BurnMsgGroup.class;
            }
            return ChatFragment_Group.class;
        }
        final long gid = StringUtils.getLong(contactId);
        final boolean isBurnGroup = GroupMessageChecker.isBurnGroup(gid);
        return isBurnGroup ? ChatFragment_BurnMsgGroup.class : ChatFragment_Group.class;
    }

    /**
     * Burn groups emit one empty map so no draft is shown; other groups delegate to the base
     * draft, and the burn check is deferred to subscription time.
     */
    @Override
    public Observable<ArrayMap<String, Object>> getDraft(final Context context, final int nSummaryFlag) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(rx.Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(GroupMessageChecker.isBurnGroup(StringUtils.getLong(contactId)));
                subscriber.onCompleted();
            }
        }).concatMap(new rx.functions.Func1<Boolean, Observable<ArrayMap<String, Object>>>() {
            @Override
            public Observable<ArrayMap<String, Object>> call(Boolean isBurnGroup) {
                if (isBurnGroup) {
                    return Observable.just(new ArrayMap<String, Object>());
                } else {
                    return GroupRecentConversation.super.getDraft(context, nSummaryFlag);
                }
            }
        });
    }

    /**
     * Without community mode the base behaviour applies directly; otherwise the event is reported
     * as handled immediately and the base long-click may run later.
     */
    @Override
    public boolean onLongClick(final View v) {
        if (!CompPage_ChatList.isCommunityEnabled()) {
            return super.onLongClick(v);
        } else {
            GroupMessageChecker.getGroupList().map(new rx.functions.Func1<List<Group>, Boolean>() {
                @Override
                public Boolean call(List<Group> groupList) {
                    // The chatter URI is parsed as a group id and looked up in the list returned
                    // by GroupMessageChecker.getGroupList.
                    return GroupMessageChecker.isInGroupList(StringUtils.getLong(conversation.getChatterURI()), groupList);
                }
            }).compose(RxJavaUtils.<Boolean>applyDefaultSchedulers())
                    .subscribe(new rx.functions.Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // The base long-click runs only for groups absent from that list; an
                            // error from the check leaves the event consumed with no further
                            // action.
                            if (!aBoolean) {
                                GroupRecentConversation.super.onLongClick(v);
                            }
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
            return true;
        }
    }
}
