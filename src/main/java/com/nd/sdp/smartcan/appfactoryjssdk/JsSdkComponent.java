/*
 * Registers the SDK's native modules with the AppFactory so page scripts can call them, doing this
 * only in afterInitByAsyn(). The lifecycle and navigation hooks are empty, and getPage returns
 * null, so this component serves no pages of its own. Registration takes three forms: ready-made
 * instances through injectJsModule, classes bound to dotted names through injectClassToJs, and a
 * downloader object sent inside an event so that the event's listener performs the binding.
 */
package com.nd.sdp.smartcan.appfactoryjssdk;

import android.content.Context;

import com.nd.sdp.android.common.downloader.jswrapper.DownloaderJsInterfaceFactory;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.smartcan.appfactoryjssdk.js.CacheDaoJsHandler;
import com.nd.sdp.smartcan.appfactoryjssdk.js.CommonDialogModule;
import com.nd.sdp.smartcan.appfactoryjssdk.js.CsJsInterface;
import com.nd.sdp.smartcan.appfactoryjssdk.js.DataCenterModule;
import com.nd.sdp.smartcan.appfactoryjssdk.js.FileManagerModule;
import com.nd.sdp.smartcan.appfactoryjssdk.js.HttpClient;
import com.nd.sdp.smartcan.appfactoryjssdk.js.JsCacheDaoInterface;
import com.nd.sdp.smartcan.appfactoryjssdk.js.JsLocalStorageInterface;
import com.nd.sdp.smartcan.appfactoryjssdk.js.JsRestDaoInterface;
import com.nd.sdp.smartcan.appfactoryjssdk.js.JsWidgetDataSourceInterface;
import com.nd.sdp.smartcan.appfactoryjssdk.js.JsWidgetInterface;
import com.nd.sdp.smartcan.appfactoryjssdk.js.KVDataProviderModule;
import com.nd.sdp.smartcan.appfactoryjssdk.js.ListDataProviderModule;
import com.nd.sdp.smartcan.appfactoryjssdk.js.MACContentJsInterface;
import com.nd.sdp.smartcan.appfactoryjssdk.js.MafJsInterfaceImp;
import com.nd.sdp.smartcan.appfactoryjssdk.js.NetworkModule;
import com.nd.sdp.smartcan.appfactoryjssdk.js.PhotoPickerModule;
import com.nd.sdp.smartcan.appfactoryjssdk.js.SysModule;
import com.nd.sdp.smartcan.appfactoryjssdk.utils.DataProviderTest;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.js.AppFactoryJsInterfaceImp;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * JsSdk魔方组件
 */
public class JsSdkComponent extends ComponentBase {
    private static final String TAG = "JsSdkComponent";

    public JsSdkComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Nothing is set up at init; all module registration waits for afterInitByAsyn().
     */
    @Override
    public void onInit() {
    }

    @Override
    public void afterInit() {
    }

    @Override
    public void afterInitByAsyn() {
        // The base class's asynchronous init runs before any module is registered.
        super.afterInitByAsyn();

        registerJsMethod();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void goPage(Context context, PageUri uri) {

    }

    @Override
    public PageWrapper getPage(Context context, PageUri uri) {
        // No page wrapper exists for any uri, so callers always get null here.
        return null;
    }

    /**
     * Left empty, so the listener is never called back by this component.
     */
    @Override
    public void goPageForResult(PageUri uri, final ICallBackListener listener) {

    }

    /**
     * Each injectJsModule call hands over a single prebuilt instance, whereas each injectClassToJs
     * call maps a dotted script name such as sdp.httpclient to a class rather than to an object.
     */
    private void registerJsMethod() {
        AppFactory.instance().injectJsModule(new MACContentJsInterface());
        AppFactory.instance().injectJsModule(new CsJsInterface());
        AppFactory.instance().injectJsModule(new JsRestDaoInterface());
        AppFactory.instance().injectJsModule(new JsWidgetInterface());
        AppFactory.instance().injectJsModule(new JsCacheDaoInterface());
        AppFactory.instance().injectJsModule(new JsLocalStorageInterface());
        AppFactory.instance().injectJsModule(new AppFactoryJsInterfaceImp());
        AppFactory.instance().injectJsModule(new CommonDialogModule());
        AppFactory.instance().injectJsModule(new FileManagerModule());
        AppFactory.instance().injectJsModule(new MafJsInterfaceImp());
        AppFactory.instance().injectJsModule(new NetworkModule());
        AppFactory.instance().injectJsModule(new SysModule());
        AppFactory.instance().injectJsModule(new PhotoPickerModule());
        AppFactory.instance().injectClassToJs("sdp.cacheDao", CacheDaoJsHandler.class);
        AppFactory.instance().injectClassToJs("sdp.widgetDataSource", JsWidgetDataSourceInterface.class);
        AppFactory.instance().injectClassToJs("sdp.httpclient", HttpClient.class);
        AppFactory.instance().injectClassToJs("sdp.dataCenter", DataCenterModule.class);
        AppFactory.instance().injectClassToJs("sdp.kvDataProvider", KVDataProviderModule.class);
        AppFactory.instance().injectClassToJs("sdp.listDataProvider", ListDataProviderModule.class);
        AppFactory.instance().injectClassToJs("hb.test", DataProviderTest.class);

        // The downloader is not injected directly: its object goes under key_js_object and its
        // names under key_js_name, and the map is sent as the event_register_appfactory_jsbridge
        // event for whichever listener handles it.
        MapScriptable mapScriptable = new MapScriptable();
        // The downloader is built from this component's own context, while the event below is sent
        // with the application context.
        mapScriptable.put("key_js_object", DownloaderJsInterfaceFactory.getDownloaderJsInterface(getContext()));
        // One string carries two comma-separated names, Downloader and sdp.downloader, for the
        // same object.
        mapScriptable.put("key_js_name", "Downloader,sdp.downloader");
        AppFactory.instance().triggerEvent(AppFactory.instance().getApplicationContext(), "event_register_appfactory_jsbridge", mapScriptable);
    }

}
