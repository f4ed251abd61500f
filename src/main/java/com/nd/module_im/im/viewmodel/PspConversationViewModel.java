/*
 * View model for a recent conversation with a PSP account, looked up through
 * OfficialAccountWrapper, that supplies its name, menu, sort up-time and title ads as observables.
 * Names come from the PSP contact cache. The up-time combines the base value with a weight flag
 * from PspWeightCheckSubscriber and PspWeightLookup, through MaxLongSelector. Title pairs come
 * from ArticleAdsMapper, fed by unread count, end-time changes and the latest message.
 */
package com.nd.module_im.im.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.view.View;

import com.nd.im.contactscache.ContactCache;
import com.nd.im.contactscache.ContactCacheType;
import com.nd.im.contactscache.DisplayResult;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.im.viewmodel.sort.PspSortRule;
import com.nd.module_im.psp.ui.activity.ChatFragment_Psp;
import com.nd.module_im.viewInterface.chatlist.menu.DeleteAction;
import com.nd.module_im.viewInterface.chatlist.menu.MarkReadAction;
import com.nd.module_im.viewInterface.chatlist.menu.MenuAction;
import com.nd.module_im.viewInterface.chatlist.menu.MenuDialog;
import com.nd.module_im.viewInterface.chatlist.menu.OfficialAccountAction;
import com.nd.module_im.viewInterface.chatlist.menu.SetTopAction;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;

import nd.sdp.android.im.contact.psp.OfficialAccountWrapper;
import nd.sdp.android.im.contact.psp.PspInitPublisher;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.conversation.IConversationExt_EndTime;

import rx.Observable;

public class PspConversationViewModel extends BaseRecentConversation {

    public PspConversationViewModel(@NonNull IConversation conversation, @NonNull String contactId) {
        super(conversation, contactId);
        // Appends PspSortRule to the sortRules list inherited from the base class, after super has
        // run.
        sortRules.add(new PspSortRule());
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    public Observable<CharSequence> getNameOrEmpty(Context context, boolean isForGlobalSearch) {
        ContactCache pspCache = ContactCacheManagerProxy.getInstance().getCache(ContactCacheType.PSP);
        Observable<DisplayResult> original = pspCache.getDisplayName(contactId);
        // Outside global search, results whose first flag is false are dropped. Global search
        // keeps every result from the first lookup.
        if (!isForGlobalSearch) {
            original = original.filter(new DisplayNameFlagExtractor(this));
        }
        // concatWith subscribes to the keep-action name only after the first source completes.
        // Each DisplayResult is then turned into text by DisplayResult.toText.
        return original.concatWith(pspCache.getKeepActionDisplayName(ContactCacheType.PSP, contactId)).map(DisplayResult.toText());
    }

    @Override
    public Class<? extends ChatFragment> getChatClass() {
        return ChatFragment_Psp.class;
    }

    @Override
    public boolean onLongClick(View v) {
        ArrayList<MenuAction> actions = new ArrayList<>();
        int unreadNum = conversation.getUnreadMessageAmount();
        OfficialAccountDetail psp = OfficialAccountWrapper.getOfficialAccountByUri(contactId);
        // Mark-read is offered only when three things hold: there are unread messages, the account
        // is known, and its type is not "SUB". The constant is the receiver of equals, so a null
        // type simply fails the last check.
        if (unreadNum > 0 && null != psp && !"SUB".equals(psp.getType())) {
            actions.add(new MarkReadAction(this));
        }
        // The account action needs the looked-up detail, so it is left out when the lookup returns
        // null.
        if (null != psp) {
            actions.add(new OfficialAccountAction(psp));
        }
        // Set-top and delete are always offered. Returning true consumes the long click.
        actions.add(new SetTopAction(this));
        actions.add(new DeleteAction(this));
        MenuDialog.show(v.getContext(), actions);
        return true;
    }

    @Override
    public Observable<Long> getUpTime() {
        // combineLatest emits only after both sources have emitted once. After that it emits the
        // larger value whenever either changes. Example: base 0 with flag 1 yields 1.
        return Observable.combineLatest(super.getUpTime(), readWeightFlag(), new MaxLongSelector(this));
    }


    private Observable<Long> readWeightFlag() {

        // Merges a one-shot check, run on the io scheduler, with a lookup that reruns each time
        // the PSP init publisher emits an account list. The flag is therefore recomputed when that
        // data is published.
        return Observable.merge(
                Observable.create(new PspWeightCheckSubscriber(this)).subscribeOn(rx.schedulers.Schedulers.io()),
                PspInitPublisher.INTSANCE.getInitPublisher().map(new PspWeightLookup(this)));
    }

    @Override
    public Observable<Pair<String, String>> getBigTitle() {
        // Read once to seed the stream with the current extension, which may be null; later
        // changes arrive through getExtObservable merged after it.
        IConversationExt_EndTime endTime = conversation.getExtraInfo(IConversationExt_EndTime.class);


        // Nothing is emitted until all three sources have emitted. From then on, each change to
        // the unread count, the end-time extension or the latest message recomputes the ads pair.
        return Observable.combineLatest(
                getUnreadCount(),
                Observable.just(new Pair<IConversationExt_EndTime, Boolean>(endTime, false)).mergeWith(conversation.getExtObservable(IConversationExt_EndTime.class)),
                conversation.getLatestMsg(),
                new ArticleAdsMapper(this));

    }


}
