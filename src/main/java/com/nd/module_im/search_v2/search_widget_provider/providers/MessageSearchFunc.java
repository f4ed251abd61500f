/*
 * The second stage of MessageSearchProvider's pipeline. It receives the message search builder
 * made by the preceding map step and returns that builder's asynchronous search for the
 * condition's keyword, which the provider's flatMap then flattens.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.search.IMessageSearchBuilder;
import nd.sdp.android.im.sdk.im.message.search.ISearchResult;

import rx.Observable;
import rx.functions.Func1;

class MessageSearchFunc implements Func1<IMessageSearchBuilder, Observable<ISearchResult>> {
    final MessageSearchProvider provider;
    final ISearchCondition condition;

    MessageSearchFunc(MessageSearchProvider provider, ISearchCondition condition) {
        this.provider = provider;
        this.condition = condition;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<ISearchResult> call(IMessageSearchBuilder iMessageSearchBuilder) {
        // Called once per builder emitted upstream; the returned observable's results replace the
        // builder in the stream.
        return searchKeyword(iMessageSearchBuilder);
    }

    private Observable<ISearchResult> searchKeyword(IMessageSearchBuilder iMessageSearchBuilder) {
        // The keyword is read from the condition when the function runs, not when it is
        // constructed.
        return iMessageSearchBuilder.search(condition.getKeyword());
    }
}
