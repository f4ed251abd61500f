/*
 * Starts the app and checks that JS modules owned by other libraries reach AppFactory's JS bridge
 * and the React bridge configuration under the SDK's names. The test waits until the downloader
 * module, which is registered later through an event, shows up in JsBridgeManager. It then opens a
 * React page for a registered light component and reads the module and class tables its native
 * modules publish as JSON.
 */
package com.nd.sdp.smartcan.appfactoryjssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.nd.android.react.wrapper.core.shell.DefaultClassModule;
import com.nd.android.react.wrapper.core.shell.DefaultModule;
import com.facebook.react.bridge.ReactContext;
import com.nd.component.StartedApp;
import com.nd.sdp.android.common.downloader.jswrapper.DownloaderJsInterfaceFactory;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.common.AdapterJsModule;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.react.ReactContainActivity;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.frame.js.IJsModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The JS SDK hands network, photo, HTTP and download work to other libraries' JS objects; from the
 * program's start they reach the pages' bridges under the SDK's names (their methods live in those
 * libraries, which are stand-ins here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DelegatedJsModulesTest {

    /**
     * Compares the whole comma-joined entry name, so "Downloader,sdp.downloader" matches but
     * "sdp.downloader" alone would not. Returns null when the name is absent so the polling loop
     * can retry.
     */
    private static IJsModule find(String entryName) {
        for (IJsModule module : JsBridgeManager.getInstance().getJsBridge()) {
            if (entryName.equals(module.getEntryName())) {
                return module;
            }
        }
        return null;
    }

    // JS-15: delegated modules; the downloader comes through the bridge-registration event
    @Test
    public void delegatedModulesReachReactPagesUnderTheirNames() throws Exception {
        // Empties the bridge first, so modules left by an earlier test cannot satisfy the wait.
        JsBridgeManager.getInstance().destroy();
        Application app = StartedApp.start();
        // afterInitByAsyn runs on AppFactory's task executor, the event's handler on the main looper
        for (int i = 0; i < 100 && find("Downloader,sdp.downloader") == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        IJsModule downloader = find("Downloader,sdp.downloader");
        // If the assertion fails, the message shows what was found, including null.
        assertTrue(String.valueOf(downloader), ((AdapterJsModule) downloader).getObject()
                instanceof DownloaderJsInterfaceFactory.DownloaderJsInterface);

        LightAppFactory.getInstance().getLightComponentList()
                .add(new LightComponent("com.nd.demo", 1, LightComponent.Location.DATA, 1L));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PageWrapper page = AppFactory.instance().getProtocol("react").getPage(app, new PageUri("react://com.nd.demo/home"));
        ReactContext context = Robolectric.buildActivity(ReactContainActivity.class, page.getIntent()).setup().get()
                .getReactInstanceManager().getCurrentReactContext();
        // The constants hold the configuration as a JSON string. Dotted SDK names appear with
        // underscores, so sdp.downloader is listed as sdp_downloader next to its Downloader alias.
        JSONObject modules = new JSONObject((String) context.getNativeModule(DefaultModule.class)
                .getConstants().get("NdBatchedBridgeConfig"));
        for (String name : new String[]{"Downloader", "sdp_downloader", "sdp_network", "PhotoSelector",
                "sdp_photoselector", "AppFactory"}) {
            assertTrue(name + " in " + modules, modules.has(name));
        }
        JSONObject classes = new JSONObject((String) context.getNativeModule(DefaultClassModule.class)
                .getConstants().get("NdBatchedBridgeConfig"));
        // sdp_httpclient is listed as a class but exposes no methods in this configuration.
        assertEquals(0, classes.getJSONObject("sdp_httpclient").length());
    }
}
