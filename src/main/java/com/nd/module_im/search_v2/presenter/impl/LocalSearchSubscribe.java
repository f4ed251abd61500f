/*
 * Runs the registry's local search for one query when subscribed, emits its result as a single
 * value, then completes. SearchPresenterImpl puts it first in each result stream.
 */
package com.nd.module_im.search_v2.presenter.impl;

import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.Subscriber;

class LocalSearchSubscribe implements Observable.OnSubscribe {
    final SearchPresenterImpl presenter;
    final String query;

    LocalSearchSubscribe(SearchPresenterImpl presenter, String query) {
        this.presenter = presenter;
        this.query = query;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void emit(Subscriber<? super Object> subscribe) {
        // Runs synchronously on the subscribing thread, which is the io scheduler in
        // SearchPresenterImpl.
        subscribe.onNext(presenter.registry.search(this.presenter.view.getContext(), this.query, true));
        subscribe.onCompleted();
    }

    @Override
    public void call(Object o) {
        emit((Subscriber<? super Object>) o);
    }
}
