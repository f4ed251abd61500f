/*
 * An Observable source that, on each subscription, asks the owning SearchCounter's provider for
 * contacts matching the keyword, using the application context. It emits the returned value
 * untyped, exactly once, and then completes.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import com.nd.module_im.IMGlobalVariable;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.Subscriber;

class LocalContactSubscriber implements Observable.OnSubscribe<Object> {
    final BaseSearchProvider.SearchCounter owner;
    final String keyword;

    LocalContactSubscriber(BaseSearchProvider.SearchCounter owner, String keyword) {
        this.owner = owner;
        this.keyword = keyword;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {
        loadContact(subscriber);
    }

    private void loadContact(Subscriber<? super Object> subscriber) {
        // The value from searchContacts is forwarded as-is, null included; true is passed as
        // given.
        subscriber.onNext(owner.provider.searchContacts(
                IMGlobalVariable.getContext(),
                keyword,
                true));
        // Completion follows the single onNext, so each subscription yields one value at most.
        subscriber.onCompleted();
    }
}
