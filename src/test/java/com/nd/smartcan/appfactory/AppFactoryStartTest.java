/*
 * Checks AppFactory start through MockClassDelegate. Components from an entry map are created and
 * initialised, configuration from the generated ConfigFactory is served, cmp page routes and
 * events reach a RecordingComponent, and a failed certificate check stops the start. The
 * AppFactory singleton is reset before and after each test by reflection on its static "mManager"
 * field, and setUp clears RecordingComponent's static call list, so nothing carries from one test
 * to the next. Most tests add RecordingComponent under RECORDER_ID to the stock entries and then
 * assert on the strings it logs, in the order they were logged.
 */
package com.nd.smartcan.appfactory;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.HandlerEventInfo;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.delegate.IAppCertificate;
import com.nd.smartcan.appfactory.demo.AppFactoryCertificate;
import com.nd.smartcan.appfactory.demo.ComponentEntryUtil;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.mockbase.MockClassDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start behind the certificate check: components of G_app_components, configuration, page
 * routes, event bus; and the check itself refusing an unsigned app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppFactoryStartTest {

    /**
     * Serves both as the entry-map key and as the host part of the cmp page URIs.
     */
    private static final String RECORDER_ID = "test.core.recorder";

    /**
     * A component that records the lifecycle stages and page calls it receives.
     */
    public static class RecordingComponent extends ComponentBase {
        /**
         * Static because AppFactory creates the instances itself, so tests read the log through
         * the class. setUp clears it.
         */
        static final List<String> calls = new ArrayList<String>();

        @Override
        public void onInit() {
            calls.add("onInit");
            // The handler names given here must match the public methods below (onPing,
            // onLoginRequest, onNetwork); with a mismatch the event tests would find no call
            // logged.
            AppFactory.instance().registerEvent(getContext(), "test_ping", getId(), "onPing");
            AppFactory.instance().registerEvent(getContext(), "uc_start_page_login", getId(), "onLoginRequest");
            AppFactory.instance().registerEvent(getContext(), ConnectivityManager.CONNECTIVITY_ACTION, getId(), "onNetwork");
        }

        @Override
        public void afterInit() {
            calls.add("afterInit");
        }

        @Override
        public void onDestroy() {
        }

        /**
         * Logs "id:login", which the login-event test polls for.
         */
        @Override
        public void loginEvent(MapScriptable dataIn) {
            calls.add(getId() + ":login");
        }

        public MapScriptable onPing(Context context, MapScriptable param) {
            // Logs the "n" value and echoes it back as "pong", so triggerEventSync returns it. For
            // example, n = 7 gives pong 7.
            calls.add("ping:" + param.get("n"));
            MapScriptable result = new MapScriptable();
            result.put("pong", param.get("n"));
            return result;
        }

        public void onNetwork(Context context, MapScriptable param) {
            calls.add("network:" + param.get("key_is_network_connection"));
        }

        public void onLoginRequest(Context context, MapScriptable param) {
            // Logs only whether key_command was present, so "login:true" means the login request
            // came with a command.
            calls.add("login:" + (param.get("key_command") != null));
        }

        @Override
        public PageWrapper getPage(Context context, PageUri pageUri) {
            calls.add("getPage:" + pageUri.getPageName());
            // The page class name is "page." plus the page name, so splash gives "page.splash".
            return new PageWrapper("page." + pageUri.getPageName());
        }

        @Override
        public void goPage(Context context, PageUri pageUri) {
            calls.add("goPage:" + pageUri.getPageName());
        }

        @Override
        public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        resetAppFactory();
        RecordingComponent.calls.clear();
        app = RuntimeEnvironment.getApplication();
        AppFactory.instance().setJsonFactory(new ConfigFactory());
    }

    @After
    public void tearDown() throws Exception {
        resetAppFactory();
    }

    private static void resetAppFactory() throws Exception {
        // Setting the static field to null makes the next AppFactory.instance() build a new
        // manager.
        Field field = AppFactory.class.getDeclaredField("mManager");
        field.setAccessible(true);
        field.set(null, null);
    }

    private Map<String, ComponentEntry> entriesWithRecorder() {
        // Copies the stock map in insertion order, so adding the recorder leaves the shared
        // ComponentEntryUtil map unchanged.
        Map<String, ComponentEntry> entries = new LinkedHashMap<String, ComponentEntry>(
                ComponentEntryUtil.instance().componentEntryMap);
        // Empty handler list and property map: the entry declares no events and no properties.
        entries.put(RECORDER_ID, new ComponentEntry("test.core", "recorder", RecordingComponent.class.getName(),
                new ArrayList<HandlerEventInfo>(), new HashMap<String, Object>()));
        return entries;
    }

    @Test
    public void startCreatesAndInitsComponentsAndServesConfig() {
        MockClassDelegate.startAppFactory(app, entriesWithRecorder());
        AppFactory af = AppFactory.instance();
        assertTrue(af.isInited());
        assertTrue(af.isAllHaveInit());

        // every entry of G_app_components whose class is present is created, with context and id
        int created = 0;
        // For each stock entry, whether its class loads decides if a component must exist. A class
        // that is present needs a component with the app as context and the entry key as id; a
        // missing class must yield null.
        for (Map.Entry<String, ComponentEntry> e : ComponentEntryUtil.instance().componentEntryMap.entrySet()) {
            boolean present;
            try {
                Class.forName(e.getValue().mEntryClass);
                present = true;
            } catch (Exception ex) {
                present = false;
            }
            ComponentBase component = af.getComponent(e.getKey());
            if (present) {
                assertNotNull(e.getKey(), component);
                assertSame(app, component.getContext());
                assertEquals(e.getKey(), component.getId());
                created++;
            } else {
                assertNull(e.getKey(), component);
            }
        }
        // At least one component must be created, so the loop cannot pass on entries that all lack
        // their classes.
        assertTrue(created > 0);
        // The recorder receives onInit and then afterInit, once each.
        assertEquals("[onInit, afterInit]", RecordingComponent.calls.toString());
        assertNotNull(af.getComponent("KEY_APP_FACTORY_SystemEventCom_ID"));

        // configuration from the generated G_* classes
        assertEquals("cmp://com.nd.sdp.ele.bk101/beikao_splash", af.getEnvironment("launcher"));
        assertEquals(ProtocolConstant.ENV_TYPE.FORMAL, af.getConfigManager().getEnvironment());
        IConfigBean service = af.getConfigManager().getServiceBean("com.nd.sdp.ele.bk101");
        assertEquals("http://cloud.apihub.example", service.getProperty("base_url"));
        IConfigBean login = af.getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
        assertEquals("cmp://com.nd.sdp.ele.bk101/login_guide", login.getProperty("login_uri"));
        assertEquals("{zh-CN=简体（大陆）}", af.getAppSupportedLanguagesMap().toString());
        assertEquals("zh-CN", af.getAppLanguageType());
        // Looking up the page attributes by component and page name gives the same login_uri as
        // the cmp page config.
        assertEquals(login.getProperty("login_uri"), af.getConfigManager()
                .getPageAttributesBean("com.nd.sdp.uc_component", "login").getProperty("login_uri"));
    }

    @Test
    public void standInSettingPointsServiceUrlsAtTheStandIn() throws Exception {
        RestStandInServer server = new RestStandInServer();
        String base = server.start();
        server.addContext("/v0.93/", new UcStandIn());
        System.setProperty(ConfigManager.STAND_IN, base);
        try {
            MockClassDelegate.startAppFactory(app, ComponentEntryUtil.instance().componentEntryMap);
            IConfigBean service = AppFactory.instance().getConfigManager().getServiceBean("com.nd.sdp.ele.bk101");
            assertEquals(base.replaceFirst("/$", ""), service.getProperty("base_url"));
            assertEquals(base + "alipay/notify", service.getProperty("notify_url"));
            // the UC component's start hands its UCBaseUrl on; a session request reaches the stand-in
            assertNotNull(UCManager.getInstance().getSession(1).getSessionId());
        } finally {
            // Cleanup runs in finally so the property, the singleton, the URL binding and the
            // server never leak into other tests.
            System.clearProperty(ConfigManager.STAND_IN);
            UCManager.releaseInstance();
            GlobalHttpConfig.unBindArgument("UCBaseUrl");
            server.stop();
        }
    }

    @Test
    public void cmpRouteReachesComponentAndEventsReachHandlers() {
        MockClassDelegate.startAppFactory(app, entriesWithRecorder());
        AppFactory af = AppFactory.instance();

        PageWrapper page = af.getPage(app, new PageUri("cmp://" + RECORDER_ID + "/splash"));
        assertEquals("page.splash", page.getClassName());
        assertTrue(RecordingComponent.calls.contains("getPage:splash"));
        assertTrue(af.isValidPageUrl(new PageUri("cmp://" + RECORDER_ID + "/splash")));
        // A URI naming an unknown component is not a valid page.
        assertFalse(af.isValidPageUrl(new PageUri("cmp://no.such.component/page")));

        // nobody is signed in and the page allows no guest: goPage asks for login instead
        af.goPage(app, "cmp://" + RECORDER_ID + "/splash");
        // Logs a login request that carries a command, and the page itself is never opened.
        assertTrue(RecordingComponent.calls.contains("login:true"));
        assertFalse(RecordingComponent.calls.contains("goPage:splash"));

        MapScriptable data = new MapScriptable();
        data.put("n", 7);
        // Exactly one result, because only the recorder registered "test_ping".
        MapScriptable[] results = af.triggerEventSync(app, "test_ping", data);
        assertEquals(1, results.length);
        assertEquals(7, results[0].get("pong"));
        assertTrue(RecordingComponent.calls.contains("ping:7"));
    }

    @Test
    public void launcherPageIsServedByComponentBk101() {
        MockClassDelegate.startAppFactory(app, ComponentEntryUtil.instance().componentEntryMap);
        AppFactory af = AppFactory.instance();
        assertEquals("com.hy.up91.android.edu.BeikaoPlatformComponent",
                af.getComponent("com.nd.sdp.ele.bk101").getClass().getName());
        // The launcher environment value is a cmp URI, which resolves to bk101's splash page.
        PageWrapper splash = af.getPage(app, new PageUri(af.getEnvironment("launcher")));
        assertNotNull(splash.getClassName());

        // the splash page allows guests, so goPage opens it without signing in
        af.goPage(app, af.getEnvironment("launcher"));
        // The started activity's class is the class the page wrapper names.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(splash.getClassName(), started.getComponent().getClassName());

        // after onDestroy, as the re-init warning advises, the app starts again and serves the launcher
        af.onDestroy();
        // A second start after onDestroy must succeed and serve the same splash class.
        MockClassDelegate.startAppFactory(app, ComponentEntryUtil.instance().componentEntryMap);
        assertTrue(AppFactory.instance().isInited());
        assertEquals(splash.getClassName(), AppFactory.instance()
                .getPage(app, new PageUri(AppFactory.instance().getEnvironment("launcher"))).getClassName());
    }

    @Test
    public void lazyComponentIsCreatedOnFirstUse() {
        Map<String, ComponentEntry> entries = new LinkedHashMap<String, ComponentEntry>();
        Map<String, Object> lazy = new HashMap<String, Object>();
        // With lazy_init "true" the start creates nothing, so the log stays empty, yet
        // componentExist already reports the entry.
        lazy.put("lazy_init", "true");
        entries.put("test.core.lazy", new ComponentEntry("test.core", "lazy", RecordingComponent.class.getName(),
                new ArrayList<HandlerEventInfo>(), lazy));
        MockClassDelegate.startAppFactory(app, entries);
        assertTrue(RecordingComponent.calls.isEmpty());
        assertTrue(AppFactory.instance().componentExist("test.core.lazy"));

        ComponentBase component = AppFactory.instance().getComponent("test.core.lazy");
        assertEquals("test.core.lazy", component.getId());
        assertEquals("true", component.getProperty("lazy_init"));
        assertTrue(RecordingComponent.calls.contains("onInit"));
        assertTrue(RecordingComponent.calls.contains("afterInit"));
        // A second lookup returns the same instance, so creation happens only once.
        assertSame(component, AppFactory.instance().getComponent("test.core.lazy"));
    }

    @Test
    public void loginEventOfSystemEventComReachesEveryComponent() throws Exception {
        MockClassDelegate.startAppFactory(app, entriesWithRecorder());
        SystemEventCom system = (SystemEventCom) AppFactory.instance().getComponent("KEY_APP_FACTORY_SystemEventCom_ID");
        // The login event arrives asynchronously, so the loop polls up to 100 rounds of 20 ms,
        // about 2 seconds.
        system.sentLoginEvent(app, new MapScriptable());
        for (int i = 0; i < 100 && !RecordingComponent.calls.contains(RECORDER_ID + ":login"); i++) {
            Thread.sleep(20);
        }
        assertTrue(RecordingComponent.calls.contains(RECORDER_ID + ":login"));
    }

    @Test
    public void connectivityBroadcastBecomesTheNetworkEvent() throws Exception {
        MockClassDelegate.startAppFactory(app, entriesWithRecorder());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idles the main looper each round so the broadcast receiver can run, then sleeps; at most
        // 100 rounds.
        for (int i = 0; i < 100 && !RecordingComponent.calls.contains("network:true"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // On failure the message shows everything the recorder logged.
        assertTrue(RecordingComponent.calls.toString(), RecordingComponent.calls.contains("network:true"));
    }

    @Test
    public void unsignedAppFailsCertificateCheckAndDoesNotStart() {
        // Wraps the key and serial recorded in AppFactoryCertificate in an anonymous
        // IAppCertificate; onCreate still returns false.
        final AppFactoryCertificate recorded = new AppFactoryCertificate();
        IAppCertificate certificate = new IAppCertificate() {
            @Override
            public String getPublicKey() {
                return recorded.getPublicKey();
            }

            @Override
            public String getSerialNumber() {
                return recorded.getSerialNumber();
            }
        };
        assertFalse(MockClassDelegate.onCreate(app, certificate, entriesWithRecorder()));
        // Idles the main looper so the posted toast is shown before its text is read.
        ShadowLooper.idleMainLooper();
        assertFalse(AppFactory.instance().isInited());
        assertTrue(RecordingComponent.calls.isEmpty());
        // The refusal shows the appfactory_alert_hacked string as a toast, and no component is
        // initialised.
        assertEquals(app.getString(R.string.appfactory_alert_hacked), ShadowToast.getTextOfLatestToast());

        // any claimed certificate is refused too: the app under test carries no signature
        IAppCertificate claimed = new IAppCertificate() {
            @Override
            public String getPublicKey() {
                return "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE";
            }

            @Override
            public String getSerialNumber() {
                return "1";
            }
        };
        // A fixed key and serial are refused as well, and AppFactory stays uninitialised.
        assertFalse(MockClassDelegate.onCreate(app, claimed, entriesWithRecorder()));
        assertFalse(AppFactory.instance().isInited());
    }
}
