/*
 * Holds the item list and the view-type-to-delegate map behind one MultiTypeAdapter.
 * ItemManagerBuilder collects delegates by view type, and build copies them into a new manager,
 * which creates its own adapter. The adapter asks the manager for the count, the view types, new
 * holders and items by position. None of the list methods notify the adapter, so callers refresh
 * it through getAdapter().
 */
package com.hy.up91.android.edu.view.main.v2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemManager {

    private Map<Integer, ItemViewDelegate> delegates = new ConcurrentHashMap();

    private List<ListItem> items = new ArrayList<>();

    private MultiTypeAdapter adapter;

    private ItemManager(Context context, Map<Integer, ItemViewDelegate> delegates) {
        this.delegates.putAll(delegates);
        adapter = new MultiTypeAdapter(this);
    }

    public ItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Every type that appears in items needs a registered delegate; an unknown type gives null
        // here, and the next call fails.
        ItemViewDelegate delegate = delegates.get(viewType);
        View itemView = delegate.createItemView(parent);
        ItemViewHolder viewHolder = new ItemViewHolder(itemView, delegate);
        return viewHolder;
    }

    public int getCount() {
        return items.size();
    }

    public int getItemType(int position) {
        // A position past the end reports type -1 instead of throwing.
        return (position < getCount()) ? items.get(position).getType() : -1;
    }

    public List<ListItem> getItems() {
        // Returns the live list, so changes made through it change what the adapter shows.
        return items;
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the first item with the given type, or null when there is none.
     */
    public ListItem findItemByType(int type) {
        ListItem targetItem = null;
        for (ListItem item : items) {
            if (type == item.getType()) {
                targetItem = item;
                break;
            }
        }

        return targetItem;
    }

    /**
     * Null or empty input leaves the list unchanged.
     */
    public void addItems(List<ListItem> items) {
        if (items != null && items.size() > 0)
            this.items.addAll(items);
    }

    /**
     * Because the list is cleared first, passing null or an empty list empties it.
     */
    public void replaceItems(List<ListItem> items) {
        clearItems();
        addItems(items);
    }

    public void clearItems() {
        items.clear();
    }

    public MultiTypeAdapter getAdapter() {
        return adapter;
    }

    public static class ItemManagerBuilder {

        private Context context;

        private Map<Integer, ItemViewDelegate> delegates = new ConcurrentHashMap();

        public ItemManagerBuilder(Context context) {
            this.context = context;
        }

        public ItemManagerBuilder registerDelegate(int viewType, ItemViewDelegate delegate) {
            this.delegates.put(viewType, delegate);
            return this;
        }

        public ItemManager build() {
            return new ItemManager(context, delegates);
        }
    }
}
