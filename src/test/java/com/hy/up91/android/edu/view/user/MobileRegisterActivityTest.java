/*
 * Tests SMS registration. MobileRegisterActivity takes a mobile number and password and, once
 * UcStandIn has answered, starts SmsVerifyActivity. That screen is built from the started intent
 * and given the SMS code UcStandIn issued for the number. It must then finish with result 1000 and
 * a signed-in user. Server replies come on other threads, so each step polls the main looper for
 * up to about 5 s. setUp binds "UCBaseUrl" to the server; tearDown clears the login and unbinds
 * it.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.component.StartedApp;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.up91.p18.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register by SMS against the UC stand-in: mobile and password, the SMS code on the verify
 * screen, then the new account is signed in and the screen returns 1000.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileRegisterActivityTest {

    private RestStandInServer server;
    private UcStandIn uc;

    @Before
    public void setUp() throws Exception {
        StartedApp.start();
        server = new RestStandInServer();
        server.start();
        uc = new UcStandIn();
        GlobalHttpConfig.bindArgument("UCBaseUrl", server.addContext("/uc/", uc) + "v0.93/");
    }

    @After
    public void tearDown() {
        UCManager.getInstance().clearLogin(false);
        server.stop();
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
    }

    // EDU-05: mobile register by SMS
    @Test
    public void registerBySmsSignsTheNewAccountIn() throws Exception {
        // the device's id: the device account it tries first is unknown to UC
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        MobileRegisterActivity register = Robolectric.buildActivity(MobileRegisterActivity.class).setup().get();
        register.mobileEdit.getEditText().setText("13800000001");
        register.passwordEdit.getEditText().setText("secret1");
        register.registerButton.performClick();

        // Waits until the register screen has started its next activity, and returns that intent.
        Intent verifyIntent = waitForStart(shadowOf(register));
        assertEquals(SmsVerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());

        SmsVerifyActivity verify = Robolectric.buildActivity(SmsVerifyActivity.class, verifyIntent).setup().get();
        ((EditText) verify.findViewById(R.id.et_verify)).setText(uc.smsCode("13800000001"));
        // The code entered just before is the one UcStandIn recorded for this number, so the
        // verify call should succeed.
        verify.findViewById(R.id.btn_register).performClick();
        // Polls up to 500 times at 10 ms each; the assertions below fail if the screen never
        // finishes.
        for (int i = 0; i < 500 && !verify.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(verify.isFinishing());
        assertEquals(1000, shadowOf(verify).getResultCode());
        // Any positive id will do, since UcStandIn assigns the new account's id.
        assertTrue(UCManager.getInstance().getCurrentUserId() > 0);
    }

    /**
     * Polls like the loop above and returns the first intent the activity started;
     * getNextStartedActivity removes the intent it returns, so a second call waits for a later
     * one.
     */
    private static Intent waitForStart(ShadowActivity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = activity.getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }
}
