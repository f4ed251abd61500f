/*
 * Starts a small NdReactActivity subclass, Page, with page extras. The test checks the constants
 * that the react context's native modules expose to JavaScript: the method table for injected
 * objects, the class table, and the page's own URI data. Page fills the subclass hooks with
 * minimal values: no context objects, an event dispatcher that drops every event, SysModule as the
 * one injected object, HttpClient as the one injected class, and menu registration refused. The
 * test ends by pressing back.
 */
package com.nd.android.react.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.react.bridge.ReactContext;
import com.nd.android.react.wrapper.core.shell.DefaultClassModule;
import com.nd.android.react.wrapper.core.shell.DefaultModule;
import com.nd.android.react.wrapper.core.shell.PageUriModule;
import com.nd.sdp.smartcan.appfactoryjssdk.js.HttpClient;
import com.nd.sdp.smartcan.appfactoryjssdk.js.SysModule;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;
import com.nd.smartcan.frame.event.IEventDispatcher;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NdReactActivityTest {

    public static class Page extends NdReactActivity {
        @Override
        protected Map<String, Object> getContextObjects() {
            return new HashMap<String, Object>();
        }

        @Override
        public IEventDispatcher getForeignDispatch() {
            return new IEventDispatcher() {
                @Override
                public void triggerEvent(IComponentContext context, String event, Map param, IEventCenterManager from) {
                }
            };
        }

        @Override
        public List<IJsModule> getInjectObjects() {
            // Wrapped in an ArrayList so the caller gets a mutable list instead of the fixed-size
            // singleton.
            return new ArrayList<IJsModule>(Collections.<IJsModule>singletonList(new SysModule()));
        }

        @Override
        public Map<String, Class<? extends IJsNewInstance>> getInjectClasses() {
            // Registered under the dotted name sdp.httpclient, which the class table below lists
            // as sdp_httpclient.
            return Collections.<String, Class<? extends IJsNewInstance>>singletonMap("sdp.httpclient", HttpClient.class);
        }

        @Override
        public boolean registerMenu(Map<String, String> menu) {
            return false;
        }

        @Override
        public boolean unRegisterMenu(String menuId) {
            return false;
        }
    }

    // JS-17: native modules of react pages (WrapperPackage)
    @Test
    public void reactPageGetsNativeModulesWithInjectedJsMethods() throws Exception {
        // param_key_list names the extras that become page parameters. seq is listed, so its value
        // 3 shows up in _maf_page_param.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page.class)
                .putExtra("component_id", "com.nd.demo")
                .putExtra("page_name", "main")
                .putExtra("bundle_name", "/data/bundle/index.android.bundle")
                .putExtra("seq", "3")
                .putStringArrayListExtra("param_key_list", new ArrayList<String>(Collections.singletonList("seq")));
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class, intent).setup();
        // After setup() brings the activity to resumed, the react instance manager already has a
        // current context to query.
        ReactContext context = controller.get().getReactInstanceManager().getCurrentReactContext();

        // NdBatchedBridgeConfig is a JSON string keyed first by module name and then by method
        // name. Each method carries a type of sync or async.
        JSONObject methods = new JSONObject((String) context.getNativeModule(DefaultModule.class)
                .getConstants().get("NdBatchedBridgeConfig"));
        assertEquals("sync", methods.getJSONObject("sdp_sys").getJSONObject("getPlatform").getString("type"));
        assertEquals("async", methods.getJSONObject("sys").getJSONObject("getLocation").getString("type"));
        JSONObject classes = new JSONObject((String) context.getNativeModule(DefaultClassModule.class)
                .getConstants().get("NdBatchedBridgeConfig"));
        // The injected class appears as an empty object, so no members are listed for it.
        assertEquals(0, classes.getJSONObject("sdp_httpclient").length());
        Map<String, Object> page = context.getNativeModule(PageUriModule.class).getConstants();
        assertEquals("com.nd.demo", page.get("_maf_component_id"));
        // bundle_name comes back unchanged as _maf_bundle_uri, and component_id as
        // _maf_component_id.
        assertEquals("/data/bundle/index.android.bundle", page.get("_maf_bundle_uri"));
        assertEquals("3", ((Map<?, ?>) page.get("_maf_page_param")).get("seq"));

        // Back press finishes the page rather than being consumed without effect.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
