package com.nd.sdp.android.common.search_widget.presenter;

import android.util.Log;
import android.util.Pair;

import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;

import rx.Subscriber;
import rx.subjects.ReplaySubject;

/**
 * Feeds one provider's results into its subject. A failing provider only ends its own subject, so
 * the other sections still arrive.
 */
class SectionResultSubscriber extends Subscriber {
    final SearchSectionPresenter presenter;
    final ISearchProvider provider;
    final ReplaySubject<Pair> subject;

    SectionResultSubscriber(SearchSectionPresenter presenter, ISearchProvider provider, ReplaySubject subject) {
        this.presenter = presenter;
        this.provider = provider;
        this.subject = subject;
    }

    @Override
    public void onNext(Object o) {
        subject.onNext((Pair) o);
    }

    @Override
    public void onError(Throwable e) {
        Log.w("SectionSearchFragmentPr", "search failed, source " + provider.getSearchSourceCode(), e);
        subject.onCompleted();
    }

    @Override
    public void onCompleted() {
        subject.onCompleted();
    }
}
