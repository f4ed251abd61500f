package com.nd.smartcan.frame.js;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the maker's JS bridge library: the page container as the JS modules see it.
 */
public interface IContainerProxy {
    void openFrame(View view, ViewGroup.LayoutParams layoutParams);

    void setContainerListener(IWebViewContainerListener containerListener);

    void stopContainerRefresh();

    void setContainerRefreshEnable(boolean enableRefresh);

    void handleTouchEventFromHtml();
}
