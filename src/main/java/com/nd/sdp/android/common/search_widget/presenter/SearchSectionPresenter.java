/*
 * Presenter that shows results grouped into one section per provider. On attach, it creates each
 * named provider from the SearchManager registry and sorts it into the local or net list, with ALL
 * providers going into both, then picks currentMode. doSearch builds a condition, starts every
 * provider of the chosen list on the io scheduler, and merges their results into one stream
 * observed on the main thread. onProviderResult adds or tops up each provider's section, capped at
 * its preview count. detachView cancels the subscriptions and calls onDestroy once per provider.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.nd.sdp.android.common.search_widget.SearchManager;
import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;
import com.nd.sdp.android.common.search_widget.section.ProviderSection;
import com.nd.sdp.android.common.search_widget.utils.ListUtils;
import com.nd.sdp.android.common.search_widget.utils.RxSchedulers;
import com.nd.sdp.im.common.utils.ParamUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class SearchSectionPresenter<T> extends BaseSearchPresenter<T> implements SectionContract {

    /**
     * The same object as the base class's view, kept under the SectionContract.View type for
     * section calls.
     */
    SectionContract.View searchView;

    /**
     * LOCAL and ALL providers, filled by attachView.
     */
    private List<ISearchProvider<T>> localProviders = new ArrayList<ISearchProvider<T>>();

    /**
     * NET and ALL providers, filled by attachView.
     */
    List<ISearchProvider<T>> netProviders = new ArrayList<ISearchProvider<T>>();
    /**
     * Registry keys; must be non-null when attachView runs, because registerProviders iterates
     * over them.
     */
    private List<String> providerNames;

    public SearchSectionPresenter(List<String> providerNames, SearchMode mode, String keyword,
                                  Bundle extraParams, boolean autoSearch) {
        super(mode, autoSearch, keyword, extraParams);
        this.providerNames = providerNames;
        this.mode = mode;
        this.keyword = keyword;
        this.autoSearch = autoSearch;
    }

    @Override
    public void attachView(BaseContract.View view) {
        super.attachView(view);
        ParamUtils.checkNotNull(view, "view == null");
        searchView = ParamUtils.checkInstanceOf(view, SectionContract.View.class, "view type error.");

        registerProviders(providerNames);
        // An explicit mode wins. With a null mode the presenter uses LOCAL if any local provider
        // exists, otherwise NET; so if every provider is NET and the mode is null, the result is
        // NET.
        currentMode = mode == null ? (localProviders.isEmpty() ? SearchMode.NET : SearchMode.LOCAL) : mode;
    }

    private void registerProviders(List<String> providerNames) {
        for (String name : providerNames) {
            // If the registry has no class for the name, createProvider receives null and throws,
            // aborting attachView.
            ISearchProvider<T> provider
                = createProvider(SearchManager.INSTANCE.getSearchProviderMap().get(name));

            // A provider whose getSearchMode() returns null makes this enum switch throw
            // NullPointerException.
            switch (provider.getSearchMode()) {
                case LOCAL:
                    localProviders.add(provider);
                    break;

                case NET:
                    netProviders.add(provider);
                    break;

                case ALL:
                    localProviders.add(provider);
                    netProviders.add(provider);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // ALL-mode providers are in both lists, so the net loop skips those already destroyed.
        for (ISearchProvider<T> provider : localProviders) {
            provider.onDestroy();
        }

        for (ISearchProvider<T> provider : netProviders) {
            // contains uses equals, so an ALL provider already destroyed in the local loop is
            // skipped here.
            if (!localProviders.contains(provider)) {
                provider.onDestroy();
            }
        }
    }

    /**
     * Builds text for the log only: providers with codes a and b give "a, b", and a null or empty
     * list gives "no provider".
     */
    private String joinSourceCodes(List<ISearchProvider<T>> providerList) {
        String sources;
        if (providerList == null || providerList.isEmpty()) {
            sources = "no provider";
        } else {
            StringBuilder builder = new StringBuilder();
            Iterator<ISearchProvider<T>> iterator = providerList.iterator();
            while (iterator.hasNext()) {
                ISearchProvider<T> provider = iterator.next();
                builder.append(provider.getSearchSourceCode());
                if (iterator.hasNext()) {
                    builder.append(", ");
                }
            }
            sources = builder.toString();
        }
        return sources;
    }

    @Override
    protected void doSearch(SearchMode searchMode, String keyword) {
        // These early returns leave the view and any running search untouched.
        if (TextUtils.isEmpty(keyword) || searchMode == null) {
            return;
        }

        // Only NET selects the net list; LOCAL and ALL both search the local providers.
        List<ISearchProvider<T>> searchProviders = SearchMode.NET == searchMode
            ? netProviders
            : localProviders;

        if (searchProviders == null || searchProviders.isEmpty()) {
            return;
        }

        Log.d("SectionSearchFragmentPr", "doSectionSearch "
            + "provider " + joinSourceCodes(searchProviders)
            + ", search mode " + searchMode.getDesc()
            + ", keyword " + keyword);

        // Progress is shown only after both guards pass; the completion or error action is what
        // ends it.
        searchView.showProgress();

        // The subscription is stored so that cancelSearch and detachView can stop it. Results are
        // observed on the main thread because SectionResultAction updates sections and the
        // adapter.
        searchSubscription = Observable.just(keyword)
            .map(new SectionConditionFunc(this, searchMode))
            .flatMap(new SectionProvidersSearchFunc(this, searchProviders))
            .observeOn(RxSchedulers.main())
            .subscribe(new SectionResultAction(this), new SectionSearchErrorAction(this, keyword),
                new SectionSearchCompletedAction(this, keyword));
    }

    @Override
    protected void showSearchResult(List<String> result) {
        if (searchView.getCallback() != null) {
            searchView.getCallback().onSearchResult(result);
        }
    }

    /**
     * Ignores a null provider and null or empty data. A new section keeps at most the section
     * count: with count 3, 7 items show 3 with hasMore true, and 2 items show 2 with hasMore
     * false.
     */
    void onProviderResult(ISearchProvider<T> provider, List<T> data) {
        if (provider != null && !ParamUtils.isListEmpty(data)) {
            Log.d("SectionSearchFragmentPr", "onNext " + provider.getSearchSourceCode() + " got data " + data.size());

            ProviderSection<T> shownSection = getSectionView(provider.getSearchSourceCode());

            if (shownSection == null) {
                boolean hasMore;
                List<T> limitData;
                hasMore = data.size() > getSectionItemCount(provider);

                limitData = ListUtils.limit(data, getSectionItemCount(provider));

                shownSection = new ProviderSection<T>(provider, limitData);
                shownSection.setOnItemClickListener(new SectionItemClickListener(this));
                shownSection.setHasMore(hasMore);
                searchView.addSection(provider.getSearchSourceCode(), shownSection);
                searchView.notifyDataChanged();

            } else {
                // For an existing section, new items are appended and hasMore is recomputed on the
                // combined size. The items list is then refilled in place with ListUtils.limit's
                // result, so 3 old plus 5 new makes 8 > 3 and hasMore true.
                shownSection.getItems().addAll(data);
                boolean hasMore;
                List<T> limitData;
                hasMore = shownSection.getItems().size() > getSectionItemCount(provider);

                limitData = ListUtils.limit(shownSection.getItems(), getSectionItemCount(provider));

                shownSection.getItems().clear();
                shownSection.getItems().addAll(limitData);
                shownSection.setHasMore(hasMore);
                searchView.notifyDataChanged();
            }
        }
    }

    /**
     * Callers must pass a non-empty list; with an empty one the loop never runs and this returns
     * null.
     */
    Observable<Pair<ISearchProvider<T>, List<T>>> searchProviders(List<ISearchProvider<T>> providerList, ISearchCondition condition) {

        // each provider searches on its own subject; the subjects are merged into one result stream
        Observable<Pair<ISearchProvider<T>, List<T>>> dataObservable = null;
        for (ISearchProvider<T> provider : providerList) {
            ISearchCondition providerCondition = wrapCondition(provider, condition);
            // Each provider's search starts at once on the io scheduler, before anyone subscribes
            // to the merged result. ReplaySubject buffers what arrives early and replays it to the
            // later subscriber.
            ReplaySubject<Pair<ISearchProvider<T>, List<T>>> sectionObservable
                = ReplaySubject.create();
            Observable.just(provider)
                .flatMap(new SectionProviderSearchFunc(this, providerCondition))
                .map(new SectionResultPairFunc(this, provider))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new SectionResultSubscriber(this, provider, sectionObservable));

            // For providers a, b and c this builds (a merge b) merge c, which completes only after
            // every subject has completed.
            dataObservable = dataObservable == null
                ? sectionObservable
                : dataObservable.mergeWith(sectionObservable);
        }

        return dataObservable;
    }

    /**
     * Each provider gets its own ConditionWrapper, so the request count follows that provider's
     * section size.
     */
    private ISearchCondition wrapCondition(ISearchProvider<T> provider, ISearchCondition condition) {
        return new ConditionWrapper(this, condition, provider);
    }

    @Override
    protected Observable<String> createSearchObservable() {
        // Merges the stored keyword with what ProviderCountFunc emits for the local provider
        // count; startSearch then filters and debounces the combined stream.
        return Observable.merge(keywordObservable(),
            Observable.just(localProviders.size())
                .flatMap(new ProviderCountFunc(this)));
    }
}
