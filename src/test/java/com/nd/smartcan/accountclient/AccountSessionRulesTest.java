/*
 * Exercises the account client against a new local UC server for each test. It covers email
 * registration with sign-in and password reset, an invalid token dropping the current user, guest
 * requests with an org and the guest-denied listener, reading the user from another process
 * through the account service's binder, and directory lookup and search. setUp binds UCBaseUrl to
 * the server. tearDown then undoes guest mode and the login, releases the UCManager singleton,
 * stops the server and removes the binding, so the next test starts clean.
 */
package com.nd.smartcan.accountclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.nd.sdp.uc.sdk.UCManagerFactory;
import com.nd.sdp.uc.sdk.UcSession;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.service.UcService;
import com.nd.smartcan.accountclient.service.UcServiceClient;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.datalayer.core.AppInitializer;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Email accounts, the invalid-token path of request signing, and guest access, against the UC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountSessionRulesTest {

    private RestStandInServer server;
    private UcStandIn uc;
    /**
     * URL of the UC handler including the version path; it is bound as UCBaseUrl and also used for
     * direct HTTP calls.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // The application context is set before the data layer is initialized.
        AppContextUtils.setContext(RuntimeEnvironment.getApplication());
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        server = new RestStandInServer();
        server.start();
        uc = new UcStandIn();
        base = server.addContext("/uc/", uc) + "v0.93/";
        GlobalHttpConfig.bindArgument("UCBaseUrl", base);
    }

    @After
    public void tearDown() {
        UCManager.getInstance().setGuestMode(false);
        UCManager.getInstance().clearLogin(false);
        UCManager.releaseInstance();
        // Each test gets its own server, which is stopped here.
        server.stop();
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
    }

    /**
     * Reads the server's error code from the exception's extra info, for example
     * "UC/ACCOUNT_NOT_EXIST".
     */
    private static String code(ResourceException e) {
        return e.getExtraErrorInfo().getCode();
    }

    // ACC-16: register by email in a session (auto login), then reset; an unknown email is refused
    @Test
    public void emailRegisterSignsInAndResetKnowsTheAccount() throws Exception {
        UCManager ucm = UCManager.getInstance();
        // Session 0 is fetched first; its id and key go with the registration, which also signs
        // in, so getCurrentUserId returns the new account.
        SessionResult s = ucm.getSession(0);
        ucm.registerUserByEmail("mia@example.org", "pw", null, s.getSessionId(), s.getSessionKey());
        long uid = ucm.getCurrentUserId();
        assertEquals("mia@example.org", uc.userField(uid, "login_name"));
        // The stored password equals the client's encrypted form of "pw", showing that the client
        // encrypts before sending.
        assertEquals(ucm.getUCManagerProxy().encrypt("pw"), uc.userField(uid, "password"));

        // the UC screens reset through the SDK's manager, which passes the session on
        com.nd.sdp.uc.sdk.UCManager sdk = UCManagerFactory.getUCManager();
        UcSession session = sdk.getSession(0);
        // Reset through the SDK manager with its UcSession; a known email returns without an
        // exception.
        sdk.resetPasswordByEmail("mia@example.org", session);
        try {
            sdk.resetPasswordByEmail("nobody@example.org", session);
            fail("unknown email accepted");
        } catch (ResourceException e) {
            assertEquals("UC/ACCOUNT_NOT_EXIST", code(e));
        }
    }

    // ACC-19: a token the server no longer knows makes a signed request fail and drops the local user
    @Test
    public void invalidTokenDropsTheSignedInUser() throws Exception {
        UCManager ucm = UCManager.getInstance();
        uc.addAccount("nina", ucm.getUCManagerProxy().encrypt("pw"));
        assertNull(ucm.login("nina", "pw", (String) null).getException());
        CurrentUser user = ucm.getCurrentUser();
        // Deletes the current access token directly on the server, so the client still holds a
        // token the server no longer knows.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "tokens/" + user.getMacToken().getAccessToken()).openConnection();
        c.setRequestMethod("DELETE");
        assertEquals(200, c.getResponseCode());

        try {
            // Any signed request now fails with UC/AUTH_INVALID_TOKEN, and the client clears its
            // current user as a side effect, as the final assertion checks.
            user.getThirdUsers();
            fail("signed request with a dropped token went through");
        } catch (ResourceException e) {
            assertEquals("UC/AUTH_INVALID_TOKEN", code(e));
        }
        assertNull(ucm.getCurrentUser());
    }

    // ACC-20: a guest of an org sends its org header; a denied guest request reaches the guest listener
    @Test
    public void guestRequestCarriesTheOrgAndDenialReachesTheListener() throws Exception {
        UCManager ucm = UCManager.getInstance();
        // A one-element array serves as the counter, because the anonymous listener can capture
        // only final locals.
        final int[] denied = new int[1];
        ucm.setOrgName("org-1");
        ucm.setGuestMode(true);
        ucm.registerGuestListener("test", new OnGuestListener() {
            @Override
            public void onGuestAccessDenied() {
                denied[0]++;
            }
        });
        assertTrue(ucm.isGuest());
        try {
            // "${UCBaseUrl}" resolves from the bound argument; a guest reading the users list is
            // refused.
            new ClientResource("${UCBaseUrl}users").get();
            fail("guest read the directory");
        } catch (ResourceException e) {
            assertEquals("WAF/GUEST_ACCESS_DENIED", code(e));
        }
        // The listener fires exactly once for the one denied request.
        assertEquals(1, denied[0]);
    }

    // ACC-25: another process reads the signed-in user through the account service's binder
    @Test
    public void accountServiceHandsTheUserToOtherProcesses() throws Exception {
        UCManager ucm = UCManager.getInstance();
        long uid = uc.addAccount("olga", ucm.getUCManagerProxy().encrypt("pw"));
        assertNull(ucm.login("olga", "pw", (String) null).getException());
        android.app.Application app = RuntimeEnvironment.getApplication();
        UcService service = Robolectric.setupService(UcService.class);
        // Registering the service's binder for its component name lets bindService in the client
        // receive it directly.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UcService.class),
                service.onBind(new Intent(app, UcService.class)));
        UcServiceClient.ServiceToken token = UcServiceClient.bindToService(app);
        // Idling the main looper delivers the connection callback; without it the client would
        // have no binder to read the user through.
        shadowOf(Looper.getMainLooper()).idle();

        CurrentUser seen = UcServiceClient.getCurrentUser();
        assertEquals(uid, seen.getUser().getUid());
        // The other side receives the same access token as the user held in this process.
        assertEquals(ucm.getCurrentUser().getMacToken().getAccessToken(), seen.getMacToken().getAccessToken());
        UcServiceClient.unbindFromService(token);
    }

    // ACC-22: the user directory answers a lookup by uid and a paged search by name
    @Test
    public void directoryFindsUsersByIdAndByName() throws Exception {
        UCManager ucm = UCManager.getInstance();
        uc.addAccount("paul", ucm.getUCManagerProxy().encrypt("pw"));
        assertNull(ucm.login("paul", "pw", (String) null).getException());
        long other = uc.addAccount("quinn", "x");

        // The looked-up nickname matches the name the account was added with. The search "quin"
        // matches only "quinn" and not the signed-in "paul", within page 0 of size 10.
        assertEquals("quinn", ucm.getUserById(other, "", true).getNickName());
        java.util.List<com.nd.smartcan.accountclient.core.User> found = ucm.searchUser("quin", 0, 10);
        assertEquals(1, found.size());
        assertEquals(other, found.get(0).getUid());
    }
}
