package com.nd.sdp.android.common.search_widget.provider;

/**
 * Optional provider setting: how many items its section shows.
 */
public interface ISearchProviderConfig {
    int getDefaultSectionItemCount();
}
