/*
 * Drives a react page, opened by its route, through the same native modules its JS uses, and
 * checks the single answer each call gives. setUp resets the AppFactory manager and the JS bridge
 * manager, then starts the factory with the demo component entries. It waits for the asynchronous
 * component init to register the "hb.test" JS class and the "sdp.uc" bridge, and adds a light
 * component so the page has a package directory. Finally it builds the activity and takes the
 * DefaultModule and DefaultClassModule from its current React context. Every test call goes
 * through answer, which routes to one of those two modules.
 */
package com.nd.smartcan.appfactory.script.react;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import com.facebook.react.bridge.Callback;
import com.nd.android.react.wrapper.core.shell.DefaultClassModule;
import com.nd.android.react.wrapper.core.shell.DefaultModule;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.ComponentEntryUtil;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.mockbase.MockClassDelegate;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A react page opened by its route calls the container's own JS modules (FileReader, lang,
 * ndConfigManager) through the default native module, as its JS does; answers come to its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReactPageJsModulesTest {
    /**
     * ID is both the light component's id and the host of the react route, so the page opened in
     * setUp belongs to the component whose directory is packageDir.
     */
    private static final String ID = "com.nd.sdp.component.userinfo-view-single-app";

    private Application app;
    private DefaultModule bridge;
    private DefaultClassModule classes;
    private String packageDir;

    @Before
    public void setUp() throws Exception {
        // mManager is static, since it is set on a null target; clearing it means each test gets a
        // fresh manager rather than one left by an earlier test in the same JVM.
        Field field = AppFactory.class.getDeclaredField("mManager");
        field.setAccessible(true);
        field.set(null, null);
        // Destroying the bridge manager drops earlier registrations, so the wait below only ends
        // once this start has registered them again.
        JsBridgeManager.getInstance().destroy();
        app = RuntimeEnvironment.getApplication();
        AppFactory.instance().setJsonFactory(new ConfigFactory());
        MockClassDelegate.startAppFactory(app, ComponentEntryUtil.instance().componentEntryMap);
        // the components register their JS classes and bridges in their async init
        for (int i = 0; i < 100 && !(JsBridgeManager.getInstance().getRegisteredJsClass().containsKey("hb.test")
                && ucBridgeRegistered()); i++) {
            // Each pass sleeps 50 ms and then runs what the init posted to the main looper. With
            // at most 100 passes the wait stays near 5 s, and setup goes on even if the
            // registrations never appear.
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LightComponent component = new LightComponent(ID, 1, LightComponent.Location.DATA, 1L);
        LightAppFactory.getInstance().getLightComponentList().add(component);
        // packageDir comes from the same component object, so files the tests write there are the
        // ones the page's FileReader and lang modules read.
        packageDir = Path.getPath(app, component);

        PageWrapper page = AppFactory.instance().getProtocol("react").getPage(app, new PageUri("react://" + ID + "/home"));
        // setup() takes the activity through its create-to-resume lifecycle, which the lookups
        // below need so that getCurrentReactContext returns a context.
        ReactContainActivity activity = Robolectric.buildActivity(ReactContainActivity.class, page.getIntent()).setup().get();
        bridge = activity.getReactInstanceManager().getCurrentReactContext().getNativeModule(DefaultModule.class);
        classes = activity.getReactInstanceManager().getCurrentReactContext().getNativeModule(DefaultClassModule.class);
    }

    private static boolean ucBridgeRegistered() {
        for (com.nd.smartcan.frame.js.IJsModule module : JsBridgeManager.getInstance().getJsBridge()) {
            if ("sdp.uc".equals(module.getEntryName())) {
                return true;
            }
        }
        return false;
    }

    /** Calls a module method as the page's JS does; returns "success:answer" or "fail:answer". */
    private String call(String module, String method, String param) {
        return answer(module, method, param, false);
    }

    /**
     * Each callback appends its first argument behind a "success:" or "fail:" prefix; for example,
     * FileReader answering "hello" gives "success:hello". A module name containing "#" is taken as
     * an instance id and goes to classes.invoke, and method is ignored when newInstance is set.
     * The size check needs exactly one answer before the invoke returns, so a later answer or two
     * answers fail the test.
     */
    private String answer(String module, String method, String param, boolean newInstance) {
        final List<String> answers = new ArrayList<String>();
        Callback success = new Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add("success:" + args[0]);
            }
        };
        Callback fail = new Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add("fail:" + args[0]);
            }
        };
        if (newInstance) {
            classes.newInstance(module, param, success, fail);
        } else if (module.contains("#")) {
            classes.invoke(module, method, param, success, fail);
        } else {
            bridge.invoke(module, method, param, success, fail);
        }
        assertEquals(answers.toString(), 1, answers.size());
        return answers.get(0);
    }

    // START-09, JS-19: FileReader reads the page's package files only; lang gives its i18n file;
    // ndConfigManager gives the component's service config
    @Test
    public void pageReadsPackageFileLanguageAndConfig() throws Exception {
        FileUtils.writeStringToFile(new File(packageDir, "notes/a.txt"), "hello", "UTF-8");
        assertEquals("success:hello", call("FileReader", "read", "{\"path_type\":\"private\",\"path\":\"notes/a.txt\"}"));
        // The path climbs out of the package directory, so the read must reach the fail callback,
        // here with an empty answer.
        assertEquals("fail:", call("FileReader", "read", "{\"path_type\":\"private\",\"path\":\"../../secret.txt\"}"));

        FileUtils.writeStringToFile(new File(packageDir, "i18n/zh-CN.json"), "{\"hi\":\"你好\"}", "UTF-8");
        // lang answers the text of the i18n file written just above, unchanged.
        assertEquals("success:{\"hi\":\"你好\"}", call("lang", "getLanguage", "{}"));

        String config = call("ndConfigManager", "updateConfig", "{}");
        // The part after the 8-character "success:" prefix is parsed as JSON, and its
        // serviceConfig.host is compared.
        assertEquals("https://userinfo.svc.example/v0.1",
                new JSONObject(config.substring("success:".length())).getJSONObject("serviceConfig").getString("host"));
    }

    // JS-17, ACC-12: the page creates a registered class (sdp_dataCenter) and calls its instance;
    // sdp_uc's @AppFactoryJSBridge methods (UcJsInterface) are callable beside the JS SDK's own
    @Test
    public void pageCreatesClassModulesAndReachesUcBridgeMethods() throws Exception {
        // Registers a provider named "react.profile" under the filter name "react", so the
        // filtered name query below has one entry to find.
        AppFactory.instance().getDataCenter().addKvDataProvider(new com.nd.smartcan.appfactory.dataProvider
                .DefaultKvDataProviderBase("react.profile", java.util.Arrays.asList("react"), new java.util.HashMap<String, String>()));
        // The new instance's id follows the prefix and serves as the module name below; answer
        // sends it to classes.invoke only if it contains "#".
        String id = answer("sdp_dataCenter", null, "{}", true).substring("success:".length());
        String names = answer(id, "getKVProviderNames", "{\"filterName\":\"react\"}", false);
        assertEquals("success:", names.substring(0, 8));
        org.junit.Assert.assertTrue(names, names.contains("react.profile"));
        // getCurrentLoginInfo answers success with an empty value in this setup.
        assertEquals("success:", call("sdp_uc", "getCurrentLoginInfo", "{}"));
    }
}
