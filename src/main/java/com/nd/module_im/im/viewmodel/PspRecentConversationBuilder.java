/*
 * Builds the recent-conversation entries from a raw conversation list, as a map step in
 * RecentConversationListProvider's pipeline. Conversations of accounts tagged TYPE_SUB fold into
 * one group entry based on the newest of them. Other conversations with messages become entries
 * through the provider's factory, and a community group entry is added when enabled. The result is
 * sorted, capped at 300, and returned alongside the raw list.
 */
package com.nd.module_im.im.viewmodel;

import android.support.v4.util.Pair;

import com.nd.module_im.appFactoryComponent.comppage.impl.CompPage_ChatList;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.enumConst.OfficialAccountType;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.psp.PspCacheManager;

class PspRecentConversationBuilder implements rx.functions.Func1 {
    final RecentConversationListProvider provider;

    PspRecentConversationBuilder(RecentConversationListProvider provider) {
        this.provider = provider;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Pair<List<IConversation>, List<IRecentConversation>> buildRecentList(List<IConversation> conversations) {
        // The TYPE_SUB account list is read once per call and reused in the inner loop for every
        // conversation.
        List<OfficialAccountDetail> subPspAccounts = PspCacheManager.getInstance().getPspByTag(OfficialAccountType.TYPE_SUB);

        IConversation latestPspConversation = null;
        List<IRecentConversation> result = new ArrayList<>();
        for (IConversation conv: conversations) {
            // A last message time of 0 skips the conversation completely; it is neither listed nor
            // folded.
            if (conv.getLastMsgTime() == 0) {
                continue;
            }

            String convId = conv.getConversationId();
            boolean hasFound = false;
            for (OfficialAccountDetail psp: subPspAccounts) {
                // Matching is by conversation id, and the loop stops at the first matching
                // account. hasFound is set in both branches, so a folded conversation never also
                // appears on its own.
                if (psp.getConv_id().equals(convId)) {
                    if (latestPspConversation == null) {
                        // 如果第一次被选中
                        latestPspConversation = conv;
                        hasFound = true;
                    } else {
                        // 已经选中了几个了，有最新的信息, 就替换最新的信息
                        if (conv.getLastMsgTime() > latestPspConversation.getLastMsgTime()) {
                            latestPspConversation = conv;
                        }
                        hasFound = true;
                    }
                    break;
                }
            }

            if (!hasFound) {
                // 如果没有找到, 增加最新的会话
                if (! provider.isDepartmentGroup(conv)) { // 如果是部门群也不要添加
                    try {
                        IRecentConversation recentConversation = provider.factory.create(conv);
                        result.add(recentConversation);
                    } catch (RecentConversationFactory.CreateRecentConversationException e) {

                    }
                }
            }
        }

        if (latestPspConversation != null) {
            // Only one folded entry is added, built from the newest matching conversation.
            result.add(provider.factory.createSubPspGroup(latestPspConversation));
        }

        if (CompPage_ChatList.isCommunityEnabled()) {
            result.add(provider.factory.createCommunityGroup());
        }
        // Entries use their natural ordering, so the folded and community entries are placed by
        // the same rule as the rest.
        Collections.sort(result);

        // Example: 350 entries keep the first 300 after sorting. subList returns a view backed by
        // result, not a copy.
        if (result.size() > 300) {
            return new Pair<>(conversations, result.subList(0, 300));
        }

        return new Pair<>(conversations, result);
    }

    @Override
    public Object call(Object input) {
        @SuppressWarnings("unchecked")
        List<IConversation> conversations = (List<IConversation>) input;
        return buildRecentList(conversations);
    }
}
