/*
 * Produces, each time it is called, an Observable holding the tapped contact's user, read
 * synchronously from the UC user cache by numeric uid.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import com.nd.module_im.search_v2.item.PersonSearchItem;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.frame.exception.DaoException;

import rx.Observable;
import rx.functions.Func0;

/**
 * Looks the tapped contact up in the user cache, fetching it when not cached.
 */
class ContactLookupFunc implements Func0<Observable<User>> {
    final ContactSearchProvider provider;
    final PersonSearchItem item;

    ContactLookupFunc(ContactSearchProvider provider, PersonSearchItem item) {
        this.provider = provider;
        this.item = item;
    }

    @Override
    public Observable<User> call() {
        try {
            // The lookup blocks the calling thread, and a non-numeric user id throws
            // NumberFormatException out of call().
            return Observable.just(UCUserCacheManager.getInstance().userInfoSyncWithUid(Long.parseLong(item.getUserId())));
        } catch (DaoException e) {
            // A DaoException becomes an error emission rather than a throw.
            return Observable.error(e);
        }
    }
}
