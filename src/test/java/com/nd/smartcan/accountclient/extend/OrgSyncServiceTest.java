/*
 * Checks the incremental org sync end to end. setUp points the STAND_IN property at a
 * RestStandInServer serving UcStandIn under "/v0.93/" before StartedApp.start, so the started
 * app's UC calls reach that server. The test builds org 7 with nodes 70 and 71, logs in, turns on
 * "use_increment_organization", and calls skipLoginPage, which leaves an alarm scheduled. It then
 * feeds the alarm's saved intent to OrgSyncService.onHandleIntent under changing network types.
 * nodeUsers reads the results back from the local user DAO.
 */
package com.nd.smartcan.accountclient.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.component.StartedApp;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The org incremental sync: the service started by the polling alarm copies the org's nodes and
 * users into the local cache, the first time only on Wi-Fi, then only what changed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrgSyncServiceTest {

    private Application app;
    private RestStandInServer server;
    private UcStandIn uc;

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        // Set before StartedApp.start so the start already sees the server address.
        System.setProperty(ConfigManager.STAND_IN, server.start());
        uc = new UcStandIn();
        server.addContext("/v0.93/", uc);
        app = StartedApp.start();
    }

    @After
    public void tearDown() {
        UCManager.getInstance().clearLogin(false);
        UCManager.releaseInstance();
        System.clearProperty(ConfigManager.STAND_IN);
        // The app start can bind UCBaseUrl, so it is unbound here even though this test never
        // binds it.
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
        server.stop();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected network of the given type, which is what the service checks before
        // its first sync.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static List<String> nodeUsers(long org, long node) throws Exception {
        List<String> names = new ArrayList<String>();
        // Reads the local cache through the DAO rather than the server, and returns nick names in
        // DAO order.
        for (User u : UCDaoFactory.getInstance().newUserDao(true).list(org, node, -1, 0)) {
            names.add(u.getNickName());
        }
        return names;
    }

    // ACC-23, DATA-11: after login the alarm starts the sync service; the first sync waits for Wi-Fi, a later one copies only what changed
    @Test
    public void orgSyncCopiesTheOrgIncrementally() throws Exception {
        UCManager ucm = UCManager.getInstance();
        long me = uc.addAccount("me", ucm.getUCManagerProxy().encrypt("pw"));
        // Puts the user into org 7, node 70; ann joins node 70 too and bob joins node 71.
        uc.joinNode(me, 7, 70, "maths");
        uc.joinNode(uc.addAccount("ann", "x"), 7, 70, "maths");
        uc.joinNode(uc.addAccount("bob", "x"), 7, 71, "music");
        assertEquals(null, ucm.login("me", "pw", (String) null).getException());

        // Turned on before skipLoginPage; the test then expects an alarm to be scheduled.
        AppFactory.instance().getComponent("com.nd.sdp.uc_component").setProperty("use_increment_organization", "true");
        UcComponentUtils.skipLoginPage(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Takes the intent saved in the alarm's PendingIntent, the one that would start the
        // service.
        Intent intent = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        OrgSyncService service = Robolectric.buildService(OrgSyncService.class, intent).create().get();

        network(ConnectivityManager.TYPE_MOBILE);
        // On a mobile network the first sync copies nothing.
        service.onHandleIntent(intent);
        assertTrue(nodeUsers(7, 70).isEmpty());

        network(ConnectivityManager.TYPE_WIFI);
        service.onHandleIntent(intent);
        // Node 70 now holds me and ann, so its count is 2.
        assertEquals(2, nodeUsers(7, 70).size());
        assertTrue(nodeUsers(7, 70).contains("ann"));
        assertEquals("[bob]", nodeUsers(7, 71).toString());

        uc.joinNode(uc.addAccount("cat", "x"), 7, 70, "maths");
        network(ConnectivityManager.TYPE_MOBILE);
        // After a first sync, a mobile network is enough: only cat is new, node 70 reaches 3, and
        // bob stays in node 71.
        service.onHandleIntent(intent);
        assertEquals(3, nodeUsers(7, 70).size());
        assertFalse(nodeUsers(7, 70).contains("bob"));
    }
}
