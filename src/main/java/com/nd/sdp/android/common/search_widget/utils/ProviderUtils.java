package com.nd.sdp.android.common.search_widget.utils;

import android.content.Context;

import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;
import com.nd.sdp.android.common.search_widget.provider.v3.ISearchProviderConfig;

public final class ProviderUtils {

    private ProviderUtils() {
    }

    /**
     * The provider's section title: its own text when it gives one, else its header string resource.
     */
    public static CharSequence getProviderName(Context context, ISearchProvider provider) {
        if (provider instanceof ISearchProviderConfig) {
            return ((ISearchProviderConfig) provider).getSectionHeaderString(context);
        }
        return context.getString(provider.getSectionHeaderStringResId());
    }
}
