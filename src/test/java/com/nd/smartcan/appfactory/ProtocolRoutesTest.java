/*
 * Checks how AppFactory routes addresses that are not cmp pages, and two services that run while
 * it starts. Each test clears the static mManager field by reflection before and after it runs. It
 * then starts the factory with a single component, test.core.pages, whose getPage echoes the page
 * name, so the class name shows which page an address resolved to. The tests call goPage, getPage
 * or triggerEvent and read the result from Robolectric shadows: the next started activity, the
 * latest toast, the clipboard, or rows in the ORM store.
 */
package com.nd.smartcan.appfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;

import com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle;
import com.nd.smartcan.appfactory.businessInterface.IJsonFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.HandlerEventInfo;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBean;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBeanOrmDao;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.webkit.WebViewActivity;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.frame.orm.OrmHandler;
import com.nd.smartcan.mockbase.MockClassDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page routes other than cmp: http pages open the web page screen, plugin:// addresses map to a
 * real page through /app/page_controller.json, developer addresses change the log level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolRoutesTest {

    /**
     * Answers its page name as the page's class name.
     */
    public static class PageComponent extends ComponentBase {
        @Override
        public void onInit() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public PageWrapper getPage(Context context, PageUri pageUri) {
            // The page name becomes the wrapper's class name, which lets the plugin routing test
            // see whether an address resolved to detail or to list.
            return new PageWrapper(pageUri.getPageName());
        }

        @Override
        public void goPage(Context context, PageUri pageUri) {
        }

        @Override
        public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Cleared before each test as well as after, so a manager built by an earlier test class
        // in the same JVM does not carry its components or json factory into this one.
        reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    private static void reset() throws Exception {
        // mManager is static, so Field.set is given null as its target; writing null drops the
        // manager built by the previous start.
        Field field = AppFactory.class.getDeclaredField("mManager");
        field.setAccessible(true);
        field.set(null, null);
    }

    private void start(IJsonFactory factory) {
        // The json factory is set before startAppFactory, so an overriding factory such as the one
        // in the plugin test is in place when the start runs.
        AppFactory.instance().setJsonFactory(factory);
        Map<String, ComponentEntry> entries = new LinkedHashMap<String, ComponentEntry>();
        // The key test.core.pages is the host used in the cmp addresses of the page controller
        // map; no handler events and no properties are given.
        entries.put("test.core.pages", new ComponentEntry("test.core", "pages", PageComponent.class.getName(),
                new ArrayList<HandlerEventInfo>(), new HashMap<String, Object>()));
        MockClassDelegate.startAppFactory(app, entries);
    }

    @Test
    public void httpPageOpensWebViewScreen() {
        start(new ConfigFactory());
        AppFactory.instance().goPage(app, "https://example.org/help");
        // goPage starts the screen rather than returning it, so the result is read from the
        // application shadow's queue of started intents.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The address is passed on unchanged in the url extra.
        assertEquals("https://example.org/help", started.getStringExtra("url"));
    }

    @Test
    public void pluginAddressMapsThroughPageController() {
        // Each plugin address maps to an ordered list of candidates. A candidate with a match map
        // is expected to apply only when the address query has those values. The one without match
        // is the fallback.
        final Map<String, Object> controllers = new LinkedHashMap<String, Object>();
        List<Object> items = new ArrayList<Object>();
        Map<String, Object> byId = new HashMap<String, Object>();
        Map<String, Object> match = new HashMap<String, Object>();
        match.put("id", "5");
        byId.put("match", match);
        byId.put("page", "cmp://test.core.pages/detail");
        Map<String, Object> fallback = new HashMap<String, Object>();
        fallback.put("page", "cmp://test.core.pages/list");
        items.add(byId);
        items.add(fallback);
        controllers.put("plugin://news/news_detail", items);
        start(new ConfigFactory() {
            @Override
            public Map<String, Object> getMapByPath(String path) {
                // Only the page_controller path is overridden; every other path falls through to
                // the generated config.
                return "/app/page_controller.json".equals(path) ? controllers : super.getMapByPath(path);
            }
        });
        AppFactory af = AppFactory.instance();
        // id=5 meets the first candidate's match and gives detail; id=6 fails it and falls to the
        // second entry, list; an address with no entry in the map gives null.
        assertEquals("detail", af.getPage(app, new PageUri("plugin://news/news_detail?id=5")).getClassName());
        assertEquals("list", af.getPage(app, new PageUri("plugin://news/news_detail?id=6")).getClassName());
        assertNull(af.getPage(app, new PageUri("plugin://other/page")));
    }

    @Test
    public void lifecycleObserversSeeActivities() {
        start(new ConfigFactory());
        final List<String> seen = new ArrayList<String>();
        // The observer records only create and resume, so the expected list has no entries from
        // start, pause, stop or destroy.
        AppFactory.instance().registerLifeCycleObserver(new IActivityLifeCycle() {
            @Override
            public void onCreated(Activity activity) {
                seen.add("created");
            }

            @Override
            public void onStarted(Activity activity) {
            }

            @Override
            public void onResumed(Activity activity) {
                seen.add("resumed");
            }

            @Override
            public void onPaused(Activity activity) {
            }

            @Override
            public void onStopped(Activity activity) {
            }

            @Override
            public void onDestroyed(Activity activity) {
            }
        });
        // setup() drives the new activity through create, start and resume, which fires the
        // observer's callbacks in that order.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("[created, resumed]", seen.toString());
        // After setup the factory is expected to report this resumed activity as its current
        // activity context.
        assertSame(activity, AppFactory.instance().getCurrentActivityContext());
    }

    @Test
    public void copyUrlEventIsHandledForWebPages() throws Exception {
        start(new ConfigFactory());
        MapScriptable param = new MapScriptable();
        param.put("key_current_url", "https://example.org/page");
        // key_current_url carries the address to copy; the copy may finish later, so the clipboard
        // is polled below.
        AppFactory.instance().triggerEvent(app, "event_copyUrl", param);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Polls up to 100 times, 20 ms apart (about two seconds), idling the main looper each
        // round so work posted to it, such as the toast, can run.
        for (int i = 0; i < 100 && !clipboard.hasText(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("https://example.org/page", String.valueOf(clipboard.getText()));
        assertEquals(app.getString(R.string.appfactory_webview_copy_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchTimingEventsAreSavedForTheBenchmark() throws Exception {
        // The ORM store is initialised before the start, so the timing rows recorded during the
        // start can be stored.
        OrmHandler.initialize(app);
        start(new ConfigFactory());
        // the start itself records its steps
        DataCollection.stopAllMethodTracing();
        // Rows may not be written yet when tracing stops, so the DAO is queried again every 20 ms,
        // up to 100 times.
        List<ApfEventBean> rows = new ArrayList<ApfEventBean>();
        for (int i = 0; i < 100 && rows.isEmpty(); i++) {
            Thread.sleep(20);
            rows = new ApfEventBeanOrmDao().queryForAll();
        }
        // The first stored row should be the end-of-provider step, and its ua should match the
        // current tag of the factory's perform-save object.
        assertEquals("app_life_timeend_provider", rows.get(0).getEventName());
        assertEquals(AppFactory.instance().getPerformSave().getCurrentTag(), rows.get(0).getUa());
    }

    @Test
    public void developerAddressChangesLogLevel() {
        start(new ConfigFactory());
        // This developer address only shows a toast naming the new log level; the null next intent
        // confirms that no screen was started.
        AppFactory.instance().goPage(app, "http://appfactory.dev.all");
        assertEquals(app.getString(R.string.appfactory_log_level_all), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
