/*
 * Shared base for search presenters: it keeps the mode, auto-search flag, keyword and extra Bundle
 * given at construction, binds to a SearchContract.View, and runs searches as RxJava pipelines.
 * attachView must be called first, because it sets the view that every view-using helper here
 * reads, and it starts listening to input changes. startSearch takes the subclass's
 * createSearchObservable, filters it, debounces it and delivers it on the main thread. Subclasses
 * supply doSearch, showSearchResult and createSearchObservable, and store their running search in
 * searchSubscription so that cancelSearch and detachView can stop it.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.android.common.search_widget.R;
import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;
import com.nd.sdp.android.common.search_widget.provider.ISearchProviderConfig;
import com.nd.sdp.android.common.search_widget.section.HeaderSection;
import com.nd.sdp.android.common.search_widget.section.ProviderSection;
import com.nd.sdp.android.common.search_widget.utils.RxSchedulers;
import com.nd.sdp.im.common.utils.ParamUtils;

import hugo.weaving.DebugLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public abstract class BaseSearchPresenter<T> implements SearchContract {

    /**
     * The running search started by a subclass; it stays null until the first search, which is why
     * cancelSearch checks for null.
     */
    protected Subscription searchSubscription;
    private SearchContract.View view;
    protected SearchMode mode;
    protected boolean autoSearch;
    protected String keyword;
    protected Bundle extraParams;
    /**
     * Holds the input and startSearch subscriptions; once detachView unsubscribes it, RxJava
     * unsubscribes anything added later at once, so the presenter cannot be attached again.
     */
    protected rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    protected SearchMode currentMode;

    public BaseSearchPresenter(SearchMode defaultSearchMode, boolean autoDoSearch, String defaultKeyword,
                               Bundle bundle) {
        this.mode = defaultSearchMode;
        this.autoSearch = autoDoSearch;
        this.keyword = defaultKeyword;
        this.extraParams = bundle;
    }

    @DebugLog
    protected void cancelSearch() {
        if(searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
    }

    @Override
    public void attachView(BaseContract.View view) {
        ParamUtils.checkNotNull(view, "view == null");
        this.view = ParamUtils.checkInstanceOf(view, SearchContract.View.class, "view type error.");
        bindInputObservable();
    }

    /**
     * distinctUntilChanged stops repeated identical input values from reaching ViewInputAction.
     */
    private void bindInputObservable() {
        subscriptions.add(view.observeInput()
                .distinctUntilChanged()
                .subscribe(new ViewInputAction(this)));
    }

    @Override
    public void detachView() {
        subscriptions.unsubscribe();
        cancelSearch();
    }

    /**
     * TextUtils.isEmpty is also true for null; the source code is required because it is the key
     * under which sections are added and looked up.
     */
    protected ISearchProvider<T> checkProvider(ISearchProvider<T> provider) {
        if (TextUtils.isEmpty(provider.getSearchSourceCode())) {
            throw new IllegalStateException("provider source code empty.");
        }

        return provider;
    }

    /**
     * A null class means the name had no registered provider class. Both reflection failures are
     * logged and then fall through to the final throw, so this never returns null.
     */
    protected ISearchProvider<T> createProvider(Class<? extends ISearchProvider> clazz) {
        if (clazz == null) {
            throw new IllegalStateException("providerClass == null, has registered?");
        }

        try {
            return checkProvider((ISearchProvider<T>) clazz.newInstance());
        } catch (IllegalAccessException e) {
            Log.w("ContentValues", "newSearchProvider failed.", e);
        } catch (InstantiationException e) {
            Log.w("ContentValues", "newSearchProvider failed.", e);
        }

        throw new IllegalStateException(clazz.toString() + " can not create.");
    }

    @Override
    public void startSearch() {
        // The filter runs before debounce, so only values that pass are timed. A burst of
        // emissions closer than 100 ms apart yields just the last one, on the main thread.
        subscriptions.add(createSearchObservable()
                .filter(new SearchKeywordFilter(this))
                .debounce(100L, TimeUnit.MILLISECONDS)
                .observeOn(RxSchedulers.main())
                .subscribe(new StartSearchAction(this), new StartSearchErrorAction(this))
        );
    }

    /**
     * Emits the stored keyword once, and only if DefaultKeywordFilter passes it.
     */
    protected Observable<String> keywordObservable() {
        return Observable.just(keyword).filter(new DefaultKeywordFilter(this));
    }

    protected abstract void doSearch(SearchMode searchMode, String keyword);

    protected abstract void showSearchResult(List<String> result);

    protected abstract Observable<String> createSearchObservable();

    /**
     * Unchecked cast of whatever the adapter holds under this source code; callers treat null as
     * "no section yet".
     */
    protected ProviderSection<T> getSectionView(String sourceCode) {
        return (ProviderSection<T>) view.getSectionAdapter().getSection(sourceCode);
    }

    /**
     * Never returns null; when no Bundle was given, each call returns a new empty one, so writes
     * to it are not kept.
     */
    protected Bundle getExtraParams() {
        if (extraParams == null) {
            return new Bundle();
        } else {
            return extraParams;
        }
    }

    protected void resetView() {
        view.setBackgroundColorRes(R.color.search_widget_background);
        view.hideEmptyView();
        view.getSectionAdapter().removeAllSections();
        view.notifyDataChanged();
    }

    /**
     * Returns without change if either list or the title is empty. The first list is the source
     * codes, which the click listener receives. The section always goes under the fixed tag
     * "NET_SEARCH_SECTION_TAG".
     */
    protected void addSection(List<String> sections, List<String> searchSourceNames, String sectionTitle) {
        if (ParamUtils.isListEmpty(sections)
                || ParamUtils.isListEmpty(searchSourceNames)
                || TextUtils.isEmpty(sectionTitle)) {
            return;
        }

        HeaderSection section = new HeaderSection(sections, searchSourceNames, sectionTitle, R.layout.search_widget_header_section);
        section.setOnSectionClickListener(new NetSectionClickListener(this, sections));
        section.setExpandable(false);
        view.addSection("NET_SEARCH_SECTION_TAG", section);
        view.notifyDataChanged();
        view.hideProgress();
    }

    /**
     * Checks the v1, then v2, then v3 config interface, and treats 0 as unset. A provider
     * implementing none of them gives 3, one returning 0 gives 3, and one returning 5 gives 5.
     */
    protected int getSectionItemCount(ISearchProvider provider) {
        int count = 0;
        if (provider instanceof ISearchProviderConfig) {
            count = ((ISearchProviderConfig) provider).getDefaultSectionItemCount();
        } else if (provider instanceof com.nd.sdp.android.common.search_widget.provider.v2.ISearchProviderConfig) {
            count = ((com.nd.sdp.android.common.search_widget.provider.v2.ISearchProviderConfig) provider).getDefaultSectionItemCount();
        } else if (provider instanceof com.nd.sdp.android.common.search_widget.provider.v3.ISearchProviderConfig) {
            count = ((com.nd.sdp.android.common.search_widget.provider.v3.ISearchProviderConfig) provider).getDefaultSectionItemCount();
        }

        if (count == 0) {
            count = 3;
        }

        return count;
    }
}
