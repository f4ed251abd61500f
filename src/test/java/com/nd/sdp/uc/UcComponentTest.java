/*
 * Checks the UC component's login and logout routes against a UC server hosted on a
 * RestStandInServer. Each test starts from a fresh AppFactory: the private static manager is
 * cleared by reflection before the start and again after the test. The factory is then started
 * with the generated config and the demo component entries. UCBaseUrl is bound to the server's
 * "/uc/" context plus "v0.93/", so the component's requests reach uc. tearDown logs out, releases
 * UCManager, stops the server and unbinds the URL.
 */
package com.nd.sdp.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hy.up91.android.edu.view.user.GuideActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.ComponentEntryUtil;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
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

import java.lang.reflect.Field;

/**
 * The UC component's login and logout routes, from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UcComponentTest {

    private Application app;
    private RestStandInServer server;
    private UcStandIn uc;

    @Before
    public void setUp() throws Exception {
        // Clearing first removes any factory state left by an earlier test in the same JVM.
        resetAppFactory();
        app = RuntimeEnvironment.getApplication();
        AppFactory.instance().setJsonFactory(new ConfigFactory());
        MockClassDelegate.startAppFactory(app, ComponentEntryUtil.instance().componentEntryMap);
        server = new RestStandInServer();
        server.start();
        uc = new UcStandIn();
        // addContext returns the context's base URL, so the bound value ends in "/uc/v0.93/".
        GlobalHttpConfig.bindArgument("UCBaseUrl", server.addContext("/uc/", uc) + "v0.93/");
    }

    @After
    public void tearDown() throws Exception {
        UCManager.getInstance().clearLogin(false);
        UCManager.releaseInstance();
        server.stop();
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
        resetAppFactory();
    }

    /**
     * Sets the static field AppFactory.mManager to null so the next AppFactory.instance() builds a
     * new manager. The field name must match AppFactory, or getDeclaredField throws.
     */
    private static void resetAppFactory() throws Exception {
        Field field = AppFactory.class.getDeclaredField("mManager");
        field.setAccessible(true);
        field.set(null, null);
    }

    // ACC-02: login route, not signed in: the configured login page opens
    @Test
    public void loginRouteOpensTheConfiguredLoginGuide() {
        // The entry for this id must resolve to UcComponent itself.
        assertTrue(AppFactory.instance().getComponent("com.nd.sdp.uc_component") instanceof UcComponent);

        AppFactory.instance().goPage(app, "cmp://com.nd.sdp.uc_component/login");
        // The page start is posted to the main looper, so the looper is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // With nobody signed in, the route opens GuideActivity, the login page set in the
        // configuration.
        assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
    }

    // ACC-03: logout route signs the user out on the server
    @Test
    public void logoutRouteSignsTheUserOut() throws Exception {
        UCManager ucm = UCManager.getInstance();
        uc.addAccount("dave", ucm.getUCManagerProxy().encrypt("pw"));
        assertNull(ucm.login("dave", "pw", (String) null).getException());
        // The token is kept so the test can check afterwards that uc no longer knows it.
        String token = ucm.getCurrentUser().getMacToken().getAccessToken();

        AppFactory.instance().goPage(app, "cmp://com.nd.sdp.uc_component/logout");
        shadowOf(Looper.getMainLooper()).idle();

        // The route clears the local session and also revokes the token on the server.
        assertNull(ucm.getCurrentUser());
        assertFalse(uc.hasToken(token));
    }
}
