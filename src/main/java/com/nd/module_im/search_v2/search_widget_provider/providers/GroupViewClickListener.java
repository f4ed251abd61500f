/*
 * Click listener for a contact's user-info view that forwards the tap to the provider's openItem
 * with the stored item, the same action as a row tap.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import android.view.View;

import com.nd.module_im.search_v2.item.SearchItem;

/**
 * Tapping a contact's user-info view opens the contact.
 */
class GroupViewClickListener implements View.OnClickListener {
    final ContactSearchProvider provider;
    final SearchItem item;

    GroupViewClickListener(ContactSearchProvider provider, SearchItem item) {
        this.provider = provider;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        provider.openItem(v, item);
    }
}
