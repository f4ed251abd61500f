/*
 * Shows one web page in a WebView and exposes the Js object AppFactoryJsBridge to it. onCreate
 * reads the URL and component id from the intent, records the launch origin, and loads the page.
 * While the user navigates, the WebViewClient tracks the current page URL. The page calls
 * newInstance or invoke, which run on the WebView's bridge thread and are refused unless
 * isBridgeAllowed passes. invoke calls annotated methods on instances or registered modules by
 * reflection. Asynchronous results travel back through WebNativeContext as a script run on the UI
 * thread.
 */
package com.nd.smartcan.appfactory.script.webkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.smartcan.datacollection.help.EventInfo;
import com.nd.smartcan.appfactory.script.common.AdapterJsModule;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.language.AppFactoryJSBridge;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IActivityProxy;
import com.nd.smartcan.frame.js.IContainerProxy;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;
import com.nd.smartcan.webview.utils.consoleMessage.ConsoleMsgEventSave;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页页面（http/https/online/local 协议）：在 WebView 中打开启动参数中的地址，
 * 页面经 Js 对象 {@link #JS_BRIDGE_NAME} 调用 JsBridgeManager 中登记的模块和类
 */
public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";
    /** 页面中 Js 桥对象的名称；异步结果经页面函数 AppFactoryJsBridge_callback(callbackId, type, result) 返回 */
    public static final String JS_BRIDGE_NAME = "AppFactoryJsBridge";

    private WebView mWebView;
    /**
     * Set once, from the launch URL. It is volatile because the bridge methods read it from a
     * thread other than the UI thread.
     */
    private volatile String mBridgeOrigin;
    /**
     * Updated on every page start, so the bridge check always compares against the page currently
     * being shown.
     */
    private volatile String mPageUrl;
    /**
     * Shared by every WebNativeContext of this activity, so values put during one call can be read
     * in later calls.
     */
    private final Map<String, Object> mContextObjects = new HashMap<String, Object>();
    /**
     * Instances created by newInstance are kept here for the activity's lifetime, keyed by the id
     * that was returned to the page.
     */
    private final Map<String, IJsNewInstance> mInstances = new HashMap<String, IJsNewInstance>();

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recording the URL when loading starts, before the page's scripts run, means a
                // page that has navigated elsewhere is checked under its new origin.
                mPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        // 页面控制台日志交给 ConsoleMsgEventSave 写入日志文件
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                // Each console message is saved as its own single-event batch. The text combines
                // the level, source:line and the message.
                Deque<EventInfo> events = new ArrayDeque<EventInfo>();
                events.add(new EventInfo(getApplicationContext(), ConsoleMsgEventSave.TRACE_NAME_CONSOLEMSG,
                        ConsoleMsgEventSave.EVENT_NAME_CONSOLEMSG, "middle", message.messageLevel() + " "
                        + message.sourceId() + ":" + message.lineNumber() + " " + message.message()));
                ConsoleMsgEventSave.instance(getApplicationContext()).save(events);
                return super.onConsoleMessage(message);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The interface is added before loadUrl, so the first page can already see
        // AppFactoryJsBridge.
        mWebView.addJavascriptInterface(new JsInterface(), JS_BRIDGE_NAME);
        setContentView(mWebView);
        String componentId = getIntent().getStringExtra(WebViewUtils.KEY_COMPONENT_ID);
        // Without a component id, Js calls get no component_id or data_path values.
        if (componentId != null) {
            mContextObjects.put("component_id", componentId);
            mContextObjects.put("data_path", ProtocolUtils.getDataDir(this, componentId));
        }
        String url = getIntent().getStringExtra(WebViewUtils.KEY_URL);
        if (url != null) {
            // The launch origin is fixed here. Later navigations change only mPageUrl.
            mBridgeOrigin = originOf(url);
            mPageUrl = url;
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and closes the activity only when there
        // is no history left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private static String originOf(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return (scheme == null ? "" : scheme.toLowerCase()) + "://" + uri.getAuthority();
    }

    private boolean isBridgeAllowed() {
        // Each volatile field is read once into a local, so the check uses one consistent pair of
        // values.
        String pageUrl = mPageUrl;
        String bridgeOrigin = mBridgeOrigin;
        if (pageUrl == null || bridgeOrigin == null) {
            return pageUrl == null && bridgeOrigin == null;
        }
        String origin = originOf(pageUrl);
        return !origin.startsWith("http://") && bridgeOrigin.equals(origin);
    }

    /**
     * 页面可调用的 Js 桥
     */
    public class JsInterface {

        /**
         * 创建以 injectClassToJs 登记的类的实例，返回其 id（作为 invoke 的 target），类未登记时为 null
         */
        @JavascriptInterface
        public String newInstance(String jsName, String constructParam) {
            if (!isBridgeAllowed()) {
                return null;
            }
            // Looks up the class name from a copy of the JsBridgeManager registry. Js names that
            // were never registered return null.
            String className = JsBridgeManager.getInstance().getRegisteredJsClass().get(jsName);
            if (className == null) {
                return null;
            }
            try {
                // The class needs a public no-argument constructor. A null constructParam becomes
                // "{}", while invalid JSON throws and the call returns null.
                IJsNewInstance instance = (IJsNewInstance) Class.forName(className).newInstance();
                instance.setConstructParam(new JSONObject(constructParam == null ? "{}" : constructParam));
                // Ids count the instances this activity has created. For example, the first "Foo"
                // created gets the id "Foo#1".
                String id = jsName + "#" + (mInstances.size() + 1);
                mInstances.put(id, instance);
                return id;
            } catch (Exception e) {
                Logger.w(TAG, "create " + jsName + " error " + e.getMessage());
                return null;
            }
        }

        /**
         * 调用模块（entry name）或实例（newInstance 的 id）的 @JsMethod 方法：同步方法返回结果，
         * 异步方法的结果以 callbackId 回到页面。同名的模块都找；没有这个 @JsMethod 方法时，
         * 调用其 @AppFactoryJSBridge 方法 (Context, 参数字符串)，返回其结果
         */
        @JavascriptInterface
        public String invoke(String target, String methodName, String param, String callbackId) {
            if (!isBridgeAllowed()) {
                return null;
            }
            List<Object> modules = new ArrayList<Object>();
            // An instance id takes priority over module entry names, so it is looked up first.
            if (mInstances.containsKey(target)) {
                modules.add(mInstances.get(target));
            } else {
                for (IJsModule jsModule : JsBridgeManager.getInstance().getJsBridge()) {
                    // An entry name may list several names, separated by commas, with spaces
                    // removed. For example, "a, b" answers to both "a" and "b".
                    if (Arrays.asList(jsModule.getEntryName().replace(" ", "").split(",")).contains(target)) {
                        // For an adapter, the wrapped object is called instead of the adapter
                        // itself.
                        modules.add(jsModule instanceof AdapterJsModule ? ((AdapterJsModule) jsModule).getObject() : jsModule);
                    }
                }
            }
            // All modules are searched for an @JsMethod method before any @AppFactoryJSBridge
            // method. The first match is called and its result ends the search.
            for (Class<? extends Annotation> annotation : Arrays.asList(JsMethod.class, AppFactoryJSBridge.class)) {
                for (Object module : modules) {
                    for (Method method : module.getClass().getMethods()) {
                        if (method.getName().equals(methodName) && method.getAnnotation(annotation) != null) {
                            try {
                                // An @JsMethod method gets a context bound to callbackId and the
                                // parameters as JSON. An @AppFactoryJSBridge method gets this
                                // activity and the raw text, with null replaced by "{}".
                                Object result = annotation == JsMethod.class
                                        ? method.invoke(module, new WebNativeContext(callbackId), new JSONObject(param == null ? "{}" : param))
                                        : method.invoke(module, WebViewActivity.this, param == null ? "{}" : param);
                                return result == null ? null : result.toString();
                            } catch (Exception e) {
                                Logger.w(TAG, "invoke " + target + "." + methodName + " error " + e);
                                return null;
                            }
                        }
                    }
                }
            }
            // Reached when no target matched, or when no matching method carries either
            // annotation.
            return null;
        }
    }

    /**
     * 一次 Js 调用的上下文：结果交回页面
     */
    private class WebNativeContext implements INativeContext {
        private final String mCallbackId;

        WebNativeContext(String callbackId) {
            mCallbackId = callbackId;
        }

        /**
         * All three arguments are quoted as Js strings, so the page receives the result as text.
         * Example: AppFactoryJsBridge_callback("7","success","{\"a\":1}").
         */
        private void callback(final String type, String result) {
            final String script = "AppFactoryJsBridge_callback(" + JSONObject.quote(mCallbackId) + ","
                    + JSONObject.quote(type) + "," + JSONObject.quote(result) + ")";
            // Posted to the WebView because results can arrive on the bridge thread, and
            // evaluateJavascript must run on the UI thread.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript(script, null);
                }
            });
        }

        @Override
        public Context getContext() {
            return WebViewActivity.this;
        }

        @Override
        public void success(JSONObject result) {
            // The JSON overloads send the object's text, the same as the String overloads.
            success(result.toString());
        }

        @Override
        public void success(String result) {
            callback("success", result);
        }

        @Override
        public void fail(JSONObject result) {
            fail(result.toString());
        }

        @Override
        public void fail(String result) {
            callback("fail", result);
        }

        @Override
        public void notify(JSONObject result) {
            notify(result.toString());
        }

        @Override
        public void notify(String result) {
            callback("notify", result);
        }

        @Override
        public Object getValue(String key) {
            // Reads the activity-wide map, so values put during earlier calls are visible here.
            return mContextObjects.get(key);
        }

        @Override
        public void putContextObject(String key, Object value) {
            mContextObjects.put(key, value);
        }

        @Override
        public void putContextObjectMap(Map<String, Object> map) {
            mContextObjects.putAll(map);
        }

        @Override
        public void callListener(String result) {
            // Listener calls are sent to the page as "notify" callbacks.
            notify(result);
        }

        @Override
        public void callListener(JSONObject result) {
            notify(result);
        }

        @Override
        public IActivityProxy getActivity() {
            // No activity or container proxy is provided, so both getters return null.
            return null;
        }

        @Override
        public IContainerProxy getContainer() {
            return null;
        }
    }
}
