/*
 * Starts the web view core, either inline or on a worker thread.
 */
package com.nd.smartcan.appfactory.script.webkit;

import android.content.Context;

public interface IWebViewCoreInitial {
    void initialWebViewCore(Context context, boolean isThread);
}
