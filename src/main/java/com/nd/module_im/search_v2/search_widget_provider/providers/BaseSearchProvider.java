/*
 * Serves a search widget query as an Observable subscribed on the io scheduler. A
 * LocalContactSubscriber given a fresh counter and the keyword starts the stream, NotNullFunc and
 * ObjectToListFunc share that counter, and a last step records the list size and cuts the
 * condition's page. Binding fills an ItemHolder and first drops any earlier title subscription, so
 * a late title cannot land on a reused row.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.module_im.search_v2.mapper.SearchMapper;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;
import com.nd.sdp.android.common.search_widget.utils.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A local IM search for the search widget: the subclass's mapper finds the items, which are then
 * cut to the condition's page. Rows show the item's avatar, title and subtitle; tapping a row
 * opens the item, tapping the avatar clicks it.
 */
public abstract class BaseSearchProvider implements ISearchProvider {

    /**
     * Counts what one search found.
     */
    static class SearchCounter {
        final BaseSearchProvider provider;
        /**
         * Total matches of the search before paging, set when the page is cut.
         */
        int value;

        SearchCounter(BaseSearchProvider provider) {
            this.provider = provider;
        }
    }

    protected abstract SearchMapper createMapper();

    abstract void clickItem(View view, SearchItem item);

    abstract void openItem(View view, SearchItem item);

    /**
     * The items matching the keyword; local searches only read the device's data.
     */
    Object searchContacts(Context context, String keyword, boolean local) {
        // A new mapper is made on each call, and the result goes out as Object.
        return createMapper().search(context, keyword);
    }

    @Override
    public Observable getSearchObservable(final ISearchCondition condition) {
        final SearchCounter counter = new SearchCounter(this);
        // The counter is made per call, so separate searches keep separate totals, and every stage
        // that takes a counter gets this same one.
        return Observable.create(new LocalContactSubscriber(counter, condition.getKeyword()))
                .filter(new NotNullFunc(counter))
                .map(new ObjectToListFunc(counter))
                .map(new Func1<List<? extends SearchItem>, List<SearchItem>>() {
                    @Override
                    public List<SearchItem> call(List<? extends SearchItem> items) {
                        counter.value = items.size();
                        // Offset and count are clamped to the list. With 20 items, offset 15 and
                        // count 10 give from 15 and to 20, which is five items; a negative offset
                        // starts at 0, and an offset past the end yields an empty page.
                        int from = Math.min(Math.max(condition.getOffset(), 0), items.size());
                        // The long sum keeps offset plus a count near Integer.MAX_VALUE from
                        // overflowing before the cap.
                        int to = (int) Math.min((long) from + Math.max(condition.getCount(), 0), items.size());
                        // The page is copied because subList is only a view over the full list.
                        return new ArrayList<SearchItem>(items.subList(from, to));
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for layout params but not attached; the RecyclerView
        // attaches it.
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.im_chat_layout_searchwidget_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // Every item given to this provider must be a SearchItem, or the cast throws.
        bindItem(viewHolder, (SearchItem) item);
    }

    public void bindItem(RecyclerView.ViewHolder viewHolder, final SearchItem item) {
        final ItemHolder holder = (ItemHolder) viewHolder;
        // A reused holder may still be waiting on the previous item's title; unsubscribing stops
        // that title from overwriting this one.
        if (holder.titleSubscription != null) {
            holder.titleSubscription.unsubscribe();
        }
        // The title arrives asynchronously and is set on the main thread.
        holder.titleSubscription = item.getTitle(holder.itemView.getContext())
                .observeOn(RxSchedulers.main())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence title) {
                        holder.title.setText(title);
                    }
                });
        item.bindSubtitle(holder.subtitle);
        item.loadAvatar(holder.avatar);
        // Listeners are reset on each bind so they capture the current item.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(v, item);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(v, item);
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public View getSearchNoneView(ViewGroup parent, String sourceCode) {
        return null;
    }

    @Override
    public void onDestroy() {
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView title;
        final TextView subtitle;
        /**
         * The pending title load of the item last bound to this holder.
         */
        Subscription titleSubscription;

        ItemHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.im_chat_search_item_avatar);
            title = (TextView) view.findViewById(R.id.im_chat_search_item_title);
            subtitle = (TextView) view.findViewById(R.id.im_chat_search_item_subtitle);
        }
    }
}
