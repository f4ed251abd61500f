package com.nd.smartcan.appfactory.script.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.nd.android.react.wrapper.NdReactFragment;
import com.nd.android.react.wrapper.ViewManagerCreator;
import com.nd.android.react.wrapper.core.shell.DefaultModule;
import com.nd.android.react.wrapper.core.shell.PageUriModule;
import com.nd.component.StartedApp;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * React pages hosted in a fragment (ReactContainerFragment.getReactFragment, a library call: no file
 * of the program calls it) and the extra packages and view managers that a host adds through
 * AppFactory. The React stand-in runs no JS: the native modules and view managers a page gets are
 * what is checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReactFragmentTest {
    private static final String ID = "com.nd.demo";

    /** A host's package: keeps each React context the page's manager creates, and its host lifecycle. */
    private final List<ReactApplicationContext> contexts = new ArrayList<ReactApplicationContext>();
    /**
     * Entries read n:resume or n:destroy, where n is the 1-based position of the context in
     * contexts, so the reload test can tell the old manager from the new one.
     */
    private final List<String> lifecycle = new ArrayList<String>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The bridge manager is shared, so it is destroyed first to keep modules from an earlier
        // test out of this one.
        JsBridgeManager.getInstance().destroy();
        app = StartedApp.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LightAppFactory.getInstance().getLightComponentList()
                .add(new LightComponent(ID, 1, LightComponent.Location.DATA, 1L));
        AppFactory.instance().addReactPackage(new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                contexts.add(reactContext);
                // n is fixed when each context is created: 1 for the first manager, 2 for the one
                // started by a reload.
                final int n = contexts.size();
                reactContext.addLifecycleEventListener(new LifecycleEventListener() {
                    @Override
                    public void onHostResume() {
                        lifecycle.add(n + ":resume");
                    }

                    @Override
                    public void onHostPause() {
                    }

                    @Override
                    public void onHostDestroy() {
                        lifecycle.add(n + ":destroy");
                    }
                });
                // The package adds no modules, JS modules or view managers; it only observes the
                // contexts.
                return Collections.emptyList();
            }

            @Override
            public List<Class<? extends JavaScriptModule>> createJSModules() {
                return Collections.emptyList();
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }
        });
    }

    @After
    public void tearDown() {
        NdReactInstanceManager.getInstance().clean();
    }

    // JS-16: react page in a fragment: built from its route, modules injected, page constants, reload
    @Test
    public void reactFragmentStartsPageAndReloadsBundle() throws Exception {
        // An http address for the same id is not a react route, so no fragment is built.
        assertNull(ReactContainerFragment.getReactFragment(app, "http://" + ID + "/home"));

        Fragment fragment = ReactContainerFragment.getReactFragment(app, "react://" + ID + "/home?seq=2");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view and React context exist by the next
        // assertion.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.getView());
        // One recorded context means the page created exactly one instance manager.
        assertEquals(1, contexts.size());

        ReactContext context = contexts.get(0);
        // NdBatchedBridgeConfig is a JSON string of the injected bridge methods; a FileReader
        // entry shows that the program's modules were injected.
        JSONObject methods = new JSONObject((String) context.getNativeModule(DefaultModule.class)
                .getConstants().get("NdBatchedBridgeConfig"));
        assertTrue(methods.toString(), methods.has("FileReader"));
        Map<String, Object> page = context.getNativeModule(PageUriModule.class).getConstants();
        assertEquals(ID, page.get("_maf_component_id"));
        assertEquals("home", page.get("_maf_page_name"));
        assertEquals("react://" + ID + "/home?seq=2", page.get("_maf_page_uri"));
        // The query is parsed into the _maf_page_param map, so seq=2 reads back as the string "2".
        assertEquals("2", ((Map<?, ?>) page.get("_maf_page_param")).get("seq"));
        String bundle = (String) page.get("_maf_bundle_uri");
        assertTrue(bundle, bundle.endsWith("/main.bundle"));

        // the same bundle again is no reload; a new one starts a new manager on it
        ((NdReactFragment) fragment).reload(bundle, false);
        // Reloading with the bundle already in use creates no new context.
        assertEquals(1, contexts.size());
        // Cleared here so the list holds only the events caused by the next reload.
        lifecycle.clear();
        ((NdReactFragment) fragment).reload("/data/next/main.bundle", false);
        assertEquals(2, contexts.size());
        // the old page's manager is released, and the new one resumes with the page on screen
        assertEquals("[1:destroy, 2:resume]", lifecycle.toString());
        // The new context's page constants carry the new bundle path.
        assertEquals("/data/next/main.bundle", contexts.get(1).getNativeModule(PageUriModule.class)
                .getConstants().get("_maf_bundle_uri"));
    }

    // JS-20: extra native views added through AppFactory.addReactViewManagerCreator reach react pages
    @Test
    public void viewManagerCreatorAddsViewsToReactPages() throws Exception {
        // A bare ViewManager that only overrides its name; the assertion compares it by identity.
        final ViewManager map = new ViewManager() {
            @Override
            public String getName() {
                return "NdMapView";
            }
        };
        // addReactViewManagerCreator returns the factory, so the calls chain. The second creator
        // returns null, and the page is still expected to open with only the first creator's
        // manager.
        AppFactory.instance().addReactViewManagerCreator(new ViewManagerCreator() {
            @Override
            public List<? extends ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
                return Collections.singletonList(map);
            }
        }).addReactViewManagerCreator(new ViewManagerCreator() {
            @Override
            public List<? extends ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
                return null;
            }
        });

        // This time the page is fetched through the react protocol and opened in
        // ReactContainActivity with the page's own intent, not in a fragment.
        PageWrapper page = AppFactory.instance().getProtocol("react").getPage(app, new PageUri("react://" + ID + "/home"));
        Robolectric.buildActivity(ReactContainActivity.class, page.getIntent()).setup();

        assertEquals(1, contexts.size());
        // The host package adds no view managers, so the list holds exactly the first creator's
        // manager, and the second creator's null adds nothing.
        assertEquals(Collections.singletonList(map), contexts.get(0).getViewManagers());
    }
}
