/*
 * Routes page requests whose protocol is http, https, online or local to WebViewActivity, and
 * makes sure the X5 (QbSdk) browser core is started before a page is built. goPage and
 * goPageForResult both pass the URL through the app's external-website handler when one is
 * registered and the URI is valid, call getPage to build the wrapped Intent, and then start it as
 * a plain activity or for a result. getPage starts the core inline on the caller's thread, while
 * the H5EventCenterManager created in the constructor can ask for the same start on the AppFactory
 * executor. onDestroy tears down the shared JsBridgeManager.
 */
package com.nd.smartcan.appfactory.script.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.businessInterface.IExternalWebsiteHandler;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IEventCenterManager;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

/**
 * 提供跳转（
 * <ul>
 * <li>{@link #goPage(Context, PageUri)},实现页面跳转</li>
 * <li>{@link #goPageForResult(PageUri, ICallBackListener)}实现页面跳转并接受返回数据</li>
 * </ul>
 * ）
 *
 */
public final class H5AppManager implements IWebViewCoreInitial, IResourceProtocol {

    private final String TAG = "H5AppManager";
    private AppFactoryConfig setConfiguration;

    /**
     * Returned by getEventCenterManager; it holds this instance as its IWebViewCoreInitial so that
     * events can trigger core startup.
     */
    private H5EventCenterManager h5EventCenterManager = null;

    public H5AppManager(AppFactoryConfig setConfiguration) {
        this.setConfiguration = setConfiguration;
        h5EventCenterManager = new H5EventCenterManager(this);
    }

    @Override
    public void initialize(Map<String, Object> paramMap) {

    }

    @Override
    public void goPage(final Context context, final PageUri pageUri) {
        // The Intent is launched from the application context, which is normally not an Activity,
        // so the NEW_TASK flag below is added; a null context stays null and skips both core
        // initialisation and the launch.
        final Context appContext = context == null ? context
                : context.getApplicationContext();
        initialWebViewCore(appContext, false);
        IExternalWebsiteHandler handler = AppFactory.instance()
                .getExternalWebsiteHandler();
        PageUri newUri = pageUri;
        // The handler may rewrite the URL, and the rewritten URI replaces the original, so getPage
        // and the launch both see the filtered address.
        if (null != handler && newUri.isValid()) {
            newUri = new PageUri(handler.filter(pageUri.getPageUrl()));
            Logger.i(TAG, "[urlfilter] new url=" + newUri.getPageUrl());
        }

        // getPage returns null for an unsupported protocol or when the Intent extras cannot be
        // set, and then nothing is launched.
        PageWrapper wrapper = getPage(appContext, newUri);
        if (wrapper != null && appContext != null) {
            Intent intent = wrapper.getIntent();
            if (!(appContext instanceof Activity)) {
                // Android requires NEW_TASK to start an activity from a non-Activity context and
                // throws otherwise.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.i(TAG, "goPage context is not Activity");
            }
            appContext.startActivity(intent);
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        final Context appContext = context == null ? context : context.getApplicationContext();

        initialWebViewCore(appContext, false);
        PageWrapper wrapper = null;
        if (null != pageUri) {
            Logger.i(TAG, "goPage, pageUri=" + pageUri.getPageUrl());
        }
        String protocol = pageUri.getProtocol();
        PageWrapper localWrapper;
        // Only these four schemes are served by WebViewActivity; any other protocol, for example
        // "ftp", makes the method return null.
        if ("http".equals(protocol) || "https".equals(protocol)
                || "online".equals(protocol) || "local".equals(protocol)) {
            localWrapper = new PageWrapper(WebViewActivity.class.getName());
            Intent intent = new Intent(appContext, WebViewActivity.class);
            // The wrapper is returned only if WebViewUtils succeeds in filling the Intent extras
            // for this URI; otherwise the result stays null.
            if (WebViewUtils.setStartIntentExtra(appContext, pageUri, intent)) {
                localWrapper.setIntent(intent);
                wrapper = localWrapper;
            }
        }
        return wrapper;
    }

    @Override
    public void onDestroy() {
        // Destroys the JsBridgeManager singleton that WebViewActivityHelper fills with bridge
        // modules and menus.
        JsBridgeManager.getInstance().destroy();
    }

    /**
     * IResourceProtocol 打开有返回值的页面协议方法
     *
     * @param page
     *            页面路径
     * @param callBackListener
     *            返回值的回调
     */
    @Override
    public void goPageForResult(PageUri page, ICallBackListener callBackListener) {
        if (page == null || callBackListener == null) {
            Logger.w(TAG, "goPageForResult page is null or callBackListener is null");
            return;
        }
        // The result has to come back to an Activity, so the launch uses the listener's activity
        // and request code; a missing activity ends the call with only a warning.
        Activity context = callBackListener.getActivityContext();
        if (context == null) {
            Logger.w(TAG, "context is null");
            return;
        }

        if (!(context instanceof Activity)) {
            Logger.w(TAG, "goPageForResult context is not Activity");
            return;
        }

        IExternalWebsiteHandler handler = AppFactory.instance()
                .getExternalWebsiteHandler();
        PageUri newUri = page;
        if (null != handler && newUri.isValid()) {
            newUri = new PageUri(handler.filter(page.getPageUrl()));
            Logger.i(TAG, "[urlfilter] new url=" + newUri.getPageUrl());
        }
        // getPage builds the Intent from the application context, but startActivityForResult runs
        // on the Activity, so no NEW_TASK flag is needed here.
        PageWrapper wrapper = getPage(context, newUri);
        if (null != wrapper) {
            context.startActivityForResult(wrapper.getIntent(),
                    callBackListener.getRequestCode());
        }
    }

    @Override
    public IEventCenterManager getEventCenterManager() {
        return h5EventCenterManager;

    }

    @Override
    public void initialWebViewCore(final Context context, final boolean isThread) {
        // Skipped when the TBS core is already initialised, so repeated calls from goPage, getPage
        // and events do nothing extra; a null context is skipped as well.
        if (context != null && !QbSdk.isTbsCoreInited()) {
            Log.i(TAG, "initX5 内核在goPage/getPage 中触发就是UI线程否则是工作线程, runInThread " + isThread);
            // isThread true, as used by the event path, moves the SDK initialisation onto the
            // AppFactory executor; false runs it on the calling thread.
            if (isThread) {
                AppFactory.instance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        initX5Environment(context);
                    }
                });
            } else {
                initX5Environment(context);
            }
        }
    }

    private void initX5Environment(final Context context) {
        // The callbacks only log and no caller waits for them, so goPage may build and launch a
        // page before the core reports that it has finished.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean paramBoolean) {
                Log.i(TAG, "initX5Environment...onViewInitFinished." + paramBoolean);
            }

            @Override
            public void onCoreInitFinished() {
                Log.i(TAG, "initX5Environment...onCoreInitFinished.");
            }
        });
    }

}
