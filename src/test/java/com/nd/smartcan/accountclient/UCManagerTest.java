/*
 * Drives UCManager against a UcStandIn served by a local RestStandInServer. setUp starts the
 * server and binds "UCBaseUrl" to its "/uc/" context plus "v0.93/". tearDown clears the login,
 * releases the singleton, stops the server and unbinds the URL, so every test gets a fresh manager
 * and server. Accounts are added to UcStandIn with passwords encrypted by the manager's own proxy.
 * Async calls are bridged by answer, which stores the callback outcome in a one-slot array, and
 * await, which polls that slot while idling the main looper.
 */
package com.nd.smartcan.accountclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.appfactory.Config.ConfigManager;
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
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UCManagerTest {

    private RestStandInServer server;
    private UcStandIn uc;

    @Before
    public void setUp() throws Exception {
        AppContextUtils.setContext(RuntimeEnvironment.getApplication());
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        server = new RestStandInServer();
        server.start();
        uc = new UcStandIn();
        // The URL bound here is where the manager sends its UC requests for the rest of the test.
        GlobalHttpConfig.bindArgument("UCBaseUrl", server.addContext("/uc/", uc) + "v0.93/");
    }

    @After
    public void tearDown() {
        UCManager.getInstance().clearLogin(false);
        UCManager.releaseInstance();
        server.stop();
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
    }

    /** Async login; answers the exception, or null on success. */
    private AccountException login(String name, String pwd, SessionResult s, String code) throws Exception {
        // A one-slot array, because the anonymous callback can only write through a final
        // reference. Null in the slot means no answer yet.
        final Object[] out = new Object[1];
        // The session id and key tie each attempt to one session, whose run of failed attempts
        // brings on the captcha demand.
        UCManager.getInstance().login(name, pwd, null, null, s.getSessionId(), s.getSessionKey(), code, answer(out));
        return await(out);
    }

    private static LoginCallback answer(final Object[] out) {
        return new LoginCallback() {
            public void onCanceled() {
                // Cancel stores the string "cancel". That is not an AccountException, so await
                // returns null for it just as for success.
                out[0] = "cancel";
            }

            public void onSuccess(CurrentUser currentUser) {
                out[0] = currentUser;
            }

            public void onFailed(AccountException e) {
                out[0] = e;
            }
        };
    }

    private static AccountException await(Object[] out) throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about 5 seconds, and idles the main looper each round
        // so callbacks posted there can run.
        for (int i = 0; i < 500 && out[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the slot is still empty after the wait, the test fails with "no login answer".
        assertNotNull("no login answer", out[0]);
        // Success and cancel both return null, so assertNull on the result accepts either.
        return out[0] instanceof AccountException ? (AccountException) out[0] : null;
    }

    private static String code(AccountException e) {
        // Precondition: e is not null. Callers pass only attempts expected to fail.
        return e.getErrorInfo().getCode();
    }

    // ACC-13, ACC-14: password login in a session, with the captcha round after three wrong passwords
    @Test
    public void passwordLoginWithCaptchaRound() throws Exception {
        UCManager ucm = UCManager.getInstance();
        long uid = uc.addAccount("alice", ucm.getUCManagerProxy().encrypt("secret"));
        // One session serves every attempt, so the wrong-password count builds up within it.
        SessionResult session = ucm.getSession(1);
        // After three wrong passwords, the fourth attempt is refused with IDENTIFY_CODE_REQUIRED
        // even though its password is right.
        for (int i = 0; i < 3; i++) {
            assertEquals("UC/PASSWORD_NOT_CORRECT", code(login("alice", "wrong", session, null)));
        }
        assertEquals("UC/IDENTIFY_CODE_REQUIRED", code(login("alice", "secret", session, null)));
        // The captcha image URL for the session must serve at least one byte.
        try (InputStream image = new URL(ucm.getIdentifyCodeUri(session.getSessionId())).openStream()) {
            assertTrue(image.read() >= 0);
        }
        // With the captcha code UcStandIn holds for this session, the right password now succeeds.
        assertNull(login("alice", "secret", session, uc.identifyCode(session.getSessionId())));

        CurrentUser user = ucm.getCurrentUser();
        assertEquals(uid, user.getUser().getUid());
        assertTrue(uc.hasToken(user.getMacToken().getAccessToken()));
    }

    // ACC-03: logout deletes the token on the server and the local user
    @Test
    public void logoutDeletesTheServerToken() throws Exception {
        UCManager ucm = UCManager.getInstance();
        uc.addAccount("bob", ucm.getUCManagerProxy().encrypt("pw"));
        // The synchronous login returns a LoginResult whose exception is null on success.
        LoginResult result = ucm.login("bob", "pw", (String) null);
        assertNull(result.getException());
        String token = ucm.getCurrentUser().getMacToken().getAccessToken();

        ucm.logout(RuntimeEnvironment.getApplication(), false);

        assertNull(ucm.getCurrentUser());
        assertFalse(uc.hasToken(token));
    }

    // no fixed host: with the stand-in setting, the manager's default UC address is the stand-in
    @Test
    public void standInSettingCoversTheDefaultUcAddress() throws Exception {
        // Drops the singleton and the explicit URL, so only the STAND_IN property can point the
        // new manager at the server.
        UCManager.releaseInstance();
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
        // Mounts UcStandIn at "/v0.93/" directly under the server base, with no "/uc/" prefix.
        server.addContext("/v0.93/", uc);
        System.setProperty(ConfigManager.STAND_IN, server.getBaseUrl());
        try {
            UCManager ucm = UCManager.getInstance();
            uc.addAccount("olga", ucm.getUCManagerProxy().encrypt("pw"));
            assertNull(login("olga", "pw", ucm.getSession(1), null));
        } finally {
            // Cleared in finally so a failing assertion does not leave the property set for later
            // tests.
            System.clearProperty(ConfigManager.STAND_IN);
        }
    }

    // ACC-15: SMS code, register with auto login, reset the password
    @Test
    public void smsRegisterThenResetPassword() throws Exception {
        UCManager ucm = UCManager.getInstance();
        // UcStandIn records the code it sends, and smsCode reads it back for the registration
        // call.
        ucm.sendSMSCodeToUser("13800000000", SMSOpType.REGISTER);
        ucm.registerUserByMobile("13800000000", "first", uc.smsCode("13800000000"),
                null, null, null, null, 0, null);
        assertNotNull(ucm.getCurrentUser());
        // Registration signs the user in, so the login is cleared before the reset and the later
        // logins.
        ucm.clearLogin(false);

        ucm.sendSMSCodeToUser("13800000000", SMSOpType.RESETPASSWORD);
        assertTrue(ucm.resetPassword("13800000000", "second", uc.smsCode("13800000000")));

        // After the reset the old password fails and the new one succeeds.
        assertEquals("UC/PASSWORD_NOT_CORRECT", code(ucm.login("13800000000", "first", (String) null).getException()));
        assertNull(ucm.login("13800000000", "second", (String) null).getException());
    }

    // ACC-19: token upkeep, the refresh token buys a new access token
    @Test
    public void refreshTokenReplacesTheAccessToken() throws Exception {
        UCManager ucm = UCManager.getInstance();
        uc.addAccount("carol", ucm.getUCManagerProxy().encrypt("pw"));
        assertNull(ucm.login("carol", "pw", (String) null).getException());
        String old = ucm.getCurrentUser().getMacToken().getAccessToken();

        // Refresh must replace the token both locally and on the server, where the old one stops
        // being valid.
        assertTrue(ucm.refreshToken());

        String now = ucm.getCurrentUser().getMacToken().getAccessToken();
        assertNotEquals(old, now);
        assertFalse(uc.hasToken(old));
        assertTrue(uc.hasToken(now));
    }

    // a refresh an hour after login restarts the clock the MAC nonce counts from the new server time
    @Test
    public void refreshTokenRestartsTheNonceClock() throws Exception {
        UCManager ucm = UCManager.getInstance();
        uc.addAccount("dave", ucm.getUCManagerProxy().encrypt("pw"));
        assertNull(ucm.login("dave", "pw", (String) null).getException());
        // Moves the Robolectric clock on one hour, so a login time left at its value from login
        // would differ from now.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));

        assertTrue(ucm.refreshToken());

        // The login time equals elapsedRealtime at the moment of refresh, showing that refresh
        // reset it.
        assertEquals(SystemClock.elapsedRealtime(), ucm.getCurrentUser().getLoginTime());
    }

    // ACC-17: a third-party open id and token are traded for a UC token
    @Test
    public void thirdPartyTokenIsTradedForAUcToken() throws Exception {
        UCManager ucm = UCManager.getInstance();
        Object[] out = new Object[1];
        // Uses the same answer and await pair as the password login helper; the first argument is
        // passed as null.
        ucm.loginThirdPlatformToUc(null, "qq-open-id", "qq-app", "qq", "qq-token", answer(out));
        assertNull(await(out));

        CurrentUser user = ucm.getCurrentUser();
        assertTrue(ucm.isloginThirdPlatform());
        assertEquals("qq-open-id", user.getTPLoginInfo().getUserID());
        assertTrue(uc.hasToken(user.getMacToken().getAccessToken()));
    }
}
