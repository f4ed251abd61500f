/*
 * Forwards component events to the JavaScript event center and handles the few that concern web
 * views locally. triggerEvent posts the web view events chosen by
 * WebViewActivityHelper.isWebViewWantMonitorEvent to the context's main looper, starts the X5 core
 * on a worker thread for the open-tab and init-x5 events, and then passes the event on to
 * JsEventCenterManager once AppFactory reports that everything is initialised.
 */
package com.nd.smartcan.appfactory.script.webkit;

import android.os.Handler;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;
import com.nd.smartcan.webview.JsEventCenterManager;

import java.util.Map;

public class H5EventCenterManager implements IEventCenterManager {

    private IWebViewCoreInitial mIWebViewCoreInitial = null;

    public H5EventCenterManager(IWebViewCoreInitial view) {
        mIWebViewCoreInitial = view;
    }

    @Override
    public void triggerEvent(final IComponentContext context, final String event, final Map param) {

        if (context == null || context.getContext() == null) {
            Logger.w("H5EventCenterManager", "triggerEvent上下文句柄为空");

        } else {
            if (WebViewActivityHelper.isWebViewWantMonitorEvent(event)) {
                // These handlers show toasts, write to the clipboard and start activities, so they
                // run on the main thread; posting also makes them run after triggerEvent has
                // returned.
                Handler handler = new Handler(context.getContext().getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        WebViewActivityHelper.monitorEvent(context.getContext(), event, param);

                    }
                });

            }
        }

        // Both events start the core with isThread true, so H5AppManager runs the SDK
        // initialisation on the executor instead of the caller's thread.
        if ("event_send_open_tab_activity".equals(event) && mIWebViewCoreInitial != null
                && context != null && context.getContext() != null) {
            mIWebViewCoreInitial.initialWebViewCore(context.getContext(), true);
        }
        if ("event_init_x5".equals(event) && mIWebViewCoreInitial != null && context != null
                && context.getContext() != null) {
            mIWebViewCoreInitial.initialWebViewCore(context.getContext(), true);
        }
        // Reached even when the context is null or the event was handled above; until AppFactory
        // has finished initialising, no event reaches JsEventCenterManager.
        if (AppFactory.instance().isAllHaveInit()) {
            JsEventCenterManager.getInstance().triggerEvent(context, event, param);
        }
    }

    @Override
    public String getType() {
        return JsEventCenterManager.getInstance().getType();
    }

}
