/*
 * Subscriber that shows each organization it receives in the view and passes any error to the
 * view's error display; completion changes nothing.
 */
package com.nd.module_im.search_v2.presenter.impl;

import com.nd.smartcan.accountclient.core.Organization;

import rx.Subscriber;

class OrganizationResultHandler extends Subscriber<Organization> {
    final SearchPresenterImpl presenter;

    OrganizationResultHandler(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(Organization organization) {
        presenter.view.showOrganization(organization);
    }

    @Override
    public void onError(Throwable e) {
        presenter.view.showError(e);
    }

    @Override
    public void onCompleted() {
    }
}
