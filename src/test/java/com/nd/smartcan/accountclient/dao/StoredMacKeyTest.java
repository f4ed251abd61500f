/*
 * Checks how the signed-in user's MAC key is stored in the local account database and that a
 * freshly built UCManager reads it back. setUp and tearDown serve a UcStandIn from a local
 * RestStandInServer through "UCBaseUrl" and release the singleton afterwards. The test logs in,
 * reads the current user's account_info row straight from UcAccount.db, then releases the
 * singleton and gets a new one to see the stored user restored.
 */
package com.nd.smartcan.accountclient.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.datalayer.core.AppInitializer;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The signed-in user's MAC key in the local account store, across a restart of the account SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoredMacKeyTest {

    private RestStandInServer server;
    private UcStandIn uc;

    @Before
    public void setUp() throws Exception {
        AppContextUtils.setContext(RuntimeEnvironment.getApplication());
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        server = new RestStandInServer();
        server.start();
        uc = new UcStandIn();
        GlobalHttpConfig.bindArgument("UCBaseUrl", server.addContext("/uc/", uc) + "v0.93/");
    }

    @After
    public void tearDown() {
        UCManager.getInstance().clearLogin(false);
        UCManager.releaseInstance();
        server.stop();
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
    }

    // DATA-24, ACC-19: the AES key derivation needs the "Crypto" provider, which this platform lacks; the MAC key is then kept plain (is_encrypt 0) and a restarted SDK still signs with it
    @Test
    public void macKeyWithoutCryptoProviderIsKeptPlainAndStillSigns() throws Exception {
        UCManager ucm = UCManager.getInstance();
        long uid = uc.addAccount("kim", ucm.getUCManagerProxy().encrypt("pw"));
        assertEquals(null, ucm.login("kim", "pw", (String) null).getException());
        String macKey = ucm.getCurrentUser().getMacToken().getMacKey();

        // Opens the app's database file read-only, apart from the manager's DAO, to see exactly
        // what was written.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("UcAccount.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select is_encrypt, mac_key from account_info where current_user=1", null)) {
            // Expects at least one current-user row; with none, getInt fails the test.
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
            assertEquals(macKey, c.getString(1));
        } finally {
            db.close();
        }

        // Releasing the singleton and calling getInstance again plays a restart: the new instance
        // has to load the current user from the database.
        UCManager.releaseInstance();
        ucm = UCManager.getInstance();
        assertNotNull(ucm.getCurrentUser());
        assertEquals(macKey, ucm.getCurrentUser().getMacToken().getMacKey());
        // The nick name resolves to the account name given to addAccount.
        assertEquals("kim", ucm.getUserById(uid, "", true).getNickName());
    }
}
