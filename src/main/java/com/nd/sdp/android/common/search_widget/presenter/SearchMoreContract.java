package com.nd.sdp.android.common.search_widget.presenter;

import rx.Observable;

/**
 * The "more" screen: all results of one provider, page by page.
 */
public interface SearchMoreContract extends SearchContract {
    /**
     * Besides what the search screen's host is told, it gives the keywords to search: those for a
     * local search and those for a network search.
     */
    interface Callback extends SearchContract.Callback {
        Observable<String> getLocalSearchObservable();

        Observable<String> getNetSearchObservable();
    }

    interface View extends SearchContract.View {
        @Override
        Callback getCallback();

        void setLoadingMore(boolean loadingMore);

        void onSearchCompleted(String keyword);
    }

    void loadMore();
}
