/*
 * Drives the screen that lists one provider's full results. attachView looks the provider up by
 * name in SearchManager's map and settles the mode, so it must run before doSearch, loadMore or
 * detachView, which all use provider. doSearch runs the first request and loadMore asks for the
 * next page at the offset of the items already shown; both deliver results, errors and completion
 * on the main thread. addListData creates the provider's section from the first non-empty list and
 * appends every later one to it. The hasMore field gates loadMore.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.android.common.search_widget.SearchManager;
import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;
import com.nd.sdp.android.common.search_widget.section.ProviderSection;
import com.nd.sdp.android.common.search_widget.utils.ListUtils;
import com.nd.sdp.android.common.search_widget.utils.RxSchedulers;
import com.nd.sdp.im.common.utils.ParamUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Lists all results of one provider, created by name from SearchManager, 20 at a time. In ALL
 * mode it shows one local section and offers the network search of the same provider.
 */
public class SearchMorePresenter<T> extends BaseSearchPresenter<T> implements SearchMoreContract {

    /**
     * Each loadMore request asks for this many items, and the same size is handed to both
     * load-more actions together with the collected page.
     */
    static final int PAGE_SIZE = 20;

    /**
     * The attached view under its narrower contract; set in attachView.
     */
    SearchMoreContract.View view;
    /** The provider whose results are listed. */
    ISearchProvider<T> provider;
    /**
     * Whether loadMore may fetch another page; doSearch sets it false in ALL mode and true in any
     * other mode.
     */
    boolean hasMore;
    /**
     * Key into SearchManager's provider map, read in attachView.
     */
    private final String providerName;

    public SearchMorePresenter(String providerName, SearchMode mode, String keyword, Bundle extraParams,
                               boolean autoSearch) {
        super(mode, autoSearch, keyword, extraParams);
        this.providerName = providerName;
    }

    @Override
    public void attachView(BaseContract.View view) {
        super.attachView(view);
        // Throws IllegalArgumentException when the view does not implement
        // SearchMoreContract.View; by then the base class has already attached it.
        this.view = ParamUtils.checkInstanceOf(view, SearchMoreContract.View.class, "view type error.");
        // Looks the provider up by name and passes it through createProvider.
        provider = createProvider(SearchManager.INSTANCE.getSearchProviderMap().get(providerName));
        // A null mode from the constructor means the provider's own search mode is used.
        currentMode = mode == null ? provider.getSearchMode() : mode;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Releases the provider after the base class has detached.
        provider.onDestroy();
    }

    /** Used only for logging. */
    String joinSourceCodes(ISearchProvider<T> provider) {
        return provider == null ? "no provider" : provider.getSearchSourceCode();
    }

    @Override
    protected void doSearch(SearchMode searchMode, String keyword) {
        // A null or empty keyword, or no mode, starts nothing and leaves the progress untouched.
        if (TextUtils.isEmpty(keyword) || searchMode == null) {
            return;
        }
        Log.d("SearchMoreFragmentPrese", "doSearch provider " + joinSourceCodes(provider)
                + ", search mode " + searchMode.getDesc() + ", keyword " + keyword);
        view.showProgress();
        // more pages are looked for until one comes back short; ALL mode shows one section only
        hasMore = SearchMode.ALL != currentMode;
        // The keyword becomes a condition for searchMode and goes to the net or local search
        // function; the subscription is kept in searchSubscription so the base class can cancel
        // it.
        searchSubscription = Observable.just(keyword)
                .filter(new NonEmptyKeywordFilter(this))
                .map(new KeywordConditionFunc(this, searchMode))
                .flatMap(SearchMode.NET == searchMode ? new ConditionSearchFunc(this) : new LocalConditionSearchFunc(this))
                .observeOn(RxSchedulers.main())
                .subscribe(new SearchResultAction(this), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the completion action does not run, because Rx never
                        // completes after an error, so only the progress is hidden.
                        Log.w("SearchMoreFragmentPrese", "search failed.", throwable);
                        view.hideProgress();
                    }
                }, new SearchCompletedAction(this, keyword));
    }

    /**
     * Loads the page after the items shown, while the last page was full.
     */
    @Override
    public void loadMore() {
        // Nothing is loaded while hasMore is false or once the keyword has been cleared.
        if (!hasMore || TextUtils.isEmpty(keyword)) {
            return;
        }
        ProviderSection<T> section = getSectionView(provider.getSearchSourceCode());
        // Gathers this page's items across all emissions so the error and completion actions can
        // see what arrived.
        final List<T> page = new ArrayList<T>();
        view.setLoadingMore(true);
        searchSubscription = Observable.just(keyword)
                .map(new PagedKeywordFunc(this, section == null ? 0 : section.getItems().size(), PAGE_SIZE))
                .flatMap(SearchMode.NET == currentMode ? new ConditionSearchFunc(this) : new LocalConditionSearchFunc(this))
                .doOnNext(new Action1<List<T>>() {
                    @Override
                    public void call(List<T> data) {
                        page.addAll(data);
                    }
                })
                .observeOn(RxSchedulers.main())
                .subscribe(new SearchResultAction(this), new LoadMoreErrorAction(this, page, PAGE_SIZE),
                        new LoadMoreCompleteAction(this, page, PAGE_SIZE));
    }

    /**
     * Subscribed on the io scheduler, so the provider's search starts off the calling thread.
     */
    Observable<List<T>> searchProviders(ISearchProvider<T> provider, ISearchCondition condition) {
        return Observable.just(provider)
                .flatMap(new ProviderSearchFunc(this, condition))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Appends a page to the provider's section. In ALL mode the section shows its default count
     * and its "more" row opens the local list.
     */
    void addListData(List<T> data, ISearchProvider<T> provider) {
        // A null or empty list changes nothing: no section is created and the empty view stays as
        // it is.
        if (ParamUtils.isListEmpty(data)) {
            return;
        }
        ProviderSection<T> section = getSectionView(provider.getSearchSourceCode());
        if (section == null) {
            // The first list creates the section; e.g. in ALL mode with a count of 3 and 5 items,
            // 3 are kept and the more row shows, while any other mode keeps all 5 items and shows
            // no more row.
            boolean all = SearchMode.ALL == currentMode;
            int count = getSectionItemCount(provider);
            section = new ProviderSection<T>(provider, new ArrayList<T>(all ? ListUtils.limit(data, count) : data));
            section.setHasMore(all && data.size() > count);
            // A tap on the section's more row goes to LocalItemClickListener.
            section.setOnItemClickListener(new LocalItemClickListener(this));
            view.addSection(provider.getSearchSourceCode(), section);
        } else {
            // Later lists are appended to the same list the section draws from, so
            // notifyDataChanged shows them.
            section.getItems().addAll(data);
        }
        view.hideEmptyView();
        view.notifyDataChanged();
    }

    @Override
    protected void showSearchResult(List<String> result) {
        // With no host callback, the list of result sources is dropped.
        if (view.getCallback() != null) {
            view.getCallback().onSearchResult(result);
        }
    }

    @Override
    protected Observable<String> createSearchObservable() {
        // Searches start both from the keyword stream and from what ProviderSourceFunc emits for
        // this provider, whichever arrives first.
        return Observable.merge(keywordObservable(),
                Observable.just(provider).flatMap(new ProviderSourceFunc(this)));
    }
}
