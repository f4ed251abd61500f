/*
 * Checks that, once the app factory has started, a 409 answer whose code is MAF/CLIENT_NOT_MATCH
 * shows an alert dialog carrying the server's message, while a 409 with any other code shows none.
 * setUp starts the factory, builds a plain Activity and starts a local REST server with two regex
 * routes that always fail with 409. post expects that failure and then runs the main looper, so
 * any dialog exists before the assertions.
 */
package com.nd.smartcan.appfactory.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.ComponentEntryUtil;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.mockbase.MockClassDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** START-16: the start registers the handler for servers that refuse this client version (409). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientMismatchTest {

    private RestStandInServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFactory.instance().setJsonFactory(new ConfigFactory());
        MockClassDelegate.startAppFactory(app, ComponentEntryUtil.instance().componentEntryMap);
        Robolectric.buildActivity(Activity.class).setup();
        server = new RestStandInServer();
        base = server.start();
        // Any path matching "old/.*" fails with the client-mismatch code; its third argument is
        // the text the dialog must show.
        server.addAction("old/.*", (s, path, body) -> {
            throw new RestStandInServer.Failure(409, "MAF/CLIENT_NOT_MATCH", "请升级到新版本");
        });
        // Same status but a different code, which shows that the status alone does not bring up
        // the dialog.
        server.addAction("other/.*", (s, path, body) -> {
            throw new RestStandInServer.Failure(409, "MAF/OTHER", "冲突");
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void clientNotMatchShowsTheServerTextOtherConflictsDoNot() {
        // The other conflict must come first: if "old" ran first, getLatestAlertDialog would
        // already return its dialog and the null check would say nothing.
        post(base + "other/1");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        post(base + "old/1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请升级到新版本", shadowOf(dialog).getMessage().toString());
    }

    private static void post(String url) {
        try {
            new ClientResource(url).postString("{}");
            // Reached only if postString returned normally, which would mean the server did not
            // refuse.
            fail("409 expected");
        } catch (ResourceException e) {
            assertEquals(409, e.getStatus().getCode());
        }
        // Runs the work that handling the error posted to the main thread; without this the dialog
        // would not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
