/*
 * Combines an unread count, a pair holding a conversation end-time extension, and the latest
 * message into an (ads icon, ads text) pair for a conversation title, as an RxJava Func3. call
 * casts the three raw inputs and hands them to buildArticleAds, which
 * PspConversationViewModel.getBigTitle uses as its combiner.
 */
package com.nd.module_im.im.viewmodel;

import android.support.v4.util.Pair;

import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.conversation.IConversationExt_EndTime;
import nd.sdp.android.im.sdk.im.message.IArticleMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.messageHeader.MessageHeader_EndTime;

class ArticleAdsMapper implements rx.functions.Func3 {
    final PspConversationViewModel viewModel;

    ArticleAdsMapper(PspConversationViewModel viewModel) {
        this.viewModel = viewModel;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(Object o, Object o2, Object o3) {
        return buildArticleAds((Integer) o, (Pair<IConversationExt_EndTime, Boolean>) o2, (ISDPMessage) o3);
    }

    public Pair<String, String> buildArticleAds(Integer integer, Pair<IConversationExt_EndTime, Boolean> pair, ISDPMessage msg) {
        Pair<String, String> right;
        // Any failed check yields a pair of two empty strings, so callers never receive null. To
        // pass, the message must be an unread article message, the conversation's end-time
        // extension must be present and valid, and the message's own end-time header must be
        // valid. The checks short-circuit left to right, so getHeader runs only after the others
        // pass.
        if (!(msg instanceof IArticleMessage) || msg.isRead() || pair.first == null || !pair.first.isValid() || !msg.getHeader(MessageHeader_EndTime.class).isValid()) {
            right = new Pair<>("", "");
        } else {
            String adsIcon = ((IArticleMessage) msg).getAdsIcon();
            String adsContent = ((IArticleMessage) msg).getAds();
            right = new Pair<>(adsIcon, adsContent);
        }
        return right;
    }
}
