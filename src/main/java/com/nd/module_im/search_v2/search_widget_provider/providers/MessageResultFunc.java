/*
 * Maps an SDK message search result to its list of found messages, with no filtering, sorting or
 * paging of its own.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;

import java.util.List;

import nd.sdp.android.im.sdk.im.message.search.ISearchResult;
import nd.sdp.android.im.sdk.im.message.search.ISearchedMessage;
import rx.functions.Func1;

class MessageResultFunc implements Func1<ISearchResult, List<ISearchedMessage>> {
    final MessageSearchProvider provider;
    final ISearchCondition condition;

    MessageResultFunc(MessageSearchProvider provider, ISearchCondition condition) {
        this.provider = provider;
        this.condition = condition;
    }

    @Override
    public List<ISearchedMessage> call(ISearchResult result) {
        // Whatever getSearchedMessages returns, null included, passes on as is.
        return result.getSearchedMessages();
    }
}
