package com.hy.up91.android.edu;

import android.os.Looper;

import com.hy.up91.android.edu.standin.EduStandIn;
import com.nd.component.StartedApp;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.core.standin.RestStandInServer;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in server with the exam-preparation server on it, and the program
 * started behind the certificate check with its service URLs pointed at that server.
 */
public final class EduStarted {

    public final RestStandInServer server = new RestStandInServer();
    public final EduStandIn edu;

    public EduStarted() throws Exception {
        this(true);
    }

    /** Without the exam-preparation server the test answers its calls itself (addAction). */
    public EduStarted(boolean withEduServer) throws Exception {
        String base = server.start();
        edu = withEduServer ? EduStandIn.install(server) : null;
        System.setProperty(ConfigManager.STAND_IN, base);
        StartedApp.start();
    }

    public void stop() {
        server.stop();
        System.clearProperty(ConfigManager.STAND_IN);
    }

    /** Runs the main looper until the condition holds (the server calls run on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
