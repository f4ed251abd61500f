/*
 * Tests direct entry from the guide screen. With READ_PHONE_STATE granted and a fixed ANDROID_ID,
 * clicking btn_direct_into must finish GuideActivity and start HomeActivty. It must also leave a
 * UC user whose login name equals DeviceInfoUtil.getDeviceId for the app. setUp wires one
 * RestStandInServer with UcStandIn at "/v0.93/" and EduStandIn's handlers, publishes its base
 * through ConfigManager.STAND_IN, and then starts the app. tearDown signs out, stops the server
 * and clears the property.
 */
package com.hy.up91.android.edu.view.user;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.hy.up91.android.edu.standin.EduStandIn;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.component.StartedApp;
import com.nd.hy.android.hermes.assist.util.DeviceInfoUtil;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.up91.p18.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static com.hy.up91.android.edu.EduStarted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Direct entry on the guide: the device signs in with its device account, which the
 * exam-preparation server registers in the user centre the first time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouristLoginTest {

    private final RestStandInServer server = new RestStandInServer();
    private final UcStandIn uc = new UcStandIn();

    @Before
    public void setUp() throws Exception {
        String base = server.start();
        server.addContext("/v0.93/", uc);
        EduStandIn.install(server, uc);
        System.setProperty(ConfigManager.STAND_IN, base);
        StartedApp.start();
    }

    @After
    public void tearDown() {
        UCManager.getInstance().clearLogin(false);
        server.stop();
        System.clearProperty(ConfigManager.STAND_IN);
    }

    // EDU-02: an unknown device is registered, then signed in as a tourist and taken home
    @Test
    public void directEntryRegistersTheDeviceAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants READ_PHONE_STATE up front, so any permission check on it passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A fixed ANDROID_ID keeps the device id the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        guide.findViewById(R.id.btn_direct_into).performClick();

        // The guide finishes once the tourist sign-in is done; waitFor keeps checking until then.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guide.isFinishing();
            }
        });
        assertEquals(HomeActivty.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Expects the same value DeviceInfoUtil computes, so the test does not depend on how the
        // device id is derived.
        assertEquals(DeviceInfoUtil.getDeviceId(app),
                uc.userField(UCManager.getInstance().getCurrentUserId(), "login_name"));
    }
}
