package com.nd.sdp.android.common.search_widget.provider.v2;

/**
 * Optional provider setting (second form): how many items its section shows.
 */
public interface ISearchProviderConfig {
    int getDefaultSectionItemCount();
}
