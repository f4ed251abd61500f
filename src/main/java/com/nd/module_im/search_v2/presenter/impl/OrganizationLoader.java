/*
 * Loads the current user's organisation for the search screen as a one-shot Observable, preferring
 * the VORG version when it can be fetched. SearchPresenterImpl subscribes to it on the io
 * scheduler and hands the result to OrganizationResultHandler on the main thread.
 */
package com.nd.module_im.search_v2.presenter.impl;

import android.text.TextUtils;

import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.module_im.IMGlobalVariable;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.Organization;

import nd.sdp.android.im.core.utils.NetWorkUtils;

import rx.Observable;
import rx.Subscriber;

class OrganizationLoader implements Observable.OnSubscribe {
    final SearchPresenterImpl presenter;

    OrganizationLoader(SearchPresenterImpl presenter) {
        this.presenter = presenter;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void emit(Subscriber<? super Organization> subscribe) {
        try {
            Organization org = UCManager.getInstance().getCurrentUser().getUser().getOrganization();
            // The VORG lookup is tried only with a network connection and a non-empty VORG name;
            // otherwise the user's own organisation is emitted.
            if (NetWorkUtils.isNetworkAvaiable(IMGlobalVariable.getContext())
                    && !TextUtils.isEmpty(VORGManager.getInstance().getVORGName())) {
                subscribe.onNext(VORGManager.getInstance().getOrganization(org.getOrgId()));
            } else {
                subscribe.onNext(org);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the lookup chain is passed to onError.
            subscribe.onError(e);
        } finally {
            subscribe.onCompleted();
        }
    }

    @Override
    public void call(Object o) {
        emit((Subscriber<? super Organization>) o);
    }
}
