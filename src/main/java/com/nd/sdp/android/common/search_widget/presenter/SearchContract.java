/*
 * Contract between a search presenter and its screen. The presenter reads typed text from
 * observeInput, fills the screen through SectionAdapter sections, and shows or hides the progress
 * and empty views. It reports to the host through the view's Callback.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.content.Context;

import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.section.Section;
import com.nd.sdp.android.common.search_widget.section.SectionAdapter;

import java.util.List;

import rx.Observable;

public interface SearchContract extends BaseContract {

    /**
     * What the search screen's host is told.
     */
    interface Callback {
        void onSearchResult(List<String> result);

        /**
         * Asks the host to show all results of one provider, given the provider's name and search
         * mode.
         */
        void showMore(String sourceCode, SearchMode mode);
    }

    interface View extends BaseContract.View {
        Context getContext();

        Observable<String> observeInput();

        SectionAdapter getSectionAdapter();

        void addSection(String tag, Section section);

        void notifyDataChanged();

        void setBackgroundColorRes(int colorRes);

        void showProgress();

        void hideProgress();

        void hideEmptyView();

        void showEmptyView();

        Callback getCallback();
    }

    /**
     * Begins searching; both activities call it right after attachView.
     */
    void startSearch();
}
