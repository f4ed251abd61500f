/*
 * OnSubscribe source for SubPspFoldedConversation.delete. On subscription it removes, by id
 * through the IM manager, each conversation returned by
 * ConversationUtils.getAllSubPspRecentConversation. It then signals completion without emitting
 * any items.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.module_im.im.util.ConversationUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;

import rx.Observable;

class SubPspConversationRemover implements Observable.OnSubscribe {
    final SubPspFoldedConversation foldedConversation;

    SubPspConversationRemover(SubPspFoldedConversation foldedConversation) {
        this.foldedConversation = foldedConversation;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void removeSubPspConversations(rx.Subscriber<? super Void> iSubscriber) {

        List<IConversation> subPspConversations = ConversationUtils.getAllSubPspRecentConversation();
        for (IConversation conv: subPspConversations) {
            _IMManager.instance.removeConversation(conv.getConversationId());
        }

        // onCompleted is the only signal on success. An exception thrown by a removal stops the
        // loop, and Observable.create routes it to the subscriber's onError, which is ErrorLogger
        // in delete.
        iSubscriber.onCompleted();
    }

    @Override
    public void call(Object tSubscriber) {
        removeSubPspConversations((rx.Subscriber<? super Void>) tSubscriber);
    }
}
