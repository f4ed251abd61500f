package com.nd.component;

import android.app.Application;
import android.os.Looper;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Expired login (START-20): the blocking dialog ignores Back and stays until the account's
 * logout event, which the main component turns into the broadcast that closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InvalidTokenDialogActivityTest {

    private Application app;

    @Before
    public void start() throws Exception {
        app = StartedApp.start();
    }

    @Test
    public void dialogIgnoresBackAndClosesOnLogout() {
        InvalidTokenDialogActivity dialog = Robolectric.buildActivity(InvalidTokenDialogActivity.class).setup().get();

        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        AppFactory.instance().triggerEvent(app, "uc_on_logout", new MapScriptable());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
    }
}
