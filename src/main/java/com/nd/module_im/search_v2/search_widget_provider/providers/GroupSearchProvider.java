/*
 * Supplies the local group section of the search widget. Searches go through BaseSearchProvider
 * with a GroupSearchMapper, but only the first page returns results. Clicking or opening a row
 * first fetches the group from the GROUP contact cache by id. The outcome then goes to
 * GroupClickSubscriber, which forwards to the item's own click, or to GroupOpenSubscriber, which
 * opens the group chat; both toast on failure.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import android.view.View;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.R;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.search_v2.item.GroupSearchItem;
import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.module_im.search_v2.mapper.GroupSearchMapper;
import com.nd.module_im.search_v2.mapper.SearchMapper;
import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class GroupSearchProvider extends BaseSearchProvider {

    public GroupSearchProvider() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected SearchMapper createMapper() {
        return new GroupSearchMapper(null);
    }

    @Override
    public SearchMode getSearchMode() {
        return SearchMode.LOCAL;
    }

    @Override
    public int getSectionHeaderStringResId() {
        return R.string.im_chat_group;
    }

    @Override
    public int getSectionFooterStringResId() {
        return R.string.im_chat_view_more_group;
    }

    @Override
    public String getSearchSourceCode() {
        return "im_group";
    }

    /**
     * With offset 0 the base search runs. With any later offset, such as 20, an empty list is
     * emitted at once, so asking for more pages never adds group rows.
     */
    @Override
    public Observable<List<SearchItem>> getSearchObservable(ISearchCondition condition) {
        //仅在offset=0时返回搜索结果
        return condition.getOffset() > 0 ? Observable.just(new ArrayList<SearchItem>())
                : super.getSearchObservable(condition);
    }


    @Override
    public int getItemViewType(Object item) {
        // Every item is cast to SearchItem; any other object throws ClassCastException.
        return itemTypeOf((SearchItem) item);
    }

    public int itemTypeOf(SearchItem item) {
        // Always 0, so every group row uses a single view type.
        return 0;
    }

    @Override
    void clickItem(View view, SearchItem item) {
        // Items from this provider are assumed to be GroupSearchItem.
        GroupSearchItem groupSearchItem = (GroupSearchItem) item;
        // No scheduler is applied, so the subscriber's callbacks run on whatever thread the
        // cache's observable emits on.
        ContactCacheManagerProxy.getInstance()
                .getCache(ContactCacheType.GROUP)
                .get(groupSearchItem.getGroupId())
                .subscribe(new GroupClickSubscriber(this, view, groupSearchItem));
    }

    @Override
    void openItem(View view, SearchItem item) {
        GroupSearchItem groupSearchItem = (GroupSearchItem) item;
        // Same cache lookup as clickItem; only the subscriber differs, and it opens the chat
        // instead of delegating the click.
        ContactCacheManagerProxy.getInstance()
                .getCache(ContactCacheType.GROUP)
                .get(groupSearchItem.getGroupId())
                .subscribe(new GroupOpenSubscriber(this, view, groupSearchItem));
    }
}
