package com.nd.hy.android.hermes.assist.listener;

import com.nd.hy.android.hermes.assist.model.Advertisement;

/**
 * Told whether the ads of an Advertisement are ready to show.
 */
public interface LoadAdListener {
    void onLoaded(Advertisement advertisement);

    void onFailed();
}
