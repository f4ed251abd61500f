package com.nd.smartcan.appfactory.component;

/**
 * Adds a back-press hook to the lifecycle and URL callbacks of WebviewObserver.
 */
public interface IWebviewBackObserver extends WebviewObserver {
    //if is the root html and click back don't pop back ,will call this method
    boolean isUserDefaultBack(String currentClickUrl);
}
