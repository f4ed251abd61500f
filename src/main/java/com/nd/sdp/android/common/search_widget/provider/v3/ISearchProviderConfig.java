package com.nd.sdp.android.common.search_widget.provider.v3;

import android.content.Context;

/**
 * Optional provider settings (third form): section size and header/footer texts.
 */
public interface ISearchProviderConfig {
    int getDefaultSectionItemCount();

    CharSequence getSectionHeaderString(Context context);

    CharSequence getSectionFooterString(Context context);
}
