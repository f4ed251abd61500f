/*
 * Runs the search screen's queries against the registry's providers with RxJava. Each search call
 * cancels running work and pushes a normalised query into a debounced subject. A search builds one
 * ordered stream: local registry results first, then each provider in turn, flattened, filtered
 * and transformed before reaching the view on the main thread. loadedCount, advanced by local
 * pages, is the offset loadMore pages from.
 */
package com.nd.module_im.search_v2.presenter.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.module_im.search_v2.presenter.SearchPresenter;
import com.nd.module_im.search_v2.provider.SearchProvider;
import com.nd.module_im.search_v2.registry.SearchProviderRegistry;
import com.nd.module_im.search_v2.util.SearchTextUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class SearchPresenterImpl implements SearchPresenter {

    final SearchView2 view;
    final SearchProviderRegistry registry;
    private final ArrayList<SearchProvider> providers;

    HashSet<String> seenKeys = new HashSet<>();
    /**
     * Sum of local provider result sizes for the current query, added by SearchSourceSubscribe on
     * the io thread; used as the next page's offset.
     */
    int loadedCount;
    SearchProvider localProvider;
    private String query;
    private Subscription searchSubscription;
    private Subscription loadMoreSubscription;
    Subscription organizationSubscription;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private final PublishSubject<String> queries = PublishSubject.create();

    public SearchPresenterImpl(SearchView2 view, SearchProviderRegistry registry) {
        this.view = view;
        this.registry = registry;
        providers = this.registry.getProviders();
        // Ends with the first provider whose isLocal is true, or null when there is none.
        for (SearchProvider provider : providers) {
            localProvider = provider.isLocal() ? provider : null;
            if (localProvider != null) {
                break;
            }
        }

        // Rapid typing yields one search: each new query restarts the 500 ms timer, and the query
        // that survives is handled by QueryAction on the main thread.
        queries.debounce(500, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new QueryAction(this), new QueryErrorAction(this));
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    final void runSearch(@NonNull String query) {
        view.showLoading();
        loadedCount = 0;
        seenKeys = new HashSet<>();
        this.query = query;
        // Providers are searched on the io scheduler and results delivered on the main thread; the
        // subscription joins the composite so that search and stop can cancel it.
        searchSubscription = searchProviders(Observable.from(providers), this.query, 0).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new SearchNextAction(this), new SearchErrorAction(this), new SearchCompletedAction(this));
        subscriptions.add(searchSubscription);
    }


    @NonNull
    private Observable<SearchItem> searchProviders(Observable<SearchProvider> providers, String query, int offset) {
        final Observable<List<? extends SearchItem>> localResult = searchLocal(query);
        // concat and concatMap keep order and subscribe to one source at a time, so local results
        // come first and a slow provider delays every provider after it.
        return Observable.concat(localResult, providers.concatMap(new SearchSourceMapper(this,  query, offset)))
                .concatMap(new ResultListFlattener(this))
                .filter(new ResultItemFilter(this))
                .concatMap(new ResultItemTransformer(this));
    }

    private Observable<List<? extends SearchItem>> searchLocal(String query) {
        return Observable.create(new LocalSearchSubscribe(this,  query)).map(new ListCastMapper(this));

    }

    @Override
    public void loadMore() {
        // Captured before subscribing because loadedCount grows as the new page arrives; e.g.
        // after a first page of 20 local hits, this page skips 20 and the completion step still
        // receives 20.
        final int skipCount = loadedCount;
        loadMoreSubscription = searchProviders(Observable.just(localProvider), query, skipCount).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new LoadMoreNextAction(this), new LoadMoreErrorAction(this), new LoadMoreCompletedAction(this, skipCount));
        subscriptions.add(loadMoreSubscription);
    }


    @Override
    public void search(String query) {
        if(subscriptions != null && !subscriptions.isUnsubscribed()){
            // An unsubscribed CompositeSubscription also unsubscribes anything added later, so new
            // work needs a fresh one.
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();
        query = SearchTextUtils.normalize(query);
        queries.onNext(query);
    }

    @Override
    public void start() {
        // query holds the last value passed to runSearch, so a restarted screen repeats that
        // search.
        if (!TextUtils.isEmpty(query)) {
            search(query);
        }
    }

    @Override
    public void loadOrganization() {
        // Loads once per presenter; stop does not clear this field, so later calls do nothing.
        if (organizationSubscription == null){
            organizationSubscription = Observable.create(new OrganizationLoader(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new OrganizationResultHandler(this));
        }
    }

    @Override
    public void stop() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        if (organizationSubscription != null) {
            organizationSubscription.unsubscribe();
        }
    }
}
