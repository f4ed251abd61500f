/*
 * Contract between the search screen and its presenter: the presenter drives the screen through
 * SearchView2, and the screen calls start, search, loadMore and stop.
 */
package com.nd.module_im.search_v2.presenter;

import android.content.Context;

import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.smartcan.accountclient.core.Organization;

public interface SearchPresenter {

    interface SearchView2 {
        Context getContext();

        void showLoading();
        void showOrganization(Organization organization);

        void showError(Throwable e);

        void showEmpty(boolean success);

        /**
         * Takes one item per call, not a whole result list.
         */
        void showResult(SearchItem item);

        void hideLoading();
        void setLoadingMore(boolean loadingMore);
    }

    void start();

    void search(String query);

    void loadMore();

    void stop();

    void loadOrganization();
}
