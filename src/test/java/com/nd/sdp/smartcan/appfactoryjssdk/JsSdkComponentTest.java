/*
 * Starts AppFactory afresh for each test and checks what its async init registers in
 * JsBridgeManager: named JS modules and JS classes that pages and native code can call. setUp
 * resets AppFactory's static manager and the bridge, then starts the factory with a ConfigFactory
 * and ComponentEntryUtil's component map. It waits until the class hb.test appears and then
 * creates the JsTestContext through which tests call methods and collect notifications. module
 * finds a module by any alias, and newInstance builds a registered class by reflection. The tests
 * exercise local storage, key-value and list data providers, the React container's bridge tables,
 * native calls and per-component preferences.
 */
package com.nd.sdp.smartcan.appfactoryjssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.ComponentEntryUtil;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
import com.nd.smartcan.appfactory.dataProvider.DefaultKvDataProviderBase;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.react.ReactContainActivity;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.facebook.react.bridge.ReactContext;
import com.nd.android.react.wrapper.core.shell.DefaultClassModule;
import com.nd.android.react.wrapper.core.shell.DefaultModule;
import com.nd.android.react.wrapper.core.shell.PageUriModule;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;
import com.nd.smartcan.frame.orm.OrmHandler;
import com.nd.smartcan.mockbase.MockClassDelegate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * From the program's start, the component's async init puts the JS modules and classes into
 * AppFactory's JS bridge; pages find them there by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsSdkComponentTest {

    /**
     * Created after registration finishes; its notifies list collects, in order, what called
     * objects report back.
     */
    private JsTestContext ctx;

    @Before
    public void setUp() throws Exception {
        // Sets AppFactory's private static mManager to null by reflection before the factory is
        // started again.
        Field field = AppFactory.class.getDeclaredField("mManager");
        field.setAccessible(true);
        field.set(null, null);
        // Cleared as well, so the registrations the tests see come from this start.
        JsBridgeManager.getInstance().destroy();
        Application app = RuntimeEnvironment.getApplication();
        AppFactory.instance().setJsonFactory(new ConfigFactory());
        MockClassDelegate.startAppFactory(app, ComponentEntryUtil.instance().componentEntryMap);
        // afterInitByAsyn runs on AppFactory's task executor
        for (int i = 0; i < 100 && !JsBridgeManager.getInstance().getRegisteredJsClass().containsKey("hb.test"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ctx = new JsTestContext(app);
    }

    private static IJsModule module(String name) {
        for (IJsModule module : JsBridgeManager.getInstance().getJsBridge()) {
            // Entry names are comma-separated aliases and any one alias matches, which is how both
            // sdp.sys and sys can name a module in these tests.
            if (Arrays.asList(module.getEntryName().split(",")).contains(name)) {
                return module;
            }
        }
        // Throwing rather than returning null fails the calling test with the missing name.
        throw new AssertionError("no module " + name);
    }

    private static IJsNewInstance newInstance(String name, JSONObject param) throws Exception {
        // The registry maps a JS class name to a Java class name, and the class needs a public
        // no-argument constructor for newInstance.
        String className = JsBridgeManager.getInstance().getRegisteredJsClass().get(name);
        assertNotNull(name, className);
        IJsNewInstance instance = (IJsNewInstance) Class.forName(className).newInstance();
        // The construct parameter, such as providerName, is set before any method is called.
        instance.setConstructParam(param);
        return instance;
    }

    // JS-01, START-07: JS SDK registration into the JS-bridge registry
    @Test
    public void pageFindsRegisteredModulesAndClassesByName() throws Exception {
        OrmHandler.initialize(RuntimeEnvironment.getApplication());
        // Every listed module must be registered; module fails the test otherwise.
        for (String name : new String[]{"sdp.uc", "sdp.cs", "sdp.restDao", "sdp.widget", "sdp.localstorage",
                "sdp.dialog", "sdp.filemanager", "Maf-Utils", "sdp.network", "sdp.sys", "sdp.photoselector"}) {
            module(name);
        }
        for (String name : new String[]{"sdp.cacheDao", "sdp.widgetDataSource", "sdp.httpclient",
                "sdp.listDataProvider", "hb.test"}) {
            assertTrue(name, JsBridgeManager.getInstance().getRegisteredJsClass().containsKey(name));
        }

        // setValue takes key-value pairs as an object. getValue takes the key under "key" and
        // answers an object whose "value" holds the stored value.
        ctx.call(module("sdp.localstorage"), "setValue", new JSONObject("{\"k\":\"v\"}"));
        assertEquals("v", ((JSONObject) ctx.call(module("sdp.localstorage"), "getValue",
                new JSONObject("{\"key\":\"k\"}"))).getString("value"));
        assertEquals("Android", ctx.call(module("sys"), "getPlatform", new JSONObject()));
    }

    // JS-13, START-06: data centre providers
    @Test
    public void kvProviderValuesAndChangesReachThePage() throws Exception {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("name", "Ann");
        data.put("age", "7");
        // The provider test.profile is listed under the filter "profile" and holds name Ann and
        // age 7.
        DefaultKvDataProviderBase provider = new DefaultKvDataProviderBase("test.profile", Arrays.asList("profile"), data);
        AppFactory.instance().getDataCenter().addKvDataProvider(provider);

        IJsNewInstance center = newInstance("sdp.dataCenter", new JSONObject());
        // The filter selects providers by their filter list. The answer is a string that must
        // contain test.profile.
        String names = (String) ctx.call(center, "getKVProviderNames", new JSONObject("{\"filterName\":\"profile\"}"));
        assertTrue(names, names.contains("test.profile"));

        IJsNewInstance kv = newInstance("sdp.kvDataProvider", new JSONObject("{\"providerName\":\"test.profile\"}"));
        assertEquals("Ann", ctx.call(kv, "getString", new JSONObject("{\"key\":\"name\"}")));
        // getInt answers the stored text 7, not a number.
        assertEquals("7", ctx.call(kv, "getInt", new JSONObject("{\"key\":\"age\"}")));

        // The observer is registered for name only. After one update to age and one to name, the
        // assertions expect two notifications in all, the last holding Bob.
        ctx.call(kv, "addObserver", new JSONObject("{\"keys\":[\"name\"]}"));
        provider.upDate("age", "8");
        provider.upDate("name", "Bob");
        JSONObject change = new JSONObject(ctx.notifies.get(ctx.notifies.size() - 1));
        assertEquals("Bob", change.getString("name"));
        assertEquals(2, ctx.notifies.size());
    }

    // START-08, JS-17: react route opens the container
    @Test
    public void reactRouteOpensContainerWhosePageSeesTheModules() throws Exception {
        // Registering com.nd.demo as a light component lets the react protocol resolve pages of
        // that component.
        LightAppFactory.getInstance().getLightComponentList()
                .add(new LightComponent("com.nd.demo", 1, LightComponent.Location.DATA, 1L));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PageWrapper page = AppFactory.instance().getProtocol("react")
                .getPage(RuntimeEnvironment.getApplication(), new PageUri("react://com.nd.demo/home?seq=2"));
        assertEquals(ReactContainActivity.class.getName(), page.getIntent().getComponent().getClassName());

        ReactContainActivity activity = Robolectric.buildActivity(ReactContainActivity.class, page.getIntent()).setup().get();
        ReactContext context = activity.getReactInstanceManager().getCurrentReactContext();
        // The method table is JSON keyed by module name with underscores. Each method's "type"
        // says whether it answers sync or async.
        JSONObject methods = new JSONObject((String) context.getNativeModule(DefaultModule.class)
                .getConstants().get("NdBatchedBridgeConfig"));
        assertEquals("async", methods.getJSONObject("sdp_restDao").getJSONObject("get").getString("type"));
        assertEquals("sync", methods.getJSONObject("sdp_localstorage").getJSONObject("setValue").getString("type"));
        JSONObject classes = new JSONObject((String) context.getNativeModule(DefaultClassModule.class)
                .getConstants().get("NdBatchedBridgeConfig"));
        assertEquals("async", classes.getJSONObject("sdp_cacheDao").getJSONObject("list").getString("type"));
        Map<String, Object> pageConstants = context.getNativeModule(PageUriModule.class).getConstants();
        assertEquals("com.nd.demo", pageConstants.get("_maf_component_id"));
        assertEquals("home", pageConstants.get("_maf_page_name"));
        assertEquals("2", ((Map<?, ?>) pageConstants.get("_maf_page_param")).get("seq"));
    }

    // JS-13: a list provider's pages: query gives page 0, nextPage the page after it
    @Test
    public void listProviderNextPageGivesTheFollowingRows() throws Exception {
        IJsNewInstance test = newInstance("hb.test", new JSONObject());
        java.io.File file = RuntimeEnvironment.getApplication().getDatabasePath("notes.db");
        // The database folder may not exist yet, so it is created before openOrCreateDatabase.
        file.getParentFile().mkdirs();
        String db = file.getPath();
        android.database.sqlite.SQLiteDatabase sql = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(db, null);
        sql.execSQL("CREATE TABLE notes (n TEXT)");
        for (int i = 1; i <= 5; i++) {
            sql.execSQL("INSERT INTO notes (n) VALUES ('r" + i + "')");
        }
        // hb.test registers a list provider named test.notes over the notes table in that file,
        // under the filter notes.
        ctx.call(test, "addDbListProvider", new JSONObject().put("providerName", "test.notes")
                .put("tablename", "notes").put("dbpath", db).put("filters", new org.json.JSONArray("[\"notes\"]")));
        IJsNewInstance list = newInstance("sdp.listDataProvider", new JSONObject("{\"providerName\":\"test.notes\"}"));
        // query with page 0 and size 2 gives rows r1 and r2; nextPage moves to the following page,
        // giving r3 and r4. Each page arrives in notifies as one JSON array string.
        ctx.call(list, "query", new JSONObject("{\"page\":0,\"size\":2}"));
        ctx.call(list, "nextPage", new JSONObject());
        assertEquals("[{\"n\":\"r1\"},{\"n\":\"r2\"}]", ctx.notifies.get(0));
        assertEquals("[{\"n\":\"r3\"},{\"n\":\"r4\"}]", ctx.notifies.get(1));
    }

    // START-06/07: native code calls a registered JS module, and a registered class through its instance
    @Test
    public void nativeCodeCallsRegisteredModulesAndClasses() throws Exception {
        com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext smc =
                new com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext(RuntimeEnvironment.getApplication());
        // The same local storage module is reached from native code through AppFactory with an
        // SmcContext.
        AppFactory.instance().invokeJsSDKSync(smc, "sdp.localstorage", "setValue", new JSONObject("{\"k\":\"n\"}"));
        assertEquals("n", ((JSONObject) AppFactory.instance().invokeJsSDKSync(smc, "sdp.localstorage", "getValue",
                new JSONObject("{\"key\":\"k\"}"))).getString("value"));
        final JSONObject[] answer = new JSONObject[1];
        AppFactory.instance().invokeJsSDKAsync(smc, "sdp.localstorage", "getValue", new JSONObject("{\"key\":\"k\"}"),
                new com.nd.smartcan.appfactory.businessInterface.IJsCallBack() {
                    @Override
                    public void callBack(JSONObject result) {
                        answer[0] = result;
                    }
                });
        // Read right after the call, so the callback must have run before invokeJsSDKAsync
        // returned.
        assertEquals("n", answer[0].getString("value"));

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("name", "Ann");
        DefaultKvDataProviderBase provider = new DefaultKvDataProviderBase("native.profile", Arrays.asList("profile"), data);
        AppFactory.instance().getDataCenter().addKvDataProvider(provider);
        // newInstance gives a delegate bound to the provider named in the parameter.
        com.nd.smartcan.appfactory.js.IMulInstanceDelegate kv = AppFactory.instance().newInstance("sdp.kvDataProvider",
                new JSONObject("{\"providerName\":\"native.profile\"}"));
        assertEquals("Ann", kv.invokeJsSDKSync(smc, "getString", new JSONObject("{\"key\":\"name\"}")));
        final java.util.List<JSONObject> changes = new java.util.ArrayList<JSONObject>();
        kv.invokeJsSDKAsync(smc, "addObserver", new JSONObject("{\"keys\":[\"name\"]}"),
                new com.nd.smartcan.appfactory.businessInterface.IJsCallBack() {
                    @Override
                    public void callBack(JSONObject result) {
                        changes.add(result);
                    }
                });
        provider.upDate("name", "Bob");
        // Also read at once, so the observer's callback must have run by the time upDate returns.
        assertEquals("Bob", changes.get(changes.size() - 1).getString("name"));
    }

    // JS-09: prefs through Maf-Utils
    @Test
    public void pageKeepsComponentPrefsThroughMafUtils() throws Exception {
        IJsModule utils = module("Maf-Utils");
        // Values are kept per component and key.
        ctx.call(utils, "setLocalValue", new JSONObject("{\"component\":\"com.nd.demo\",\"key\":\"theme\",\"value\":\"dark\"}"));
        String answer = (String) ctx.call(utils, "getLocalValue", new JSONObject("{\"component\":\"com.nd.demo\",\"key\":\"theme\"}"));
        assertEquals("dark", new JSONObject(answer).getString("value"));
        String other = (String) ctx.call(utils, "getLocalValue", new JSONObject("{\"component\":\"com.nd.other\",\"key\":\"theme\"}"));
        // Another component reading the same key gets an empty value, not dark.
        assertEquals("", new JSONObject(other).getString("value"));
    }
}
