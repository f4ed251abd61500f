/*
 * Supplies the local contact section of the search widget. It reuses BaseSearchProvider's search
 * and maps each result list through SearchResultMapper. Each row is drawn by a user-info group
 * view held in a FrameLayout; the view is created once per container and rebound after that.
 * Opening a row runs ContactLookupFunc on an IO thread and hands the outcome to
 * ContactClickSubscriber on the main thread, while clickItem does nothing.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.module_im.R;
import com.nd.module_im.common.helper.UserInfoViewHelper;
import com.nd.module_im.search_v2.item.PersonSearchItem;
import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.module_im.search_v2.mapper.ContactSearchMapper;
import com.nd.module_im.search_v2.mapper.SearchMapper;
import com.nd.module_im.search_v2.search_widget_provider.holder.UserInfoViewHolder;
import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.android.common.search_widget.provider.ISearchProviderConfig;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.group.IGroupViewManager;
import com.nd.sdp.userinfoview.group.IUserInfoGroupView;
import com.nd.sdp.userinfoview.group.di.UserInfoGroupDagger;

import java.util.List;

import nd.sdp.android.im.core.utils.StringUtils;

import rx.Observable;

public class ContactSearchProvider extends BaseSearchProvider implements ISearchProviderConfig {

    /**
     * Fetched once per provider instance, at construction, from the shared UserInfoGroupDagger
     * component. Both branches of bindItem use this same manager.
     */
    private IGroupViewManager groupViewManager = UserInfoGroupDagger.instance.getUserInfoGroupCmp().manager();

    public ContactSearchProvider() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected SearchMapper createMapper() {
        // The mapper is built with a null argument; the base class decides when createMapper is
        // called.
        return new ContactSearchMapper(null);
    }

    @Override
    public SearchMode getSearchMode() {
        return SearchMode.LOCAL;
    }

    @Override
    public int getSectionHeaderStringResId() {
        return R.string.im_chat_search_type_contact;
    }

    @Override
    public int getDefaultSectionItemCount() {
        // Reported to the widget as this section's default row count, 3.
        return 3;
    }

    @Override
    public int getSectionFooterStringResId() {
        return R.string.im_chat_view_more_contact;
    }

    @Override
    public String getSearchSourceCode() {
        return "im_contact";
    }

    @Override
    public Observable<List<SearchItem>> getSearchObservable(ISearchCondition condition) {
        // The base search result is post-processed for each emitted list by a SearchResultMapper
        // that holds both this provider and the condition.
        return super.getSearchObservable(condition)
                .map(new SearchResultMapper(this, condition));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.im_chat_layout_searchwidget_item_userinfo, parent, false);
        return new UserInfoViewHolder(v);
    }

    @Override
    public int getItemViewType(Object item) {
        // Every item is cast to SearchItem, so any other object type throws ClassCastException
        // here.
        return itemTypeOf((SearchItem) item);
    }

    public int itemTypeOf(SearchItem item) {
        // Always 0, so all contact rows share one view type and onCreateViewHolder ignores
        // viewType.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        bindItem(viewHolder, (SearchItem) item);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, SearchItem searchItem) {
        if (viewHolder instanceof UserInfoViewHolder) {
            UserInfoViewHolder holder = (UserInfoViewHolder) viewHolder;

            FrameLayout containerView = holder.container;
            UserInfoViewHelper pref = UserInfoViewHelper.getInstance();

            // A null tag means this container has never held a group view, so one is created and
            // added. Once the tag is set, later binds only rebind it, which stops a recycled
            // holder from stacking several group views.
            if (containerView.getTag() == null) {
                // The item id string is converted to a long with StringUtils.getLong; "A03", 0 and
                // null are passed as given.
                IUserInfoGroupView groupView = groupViewManager.getGroupView(containerView.getContext(),
                        "A03", StringUtils.getLong(searchItem.getId()),
                        pref.getGroupViewParam(),
                        0,
                        null);
                containerView.addView(groupView.getView(), FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                // The tag is the only record of the created group view. If it were cleared, the
                // next bind would add a second view to the container.
                containerView.setTag(groupView);
            } else {
                IUserInfoGroupView oldGroupView = (IUserInfoGroupView) containerView.getTag();
                groupViewManager.bindGroupView(
                        oldGroupView,
                        "A03",
                        StringUtils.getLong(searchItem.getId()),
                        pref.getGroupViewParam(),
                        0,
                        null);
            }

            // A new listener is set on every bind so that a recycled row acts on the item it
            // currently shows.
            holder.container.setOnClickListener(new GroupViewClickListener(this, searchItem));
        }
    }

    @Override
    void clickItem(View view, SearchItem item) {

    }

    @Override
    void openItem(View view, SearchItem item) {
        // Items from this provider are assumed to be PersonSearchItem; any other SearchItem
        // subtype throws ClassCastException.
        PersonSearchItem personItem = (PersonSearchItem) item;
        ContactLookupFunc lookupFunc = new ContactLookupFunc(this, personItem);
        // defer runs the lookup only at subscription, so the work runs on the io scheduler and the
        // subscriber's callbacks arrive on the main thread, where they can touch the view.
        Observable.defer(lookupFunc)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ContactClickSubscriber(this, view, personItem));
    }
}
