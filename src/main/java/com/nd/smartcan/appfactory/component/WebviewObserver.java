/*
 * Lifecycle callbacks that each receive the context, a Toolbar and the root URL, plus onUrlChange,
 * which receives the old and new URL instead of a Toolbar.
 */
package com.nd.smartcan.appfactory.component;

import android.content.Context;
import android.support.v7.widget.Toolbar;

public interface WebviewObserver {
     void onCreate(Context activity, Toolbar toolbar, String rootUrl);

     void onResume(Context activity,Toolbar toolbar, String rootUrl);

     void onPause(Context activity,Toolbar toolbar, String rootUrl);

     void onDestory(Context activity,Toolbar toolbar, String rootUrl);

     void onUrlChange(Context activity,String oldUrl, String newUrl);
}
