/*
 * Starts the user-center component with its v_org property set and checks that account calls go to
 * that virtual organization. setUp points configuration at a local server and mounts one UcStandIn
 * under both the user-center path and the virtual_organizations path, so one set of accounts and
 * organizations answers both. startWithVOrg sets the property on the registered component and
 * reruns afterInit so the property takes effect. tearDown undoes the state the singletons keep:
 * the login, the UCManager instance, the DAO override, VORGManager's private name and id (cleared
 * by reflection), the bound base URLs and the server.
 */
package com.nd.android.smartcan.vorg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.nd.component.StartedApp;
import com.nd.sdp.uc.UcComponent;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.exception.DaoException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The UC component started with a virtual organization (property v_org): account operations and
 * the user directory go to the VORG service (${UCVORGBaseUrl}virtual_organizations/{id}/...).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VorgAccountTest {

    private RestStandInServer server;
    private UcStandIn uc;

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        System.setProperty(ConfigManager.STAND_IN, server.start());
        uc = new UcStandIn();
        server.addContext("/v0.93/", uc);
        // Both mounts share one object, so organization lookups see the accounts and organizations
        // that the test adds.
        server.addContext("/v0.1/virtual_organizations/", uc);
        StartedApp.start();
    }

    @After
    public void tearDown() throws Exception {
        UCManager.getInstance().clearLogin(false);
        UCManager.releaseInstance();
        UCDaoFactory.getInstance().setNewDao(null);
        // VORGManager keeps the resolved name and id in private fields; without nulling them, the
        // next test would reuse this test's organization.
        for (String name : new String[]{"mVORGName", "mVOrganizationId"}) {
            Field f = VORGManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(VORGManager.getInstance(), null);
        }
        System.clearProperty(ConfigManager.STAND_IN);
        // These bound base URLs are global, so unbinding them keeps them out of other tests.
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
        GlobalHttpConfig.unBindArgument("UCVORGBaseUrl");
        server.stop();
    }

    /**
     * Reads a private field of the VORGManager singleton by reflection.
     */
    private static Object field(String name) throws Exception {
        Field f = VORGManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(VORGManager.getInstance());
    }

    private static void startWithVOrg(String name) {
        // Looks up the component registered under this id, sets v_org and reruns afterInit so the
        // property is applied.
        UcComponent component = (UcComponent) AppFactory.instance().getComponent("com.nd.sdp.uc_component");
        component.setProperty("v_org", name);
        component.afterInit();
    }

    // ACC-01, ACC-15, ACC-22: with v_org set, SMS, password reset and user lookup go to that virtual organization
    @Test
    public void vorgStartPutsAccountsOnTheVirtualOrganization() throws Exception {
        uc.addVOrg("other");
        uc.addVOrg("school");
        startWithVOrg("school");
        UCManager ucm = UCManager.getInstance();
        long uid = uc.addAccount("13900000000", ucm.getUCManagerProxy().encrypt("first"));

        ucm.sendSMSCodeToUser("13900000000", SMSOpType.RESETPASSWORD);
        // The code sent by the previous call is read back from the server object and used for the
        // reset.
        assertTrue(ucm.resetPassword("13900000000", "second", uc.smsCode("13900000000")));
        // By the time the reset has run, the organization id has been resolved and stored in the
        // manager.
        assertEquals("901", field("mVOrganizationId"));

        assertNull(ucm.login("13900000000", "second", (String) null).getException());
        // With a virtual organization set, the DAO factory hands out the vorg UserCacheDao for the
        // user directory.
        assertTrue(UCDaoFactory.getInstance().newUserDao() instanceof com.nd.android.smartcan.vorg.dao.UserCacheDao);
        assertEquals("13900000000", ucm.getUserById(uid, "", true).getNickName());
    }

    // ACC-01: a virtual organization the service does not know fails the lookup as a DaoException
    @Test
    public void unknownVirtualOrganizationFailsTheLookup() throws Exception {
        // An organization name that the server has no entry for.
        startWithVOrg("nowhere");
        try {
            VORGManager.getInstance().getVOrganizationId();
            fail("no such virtual organization");
        } catch (DaoException e) {
            // The unknown name surfaces as CLIENT_RESOURCE_EXCEPTION from getVOrganizationId.
            assertEquals(DaoException.CLIENT_RESOURCE_EXCEPTION, e.getCode());
        }
    }
}
