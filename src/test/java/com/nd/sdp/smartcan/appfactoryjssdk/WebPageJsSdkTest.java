/*
 * Runs each test against a fully started app opened on its local index page. setUp resets the app
 * factory singleton and the JS bridge registry, and starts a local REST server. It then supplies a
 * config with one widget and its data source, waits for the JS SDK's async module registration,
 * and builds the WebViewActivity in Robolectric to obtain the JavaScript interface the page sees.
 * Tests call bridge.newInstance and bridge.invoke with JSON strings. Sync results come straight
 * back; async ones are evaluated callback scripts that answers drains from the main looper by
 * callback id. Tests seed the shared server's notes collection first, and tearDown stops the
 * server.
 */
package com.nd.sdp.smartcan.appfactoryjssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.ComponentEntryUtil;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.webkit.WebViewActivity;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.datalayer.core.AppInitializer;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.mockbase.MockClassDelegate;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A local page opened by its route calls the JS SDK modules through the web page's JS bridge,
 * as page script does: sync answers come back from the call, async ones through the page callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebPageJsSdkTest {

    private Application app;
    private RestStandInServer server;
    /**
     * Used as a prefix: base + "notes" is the notes collection on the server.
     */
    private String base;
    /**
     * The object page script calls into; tests use it so calls take the same path as the page's.
     */
    private WebViewActivity.JsInterface bridge;
    /**
     * Read for the last evaluated JavaScript, which is how async answers reach the page.
     */
    private ShadowWebView web;

    /**
     * Order matters. The singleton and the registry are cleared before initialising, so each test
     * gets fresh modules. The server starts before the config is set, since the config's lists
     * embed base. The page opens only after registration, so its bridge finds the modules.
     */
    private void start(ConfigFactory config) throws Exception {
        // Setting the static mManager to null drops the manager left by an earlier test, so
        // startAppFactory builds a new one.
        Field field = AppFactory.class.getDeclaredField("mManager");
        field.setAccessible(true);
        field.set(null, null);
        // Emptying the registry makes the wait below see this run's registration rather than a
        // stale one.
        JsBridgeManager.getInstance().destroy();
        app = RuntimeEnvironment.getApplication();
        AppInitializer.initialize(app);
        server = new RestStandInServer();
        base = server.start();
        AppFactory.instance().setJsonFactory(config);
        MockClassDelegate.startAppFactory(app, ComponentEntryUtil.instance().componentEntryMap);
        // the JS SDK registers its modules in its async init
        for (int i = 0; i < 100 && !JsBridgeManager.getInstance().getRegisteredJsClass().containsKey("hb.test"); i++) {
            // At most 100 rounds of 50 ms, about 5 s. Idling the main looper runs posted init
            // work. If hb.test never shows up, the loop just ends without failing here.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // goPage only starts an activity. Robolectric records the intent instead, so it is read
        // back and the activity is built and set up by hand.
        AppFactory.instance().goPage(app, "local://com.nd.demo/index.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView is taken as the first child of the content frame.
        web = shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
        bridge = (WebViewActivity.JsInterface) web.getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME);
    }

    @Before
    public void setUp() throws Exception {
        // one widget whose "save" event posts the view model's title to the stand-in
        start(new ConfigFactory() {
            @Override
            public List<Object> getListByPath(String path) {
                // Only the two config paths the tests need are answered; org.json text is turned
                // into a Map with Jackson so the list holds plain maps.
                try {
                    if ("/app/datasources.json".equals(path)) {
                        // the widget com.nd.demo.w1's list: the notes of the stand-in, 3 a page
                        JSONObject ds = new JSONObject("{\"component\":{\"namespace\":\"com.nd.demo\",\"name\":\"w1\"},"
                                + "\"properties\":{\"list\":{\"mode\":\"list\",\"apiId\":{\"ns\":\"web\",\"name\":\"wnotes\"},"
                                + "\"api\":\"" + base + "notes\",\"pagesize\":3}}}");
                        return Collections.<Object>singletonList(new ObjectMapper().readValue(ds.toString(), Map.class));
                    }
                    // Any other path falls back to the default lookup.
                    if (!"/app/widgets.json".equals(path)) {
                        return super.getListByPath(path);
                    }
                    // alias maps the view model's title to name, and the save action posts
                    // {"title":"${name}"}. So {"title":"hello","other":"x"} reaches the server as
                    // {"title":"hello"}.
                    JSONObject widget = new JSONObject("{\"id\":\"w1\",\"list\":{\"alias\":{\"name\":\"${title}\"}},"
                            + "\"events\":{\"save\":[{\"type\":\"action\",\"action\":{\"uri\":\"" + base + "notes\","
                            + "\"method\":\"post\",\"data\":{\"title\":\"${name}\"},\"options\":{\"_maf_no_authorization\":true}}}]}}");
                    return Collections.<Object>singletonList(new ObjectMapper().readValue(widget.toString(), Map.class));
                } catch (Exception e) {
                    // A malformed config fails the test at once instead of yielding an empty list.
                    throw new AssertionError(e);
                }
            }
        });
    }

    @After
    public void tearDown() {
        // Each test's start makes its own server, so the one from this test is stopped here.
        server.stop();
    }


    // JS-07: cache DAO list of an API for the page: server rows, then done
    @Test
    public void cacheDaoListGivesServerRowsThenSuccess() throws Exception {
        // Seeds the server over REST directly, bypassing the page, so the list has one row.
        new ClientResource(base + "notes").postString("{\"id\":1,\"title\":\"a\"}");
        // newInstance returns an instance id, which is the first argument of each later invoke.
        String dao = bridge.newInstance("sdp.cacheDao", "{\"mode\":\"list\",\"apiId\":{\"ns\":\"web\",\"name\":\"notes\"},"
                + "\"api\":{\"url\":\"" + base + "notes\"},\"_maf_no_authorization\":true}");
        assertNotNull(dao);
        // force true sends the list to the server. Answers gather notify callbacks until the
        // closing success or fail.
        bridge.invoke(dao, "list", "{\"force\":true}", "c1");
        List<String[]> answers = answers("c1");
        assertEquals("success", answers.get(answers.size() - 1)[0]);
        // The first answer must be a notify carrying the row; the assertion message is its
        // payload.
        assertTrue(answers.get(0)[1], answers.get(0)[0].equals("notify") && answers.get(0)[1].contains("\"title\":\"a\""));
    }

    // JS-07, DATA-10: nextPage of the cache DAO gives only its own page (the module asks not to merge)
    @Test
    public void cacheDaoNextPageGivesOnlyItsPage() throws Exception {
        // Three rows with pagesize 3 fill exactly one page.
        for (int i = 1; i <= 3; i++) {
            new ClientResource(base + "notes").postString("{\"id\":" + i + ",\"title\":\"n" + i + "\"}");
        }
        String dao = bridge.newInstance("sdp.cacheDao", "{\"mode\":\"list\",\"apiId\":{\"ns\":\"web\",\"name\":\"paged\"},"
                + "\"pagesize\":3,\"api\":{\"url\":\"" + base + "notes\"},\"_maf_no_authorization\":true}");
        bridge.invoke(dao, "list", "{\"force\":true}", "p1");
        List<String[]> first = answers("p1");
        // The rows sit in the answer just before the closing success.
        assertEquals(3, new JSONArray(first.get(first.size() - 2)[1]).length());
        bridge.invoke(dao, "nextPage", "{}", "p2");
        List<String[]> next = answers("p2");
        assertEquals("success", next.get(next.size() - 1)[0]);
        // nextPage must give 3 rows again; a merge with the first page would give 6.
        assertEquals(3, new JSONArray(next.get(next.size() - 2)[1]).length());
    }

    // DATA-10, DATA-13: rows stored by a list come back from the cache without asking the server
    // (force false), again on the same instance, and to a new instance with the server stopped
    @Test
    public void cacheDaoListAnswersFromTheCache() throws Exception {
        new ClientResource(base + "notes").postString("{\"id\":7,\"title\":\"kept\"}");
        String define = "{\"mode\":\"list\",\"apiId\":{\"ns\":\"web\",\"name\":\"cached\"},\"response_field\":"
                + "{\"sort_field\":\"id\"},\"api\":{\"url\":\"" + base + "notes\"},\"_maf_no_authorization\":true}";
        String dao = bridge.newInstance("sdp.cacheDao", define);
        bridge.invoke(dao, "list", "{\"force\":true}", "c1");
        // Drains c1 so the first list finishes, and its rows are stored, before row 8 is posted.
        answers("c1");
        // Row 8 is on the server but not in the cache, so any answer holding "new" came from the
        // server.
        new ClientResource(base + "notes").postString("{\"id\":8,\"title\":\"new\"}");
        bridge.invoke(dao, "list", "{}", "c2");
        List<String[]> cached = answers("c2");
        assertEquals("success", cached.get(cached.size() - 1)[0]);
        assertTrue(cached.get(0)[1], cached.get(0)[1].contains("kept") && !cached.get(0)[1].contains("new"));
        bridge.invoke(dao, "list", "{}", "c4");
        List<String[]> again = answers("c4");
        assertTrue(again.get(0)[1], again.get(0)[1].contains("kept") && !again.get(0)[1].contains("new"));
        server.stop();
        // A fresh instance built from the same define still answers "kept" with the server down,
        // so the cache outlives the instance.
        bridge.invoke(bridge.newInstance("sdp.cacheDao", define), "list", "{}", "c3");
        List<String[]> offline = answers("c3");
        assertEquals("success", offline.get(offline.size() - 1)[0]);
        assertTrue(offline.get(0)[1], offline.get(0)[1].contains("kept"));
    }

    // JS-07: clearDetailCache of a detail cache DAO drops the cached item, so the next get reads the server's
    @Test
    public void cacheDaoClearDetailCacheDropsTheCachedItem() throws Exception {
        new ClientResource(base + "notes").postString("{\"id\":5,\"title\":\"old\"}");
        String dao = bridge.newInstance("sdp.cacheDao", "{\"mode\":\"detail\",\"apiId\":{\"ns\":\"web\",\"name\":\"note\"},"
                + "\"api\":{\"url\":\"" + base + "notes/5\"},\"_maf_no_authorization\":true}");
        bridge.invoke(dao, "get", "{\"force\":true}", "g1");
        assertTrue(answers("g1").get(0)[1].contains("old"));
        // Changes the server's row in place; only a get that reaches the server can see "new".
        server.find("notes", "5").put("title", "new");
        // Without force, get still answers "old" from the cache.
        bridge.invoke(dao, "get", "{}", "g2");
        assertTrue(answers("g2").get(0)[1].contains("old"));
        bridge.invoke(dao, "clearDetailCache", "{}", "g3");
        assertEquals("success", answers("g3").get(0)[0]);
        bridge.invoke(dao, "get", "{}", "g4");
        String fresh = answers("g4").get(0)[1];
        assertTrue(fresh, fresh.contains("new"));
    }

    // JS-13: a cache-DAO list provider with a dotted name (as test.notes): query and nextPage give its pages
    @Test
    public void dottedCacheDaoListProviderGivesItsPages() throws Exception {
        // Four rows at size 2 make two pages: ids 1,2 then 3,4.
        for (int i = 1; i <= 4; i++) {
            new ClientResource(base + "notes").postString("{\"id\":" + i + "}");
        }
        // With a null callback id no answer is awaited.
        bridge.invoke(bridge.newInstance("hb.test", "{}"), "addCacheDaoListProvider", "{\"providerName\":\"i13.cache\","
                + "\"url\":\"" + base + "notes\",\"filters\":[\"i13\"],\"expireTime\":600}", null);
        String list = bridge.newInstance("sdp.listDataProvider", "{\"providerName\":\"i13.cache\"}");
        bridge.invoke(list, "query", "{\"page\":0,\"size\":2}", "q1");
        // Posted numeric ids come back as strings, "1" rather than 1.
        assertEquals("[{\"id\":\"1\"},{\"id\":\"2\"}]", answers("q1").get(0)[1]);
        bridge.invoke(list, "nextPage", "{}", "q2");
        List<String[]> next = answers("q2");
        assertEquals("success", next.get(next.size() - 1)[0]);
        JSONArray rows = new JSONArray(next.get(0)[1]);
        assertEquals("3", rows.getJSONObject(0).getString("id"));
        assertEquals("4", rows.getJSONObject(1).getString("id"));
    }

    // JS-03: content-service addresses for the page
    @Test
    public void contentServiceAddressesFromTheConfiguredHosts() throws Exception {
        // The session is only echoed into the query strings.
        String session = "3f3d0c1e-0000-4000-8000-000000000001";
        String url = bridge.invoke("sdp.cs", "getDownLoadUrlByPath", "{\"path\":\"/p/a b.png\",\"session\":\"" + session + "\",\"size\":120}", null);
        // The path is percent-encoded: "/p/a b.png" becomes %2Fp%2Fa%20b.png, with the space as
        // %20, not +.
        assertEquals(CsManager.getContentDownBaseUrl() + "download?path=%2Fp%2Fa%20b.png&session=" + session + "&size=120", url);
        // getUpLoadUrl answers JSON whose returnMessage holds the address.
        JSONObject upload = new JSONObject(bridge.invoke("sdp.cs", "getUpLoadUrl", "{\"session\":\"" + session + "\"}", null));
        assertEquals(CsManager.getContentBaseUrl() + "upload?session=" + session, upload.getString("returnMessage"));
    }

    // JS-14: test providers: a KV provider added by the page is in the data centre; the DB lies in app data
    @Test
    public void testModuleAddsKvProviderAndCreatesDbInAppData() throws Exception {
        String test = bridge.newInstance("hb.test", "{}");
        bridge.invoke(test, "addKVProvider", "{\"providerName\":\"web.kv\",\"data\":{\"city\":\"Fuzhou\"},\"filters\":[\"web\"]}", null);
        assertEquals("Fuzhou", AppFactory.instance().getDataCenter().getKvProvider("web.kv").getString("city"));
        String db = bridge.invoke(test, "createDb", "{}", null);
        // The returned path must lie under the app's data directory.
        assertTrue(db, db.startsWith(app.getApplicationInfo().dataDir));
    }

    // JS-06: widget data source: extend data from a local KV provider, keys renamed by "field"
    @Test
    public void widgetDataSourceExtendDataFromKvProvider() throws Exception {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("nick", "Ann");
        AppFactory.instance().getDataCenter().addKvDataProvider(
                new com.nd.smartcan.appfactory.dataProvider.DefaultKvDataProviderBase("web.profile", null, data));
        String ds = bridge.newInstance("sdp.widgetDataSource", "{\"widgetId\":\"w1\",\"propertyName\":\"list\"}");
        // field maps answer keys to provider keys: title takes nick's value, Ann. empty names
        // "none", a key the provider lacks, and is left out, giving exactly {"title":"Ann"}.
        bridge.invoke(ds, "getExtendData", "{\"model_extend\":{\"type\":\"provider_local_kv\",\"name\":\"web.profile\","
                + "\"field\":{\"title\":\"nick\",\"empty\":\"none\"}}}", "d1");
        List<String[]> answers = answers("d1");
        // answers ends at the success, so index 1 being success means exactly one data answer, at
        // index 0.
        assertEquals("success", answers.get(1)[0]);
        assertEquals("{\"title\":\"Ann\"}", answers.get(0)[1]);
    }

    // JS-06: widget data source: the list of the widget's configured data source
    @Test
    public void widgetDataSourceListsTheConfiguredSource() throws Exception {
        new ClientResource(base + "notes").postString("{\"id\":1,\"title\":\"a\"}");
        // Here the widget id carries its namespace, matching the data source's component namespace
        // and name.
        String ds = bridge.newInstance("sdp.widgetDataSource", "{\"widgetId\":\"com.nd.demo.w1\",\"propertyName\":\"list\"}");
        bridge.invoke(ds, "list", "{\"options\":{\"force\":true}}", "l1");
        List<String[]> answers = answers("l1");
        assertEquals("success", answers.get(answers.size() - 1)[0]);
        // The rows come in a JSON object under "data".
        JSONObject rows = new JSONObject(answers.get(answers.size() - 2)[1]);
        assertEquals("a", rows.getJSONArray("data").getJSONObject(0).getString("title"));
    }

    // JS-02, ACC-12: user centre for the page: current user id, guest flag, the user from UC
    @Test
    public void pageSeesTheSignedInUser() throws Exception {
        UcStandIn uc = new UcStandIn();
        // Mounts a UC server under /uc/ on the same server and points UCBaseUrl at it, so login
        // and user lookups stay local.
        GlobalHttpConfig.bindArgument("UCBaseUrl", server.addContext("/uc/", uc) + "v0.93/");
        UCManager ucm = UCManager.getInstance();
        // The password is stored encrypted by the client's own proxy, so the login check matches.
        long uid = uc.addAccount("erin", ucm.getUCManagerProxy().encrypt("pw"));
        try {
            assertEquals(null, ucm.login("erin", "pw", (String) null).getException());
            assertEquals(String.valueOf(uid), bridge.invoke("sdp.uc", "getCurrentUserId", "{}", null));
            // The guest flag is asked of the module named UC and is "0" for a signed-in user.
            assertEquals("0", bridge.invoke("UC", "isGuest", "{}", null));
            bridge.invoke("sdp.uc", "getCurrentUser", "{}", "u1");
            assertEquals(uid, new JSONObject(last("u1", "success")).getLong("user_id"));
            // getMACContent answers JSON whose returnMessage is an authorization value starting
            // with "MAC id=".
            String mac = new JSONObject(bridge.invoke("sdp.uc", "getMACContent", "{\"url\":\"" + base + "x\",\"method\":\"GET\"}", null))
                    .getString("returnMessage");
            assertTrue(mac, mac.startsWith("MAC id="));
            // ACC-12: UcComponent's sdp.uc bridge (@AppFactoryJSBridge, registered in its async init)
            // answers what the JS SDK's sdp.uc lacks
            boolean registered = false;
            // Up to 100 polls. Once found, sleep(0) skips the wait and the condition ends the
            // loop. No looper idling is done here.
            for (int i = 0; i < 100 && !registered; i++) {
                for (com.nd.smartcan.frame.js.IJsModule module : JsBridgeManager.getInstance().getJsBridge()) {
                    registered |= "sdp.uc".equals(module.getEntryName());
                }
                Thread.sleep(registered ? 0 : 50);
            }
            assertEquals(String.valueOf(uid), new JSONObject(bridge.invoke("sdp.uc", "getCurrentLoginInfo", "{}", null))
                    .getString("account_id"));
        } finally {
            ucm.clearLogin(false);
            UCManager.releaseInstance();
            GlobalHttpConfig.unBindArgument("UCBaseUrl");
        }
    }


    // JS-02: a page asking for the current user while no one is signed in gets a fail
    @Test
    public void pageAskingForTheUserWithNoneSignedInFails() throws Exception {
        bridge.invoke("sdp.uc", "getCurrentUser", "{}", "u0");
        // last asserts that the closing answer is a fail; its payload is not used.
        last("u0", "fail");
    }

    // JS-05: widget event from the widget config: an action posts the renamed view model
    @Test
    public void widgetEventPostsTheViewModelByTheConfiguredAction() throws Exception {
        bridge.invoke("sdp.widget", "triggerEvent", "{\"widgetId\":\"w1\",\"propertyName\":\"list\",\"eventName\":\"save\","
                + "\"viewModel\":{\"title\":\"hello\",\"other\":\"x\"}}", "w");
        assertEquals("hello", new JSONObject(last("w", "success")).getString("title"));
        String stored = new ClientResource(base + "notes").get(String.class);
        // "other" is not in the alias, so it must not reach the server.
        assertTrue(stored, stored.contains("\"title\":\"hello\"") && !stored.contains("other"));
        // "open" is not an event of w1, so the call ends in a fail with code -18.
        bridge.invoke("sdp.widget", "triggerEvent", "{\"widgetId\":\"w1\",\"propertyName\":\"list\",\"eventName\":\"open\"}", "w2");
        assertEquals(-18, new JSONObject(last("w2", "fail")).getInt("code"));
    }





    // DATA-21: the page's console messages go to the web console log
    @Test
    public void pageConsoleMessagesReachTheConsoleLog() throws Exception {
        web.getWebChromeClient().onConsoleMessage(new android.webkit.ConsoleMessage("page ready", "index.html", 7,
                android.webkit.ConsoleMessage.MessageLevel.LOG));
        // The log file is the first one in this directory. Its line is level, source:line,
        // message, then a newline.
        java.io.File dir = new java.io.File(app.getExternalFilesDir("smartcan"), "logs/webviewLog");
        String log = new String(java.nio.file.Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8");
        assertEquals("LOG index.html:7 page ready\n", log);
    }

    /** The page callbacks (type, result) of one async call, up to the success or fail that ends it. */
    private List<String[]> answers(String callbackId) throws Exception {
        List<String[]> answers = new ArrayList<String[]>();
        // Starts from the script already evaluated, so an older callback is not read again.
        String seen = web.getLastEvaluatedJavascript();
        // A 10 s deadline; past it the call counts as unanswered.
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            // While idle, sleeping lets background threads post their results to the main looper.
            if (looper.isIdle()) {
                Thread.sleep(20);
                continue;
            }
            // One task at a time, because only the last evaluated script is kept and a batch could
            // overwrite a callback unseen.
            looper.runOneTask();
            String js = web.getLastEvaluatedJavascript();
            // != compares identity, so a new evaluation with the same text still counts.
            if (js != null && js != seen) {
                seen = js;
                // A callback script is read as a call with arguments id, type and result: the text
                // between the first '(' and the last ')' is parsed as a JSON array. For example,
                // f("c1","success","[]") gives ["c1","success","[]"].
                JSONArray args = new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]");
                if (callbackId.equals(args.getString(0))) {
                    answers.add(new String[]{args.getString(1), args.getString(2)});
                    // notify keeps waiting; any other type closes the call.
                    if (!"notify".equals(args.getString(1))) {
                        return answers;
                    }
                }
            }
        }
        // Reports what arrived before the timeout.
        throw new AssertionError("no answer to " + callbackId + ": " + answers);
    }

    /**
     * Waits for a call's answers, checks the closing one has the given type, and returns its
     * payload.
     */
    private String last(String callbackId, String type) throws Exception {
        List<String[]> answers = answers(callbackId);
        String[] end = answers.get(answers.size() - 1);
        // On a wrong type, the message shows the payload; the expected value is type and the
        // actual one is the received type.
        assertEquals(end[1], type, end[0]);
        return end[1];
    }
}
