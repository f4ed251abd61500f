/*
 * Contact cache for official accounts, keyed by account uri. It holds nothing itself; each call
 * asks OfficialAccountWrapper for the followed account, so clear has nothing to drop. get and
 * getDisplayName run that lookup inside Observable.fromCallable, so it happens on subscription and
 * each emits one result flagged by whether the account was found.
 */
package com.nd.module_im.contactCache.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nd.im.contactscache.ContactCache;
import com.nd.im.contactscache.ContactCacheType;
import com.nd.im.contactscache.ContactResult;
import com.nd.im.contactscache.DisplayResult;

import java.util.concurrent.Callable;

import nd.sdp.android.im.contact.psp.OfficialAccountWrapper;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import rx.Observable;

/**
 * 公众号的联系人缓存: 由公众号 uri 取 IM SDK 中关注的公众号, 公众号名为显示名; 取不到时显示 uri.
 */
public class PspContactCache implements ContactCache<OfficialAccountDetail> {
    @Override
    public void clear() {
    }

    @NonNull
    @Override
    public Observable<ContactResult<OfficialAccountDetail>> get(@NonNull final String uri) {
        return Observable.fromCallable(new Callable<ContactResult<OfficialAccountDetail>>() {
            @Override
            public ContactResult<OfficialAccountDetail> call() {
                OfficialAccountDetail psp = getFromCache(uri);
                // A missing account still yields a result, with flag false and a null value,
                // rather than an error.
                return new ContactResult<>(psp != null, psp);
            }
        });
    }

    @Nullable
    @Override
    public OfficialAccountDetail getFromCache(@NonNull String uri) {
        return OfficialAccountWrapper.getOfficialAccountByUri(uri);
    }

    @NonNull
    @Override
    public Observable<DisplayResult> getDisplayName(@NonNull final String uri) {
        return Observable.fromCallable(new Callable<DisplayResult>() {
            @Override
            public DisplayResult call() {
                OfficialAccountDetail psp = getFromCache(uri);
                // An account with no name is handled like a missing one, so the text falls back to
                // the uri and is never null.
                if (psp == null || psp.getPsp_name() == null) {
                    return new DisplayResult(false, uri);
                }
                return new DisplayResult(true, psp.getPsp_name());
            }
        });
    }

    /**
     * Completes at once with no item, so a subscriber waiting for name updates gets none.
     */
    @Override
    public Observable<DisplayResult> getKeepActionDisplayName(ContactCacheType type, String uri) {
        // 公众号改名不会推到本应用, 首个名字之后没有更新
        return Observable.empty();
    }
}
