package com.nd.sdp.android.common.search_widget.provider;

import android.os.Bundle;

import com.nd.sdp.android.common.search_widget.SearchMode;

/**
 * One search request handed to a provider.
 */
public interface ISearchCondition {
    String getKeyword();

    SearchMode getSearchMode();

    int getOffset();

    int getCount();

    Bundle getExtraParams();
}
