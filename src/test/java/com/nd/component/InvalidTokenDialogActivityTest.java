/*
 * Checks the expired-login dialog in two ways. The first test logs a user in against a local
 * server bound as UCBaseUrl, deletes that user's token on the server, then makes a user-directory
 * call whose failure logs the user out and starts InvalidTokenDialogActivity. The second opens the
 * dialog directly, checks that Back leaves it open, and checks that the uc_on_logout event closes
 * it once the main looper runs.
 */
package com.nd.component;

import android.app.Application;
import android.os.Looper;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Expired login (START-20): the blocking dialog ignores Back and stays until the account's
 * logout event, which the main component turns into the broadcast that closes it. A token that the
 * server dropped opens it from a data-layer call too.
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
    public void invalidTokenOnADirectoryCallOpensTheDialog() throws Exception {
        RestStandInServer server = new RestStandInServer();
        server.start();
        UcStandIn uc = new UcStandIn();
        // The handler is mounted under /uc/ and the versioned segment appended, so base +
        // "tokens/" reaches the server's token path.
        String base = server.addContext("/uc/", uc) + "v0.93/";
        // Binding UCBaseUrl routes account calls to this server; the finally block unbinds it even
        // when an assert fails.
        GlobalHttpConfig.bindArgument("UCBaseUrl", base);
        try {
            UCManager ucm = UCManager.getInstance();
            long uid = uc.addAccount("ivy", ucm.getUCManagerProxy().encrypt("pw"));
            assertNull(ucm.login("ivy", "pw", (String) null).getException());
            // A DELETE on tokens/{access token} drops the token on the server while the client
            // still holds it.
            HttpURLConnection c = (HttpURLConnection) new URL(base + "tokens/"
                    + ucm.getCurrentUser().getMacToken().getAccessToken()).openConnection();
            c.setRequestMethod("DELETE");
            assertEquals(200, c.getResponseCode());

            // the user directory is a data-layer DAO: its failed call goes through the same error handling
            try {
                // Only the side effects of the failure are checked, so any exception is swallowed.
                ucm.getUserById(uid, "", true);
            } catch (Exception expected) {
                // the call itself fails
            }
            // Runs the posted handling of the failure before checking the logout and the started
            // activity.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ucm.getCurrentUser());
            assertEquals(InvalidTokenDialogActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
            GlobalHttpConfig.unBindArgument("UCBaseUrl");
        }
    }

    @Test
    public void dialogIgnoresBackAndClosesOnLogout() {
        InvalidTokenDialogActivity dialog = Robolectric.buildActivity(InvalidTokenDialogActivity.class).setup().get();

        // Back is swallowed, so the activity is not finishing.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        AppFactory.instance().triggerEvent(app, "uc_on_logout", new MapScriptable());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
    }
}
