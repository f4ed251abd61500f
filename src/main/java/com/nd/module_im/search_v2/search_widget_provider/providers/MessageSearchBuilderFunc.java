/*
 * Turns a search condition into a fresh SDK message search builder carrying a GroupMessageFilter
 * and the condition's offset and count. A new builder is made on every call, so no builder state
 * carries between searches.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;

import nd.sdp.android.im.core.im.search.MessageSearchBuilder;
import nd.sdp.android.im.sdk.im.message.search.IMessageSearchBuilder;
import rx.functions.Func1;

/**
 * Builds the SDK's message search for one page of the condition; group messages pass
 * GroupMessageFilter.
 */
class MessageSearchBuilderFunc implements Func1<ISearchCondition, IMessageSearchBuilder> {
    final MessageSearchProvider provider;
    final ISearchCondition condition;

    MessageSearchBuilderFunc(MessageSearchProvider provider, ISearchCondition condition) {
        this.provider = provider;
        this.condition = condition;
    }

    @Override
    public IMessageSearchBuilder call(ISearchCondition searchCondition) {
        // Paging comes from the condition passed to call, not the one given to the constructor,
        // and the filter receives this function.
        return new MessageSearchBuilder()
                .addFilter(new GroupMessageFilter(this))
                .setOffset(searchCondition.getOffset())
                .setCount(searchCondition.getCount());
    }
}
