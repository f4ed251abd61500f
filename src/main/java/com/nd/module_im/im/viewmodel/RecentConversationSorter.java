/*
 * Last step of the recent-conversation pipeline. It takes the pair produced by
 * PspRecentConversationBuilder and the plugin step, sorts the pair's second list by natural order,
 * and returns that list alone, dropping the raw conversation list.
 */
package com.nd.module_im.im.viewmodel;

import android.support.v4.util.Pair;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Collections;
import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.IConversation;

class RecentConversationSorter implements rx.functions.Func1 {
    final RecentConversationListProvider provider;

    RecentConversationSorter(RecentConversationListProvider provider) {
        this.provider = provider;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<IRecentConversation> sortRecent(Pair<List<IConversation>, List<IRecentConversation>> input) {

        // The sort is in place, so the list held by the pair is itself reordered. If it is still
        // the builder's 300-item subList view, the backing list is reordered too.
        Collections.sort(input.second);
        return input.second;
    }

    @Override
    public Object call(Object input) {
        return sortRecent((Pair<List<IConversation>, List<IRecentConversation>>) input);
    }
}
