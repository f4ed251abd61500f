package com.nd.component;

import android.app.Application;
import android.os.Looper;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.demo.ComponentEntryUtil;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
import com.nd.smartcan.datalayer.core.AppInitializer;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.mockbase.MockClassDelegate;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the platform as the application does once its certificate check has
 * passed (tests begin behind that check), with the generated config and component entries. As in
 * the start, the service URLs point at a stand-in server on this machine (a UC stand-in on it),
 * unless the test has set its own.
 */
public final class StartedApp {

    private StartedApp() {
    }

    public static Application start() throws Exception {
        Field manager = AppFactory.class.getDeclaredField("mManager");
        manager.setAccessible(true);
        manager.set(null, null);
        if (System.getProperty(ConfigManager.STAND_IN) == null) {
            RestStandInServer server = new RestStandInServer();
            System.setProperty(ConfigManager.STAND_IN, server.start());
            server.addContext("/v0.93/", new UcStandIn());
        }
        Application app = RuntimeEnvironment.getApplication();
        // the account SDK keeps its user in the data layer, which needs the application
        AppInitializer.initialize(app);
        AppFactory.instance().setJsonFactory(new ConfigFactory());
        MockClassDelegate.startAppFactory(app, ComponentEntryUtil.instance().componentEntryMap);
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }
}
