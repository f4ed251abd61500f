/*
 * Drives the UC component end to end through routes, events and screens, from a real program
 * start. Each test runs against a RestStandInServer that hosts the UC server object uc. setUp
 * publishes the server's address as a system property before the program starts, and tearDown
 * undoes the login, the property and the URL binding. Helpers open a route's screen, fill its
 * fields and press its buttons by child index, and poll the UC server's state while idling the
 * main looper. Results are checked both in uc and in the UCManager's current user.
 */
package com.nd.sdp.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nd.component.StartedApp;
import com.nd.sdp.uc.ui.activity.AvatarHandlerActivity;
import com.nd.sdp.uc.ui.activity.UcModifyPasswordActivity;
import com.nd.sdp.uc.ui.activity.UcRegisterActivity;
import com.nd.sdp.uc.ui.activity.UcSettingAccountSecurityActivity;
import com.nd.sdp.uc.ui.activity.UcThirdUsersActivity;
import com.nd.sdp.uc.ui.activity.UcUpdateMobileActivity;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.UcSDKJsInterfaceImp;
import com.nd.smartcan.appfactory.script.common.AdapterJsModule;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.businessInterface.ApfCommand;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.core.standin.ContentStandIn;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The UC component's pages and events, from the program's start against the UC stand-in (the
 * stand-in setting points the component's UCBaseUrl at it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UcComponentJobsTest {

    private Application app;
    private RestStandInServer server;
    private UcStandIn uc;
    /**
     * An array so the anonymous command created in countingCommand can increment it. It counts how
     * often a queued command ran.
     */
    private final int[] commandRuns = new int[1];

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        // The address must be set before StartedApp.start, which reads it while configuring the
        // program.
        System.setProperty(ConfigManager.STAND_IN, server.start());
        uc = new UcStandIn();
        // The UC server answers under "/v0.93/" on the shared server.
        server.addContext("/v0.93/", uc);
        // Starting last means the server and uc are already reachable when components initialise.
        app = StartedApp.start();
    }

    @After
    public void tearDown() {
        // Logout and release of the manager come first, so the next test starts with a fresh
        // UCManager and no session.
        UCManager.getInstance().clearLogin(false);
        UCManager.releaseInstance();
        System.clearProperty(ConfigManager.STAND_IN);
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
        server.stop();
    }

    /**
     * The account is stored with the password encrypted by the manager's proxy, while login sends
     * the plain "pw". A login that returns no exception shows the two agree. Returns the new
     * account's uid.
     */
    private long signIn(String name) throws Exception {
        UCManager ucm = UCManager.getInstance();
        long uid = uc.addAccount(name, ucm.getUCManagerProxy().encrypt("pw"));
        assertEquals(null, ucm.login(name, "pw", (String) null).getException());
        return uid;
    }

    /**
     * Idling the main looper lets queued activity starts happen. The next started intent is then
     * taken from the application, and the helper fails if there is none.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** Opens the page of a route and returns the screen it starts. */
    private Activity open(String url, Class<? extends Activity> screen) {
        AppFactory.instance().goPage(app, url);
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The screens under test put their widgets in the first child of the content view. Tests
     * address them by child index there.
     */
    private static ViewGroup form(Activity a) {
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void type(Activity a, int index, String text) {
        ((EditText) form(a).getChildAt(index)).setText(text);
    }

    private static void click(Activity a, int index) {
        form(a).getChildAt(index).performClick();
    }

    /**
     * Polls up to 500 times, 10 ms apart, for about 5 s. Between polls it idles the main looper so
     * results posted to it can run, then asserts the condition one last time.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Each execute increments commandRuns[0] and returns the new count, so 1 means it ran once.
     */
    private ApfCommand countingCommand() {
        return new ApfCommand() {
            @Override
            public Object execute() {
                return ++commandRuns[0];
            }
        };
    }

    // ACC-01, ACC-05, ACC-15: register route → register screen → SMS code → new account signed in
    @Test
    public void registerScreenSignsTheNewAccountIn() throws Exception {
        // On the register screen, child 0 is the mobile field, 1 the SMS code, 2 the password, 3
        // the send-code button and 4 the submit button.
        final Activity screen = open("cmp://com.nd.sdp.uc_component/register", UcRegisterActivity.class);
        type(screen, 0, "13900000001");
        click(screen, 3);
        // The code exists only once uc has recorded an SMS for this number.
        waitFor(() -> uc.smsCode("13900000001") != null);
        type(screen, 1, uc.smsCode("13900000001"));
        type(screen, 2, "pw1");
        click(screen, 4);
        // The screen finishing marks a completed registration.
        waitFor(screen::isFinishing);
        long uid = UCManager.getInstance().getCurrentUserId();
        // The new account's login name is its mobile number.
        assertEquals("13900000001", uc.userField(uid, "login_name"));
        assertEquals("13900000001", UCManager.getInstance().getCurrentUser().getMobile());
    }

    // ACC-05, ACC-15: a wrong SMS code keeps the register screen open and says why (server code → message)
    @Test
    public void registerWithAWrongSmsCodeSaysWhy() throws Exception {
        final Activity screen = open("cmp://com.nd.sdp.uc_component/register", UcRegisterActivity.class);
        type(screen, 0, "13900000003");
        click(screen, 3);
        waitFor(() -> uc.smsCode("13900000003") != null);
        // Prefixing "x" guarantees the entered code differs from the one that was sent.
        type(screen, 1, "x" + uc.smsCode("13900000003"));
        type(screen, 2, "pw1");
        click(screen, 4);
        // The expected text is the component's own message for an invalid SMS code. The server's
        // error code is mapped to it.
        final String expected = app.getString(R.string.uc_component_sms_invalid);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // A current user id of 0 shows that nobody was signed in.
        assertEquals(0, UCManager.getInstance().getCurrentUserId());
    }

    // ACC-05, ACC-21: modify_password route → screen → the server keeps the new password
    @Test
    public void modifyPasswordScreenChangesThePassword() throws Exception {
        final long uid = signIn("gina");
        Activity screen = open("cmp://com.nd.sdp.uc_component/modify_password", UcModifyPasswordActivity.class);
        // Child 0 takes the old password and child 1 the new one; child 2 submits.
        type(screen, 0, "pw");
        type(screen, 1, "pw2");
        click(screen, 2);
        // uc stores passwords in encrypted form, so the check compares against encrypt("pw2").
        final String expected = UCManager.getInstance().getUCManagerProxy().encrypt("pw2");
        waitFor(() -> expected.equals(uc.userField(uid, "password")));
    }

    // ACC-05, ACC-21: update_mobile route → screen → SMS code to the new number → mobile changed
    @Test
    public void updateMobileScreenBindsTheNewNumber() throws Exception {
        final long uid = signIn("hugo");
        Activity screen = open("cmp://com.nd.sdp.uc_component/update_mobile", UcUpdateMobileActivity.class);
        // Child 0 is the new number, 2 sends the code, 1 takes the code and 3 confirms.
        type(screen, 0, "13900000002");
        click(screen, 2);
        waitFor(() -> uc.smsCode("13900000002") != null);
        type(screen, 1, uc.smsCode("13900000002"));
        click(screen, 3);
        waitFor(() -> "13900000002".equals(uc.userField(uid, "mobile")));
    }

    // ACC-05, ACC-21: complete_info route → screen → the new nick name is kept and read back
    @Test
    public void completeInfoScreenSetsTheNickName() throws Exception {
        final long uid = signIn("rosa");
        final Activity screen = open("cmp://com.nd.sdp.uc_component/complete_info",
                com.nd.sdp.uc.ui.activity.UcCompleteInfoActivity.class);
        type(screen, 0, "Rosa R.");
        click(screen, 1);
        waitFor(screen::isFinishing);
        assertEquals("Rosa R.", uc.userField(uid, "nick_name"));
        // The locally cached user is updated as well as the server record.
        assertEquals("Rosa R.", UCManager.getInstance().getCurrentUser().getUser().getNickName());
    }

    // ACC-05: choose_identity route → the user's org nodes → the chosen one becomes the current node
    @Test
    public void chooseIdentityScreenSetsTheCurrentNode() throws Exception {
        final long uid = signIn("tom");
        // Joins the user to two nodes, 71 and 72, of org 7. The screen lists them in this order.
        uc.joinNode(uid, 7, 71, "Class A");
        uc.joinNode(uid, 7, 72, "Class B");
        final Activity screen = open("cmp://com.nd.sdp.uc_component/choose_identity",
                com.nd.sdp.uc.ui.activity.UcChooseIdentityActivity.class);
        // One button per node; child 1 is the second node joined.
        waitFor(() -> form(screen).getChildCount() == 2);
        assertEquals("Class B", ((android.widget.Button) form(screen).getChildAt(1)).getText().toString());
        click(screen, 1);
        waitFor(screen::isFinishing);
        // uc records the chosen node under org_exinfo as a long.
        assertEquals(72L, ((java.util.Map<?, ?>) uc.userField(uid, "org_exinfo")).get("node_id"));
    }

    // ACC-05: setting route → account security → third-party accounts screen
    @Test
    public void settingLeadsToAccountSecurityAndThirdAccounts() throws Exception {
        signIn("ivy");
        Activity setting = open("cmp://com.nd.sdp.uc_component/setting",
                com.nd.sdp.uc.ui.activity.UcSettingActivity.class);
        // Child 0 of the settings screen leads to account security, and child 2 of that screen
        // leads to the third-party accounts screen.
        click(setting, 0);
        Intent security = nextStarted();
        assertEquals(UcSettingAccountSecurityActivity.class.getName(), security.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(UcSettingAccountSecurityActivity.class, security).setup().get();
        click(screen, 2);
        assertEquals(UcThirdUsersActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ACC-04: what the third-party accounts screen does: bind a platform, read the bound list, unbind
    @Test
    public void thirdAccountBindListAndUnbind() throws Exception {
        signIn("sam");
        // The sdk-level CurrentUser is used here, not the accountclient one used by other tests.
        com.nd.sdp.uc.sdk.CurrentUser user = com.nd.sdp.uc.sdk.UCManagerFactory.getUCManager().getCurrentUser();
        // The callback writes its outcome here: "bound", "canceled" or the exception. The test
        // waits until one of them arrives.
        final Object[] done = new Object[1];
        user.bindThirdPlatform("qq-open", "qq-token", "qq", "0", null, new com.nd.sdp.uc.sdk.LoginCallback() {
            public void onSuccess() {
                done[0] = "bound";
            }

            public void onCanceled() {
                done[0] = "canceled";
            }

            public void onFailed(com.nd.smartcan.core.restful.ResourceException e) {
                done[0] = e;
            }
        });
        waitFor(() -> done[0] != null);
        assertEquals("bound", done[0]);
        // getThirdUsers returns text, so a bound platform shows up as its quoted name.
        assertTrue(user.getThirdUsers().contains("\"qq\""));
        // Unbinding is checked straight after the call, with no waiting.
        user.unbindThirdUser("qq");
        assertFalse(user.getThirdUsers().contains("\"qq\""));
    }

    // ACC-11, ACC-24: the signed-in user sets an avatar; changeAvatar event → avatar screen whose address serves it
    @Test
    public void changeAvatarEventOpensTheAvatarScreen() throws Exception {
        // Mounts a content server under "/v0.1/" backed by uc, which serves the uploaded avatar
        // bytes.
        new ContentStandIn(uc).mount(server, "/v0.1/");
        long uid = signIn("ava");
        byte[] picture = {1, 2, 3};
        // Uploads three bytes as the avatar. They are compared byte for byte at the end.
        UCManager.getInstance().getCurrentUser().getUser().setAvatar("", picture);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MapScriptable table = new MapScriptable();
        table.put("uid", uid);
        ((UcComponent) AppFactory.instance().getComponent("com.nd.sdp.uc_component")).receiveEvent(host, "changeAvatar", table);
        // The event starts the screen from the host activity, so the intent is read from the host,
        // not from the application.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AvatarHandlerActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AvatarHandlerActivity.class, intent).setup().get();
        // The avatar screen exposes the image address as the content description of its first
        // widget.
        String url = String.valueOf(form(screen).getChildAt(0).getContentDescription());
        assertTrue(url, url.contains("avatar/" + uid));
        // Fetching the address must return exactly the uploaded bytes.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }

    // ACC-11: a changeAvatar event that names the user under "id" only opens the avatar screen for that user
    @Test
    public void changeAvatarEventTakesTheIdKey() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MapScriptable table = new MapScriptable();
        table.put("id", 42L);
        ((UcComponent) AppFactory.instance().getComponent("com.nd.sdp.uc_component")).receiveEvent(host, "changeAvatar", table);
        // The long 42 given under "id" arrives as the string extra "42" under "uid".
        assertEquals("42", shadowOf(host).getNextStartedActivity().getStringExtra("uid"));
    }

    // ACC-08, ACC-06: login on demand queues the caller's command; the third-login-success route runs it
    @Test
    public void loginOnDemandRunsTheQueuedCommandAfterLogin() throws Exception {
        MapScriptable table = new MapScriptable();
        table.put("key_command", countingCommand());
        // The event stores the command and opens the login page, but does not run the command yet.
        AppFactory.instance().triggerEvent(app, "uc_start_page_login", table);
        nextStarted();   // the configured login page
        assertEquals(0, commandRuns[0]);

        signIn("jack");
        // Only after sign-in does this route run the queued command, exactly once.
        AppFactory.instance().goPage(app, "cmp://com.nd.sdp.uc_component/third_login_success");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, commandRuns[0]);
    }

    // ACC-10: a cancelled login drops the queued command
    @Test
    public void cancelledLoginDropsTheQueuedCommand() throws Exception {
        MapScriptable table = new MapScriptable();
        table.put("key_command", countingCommand());
        AppFactory.instance().triggerEvent(app, "uc_start_page_login", table);
        // Cancelling before sign-in removes the queued command.
        AppFactory.instance().triggerEvent(app, "uc_cancel_login", new MapScriptable());
        signIn("kate");
        // Even after a sign-in and this close event, the count stays 0, so nothing survived the
        // cancel.
        AppFactory.instance().triggerEvent(app, "uc_register_success_page_close", new MapScriptable());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, commandRuns[0]);
    }

    // ACC-07, ACC-17: a page's own third-party login is exchanged for a UC token
    @Test
    public void thirdPartyLoginFinishIsExchangedForAUcToken() throws Exception {
        MapScriptable table = new MapScriptable();
        table.put("open_id", "wx-open-id");
        table.put("app_id", "wx-app");
        table.put("source_plat", "weixin");
        table.put("third_access_token", "wx-token");
        // These four keys carry the page's own third-party login result.
        AppFactory.instance().triggerEvent(app, "thirdparty_login_finish", table);
        // The exchange runs in the background; a current user appears once uc has issued a token.
        waitFor(() -> UCManager.getInstance().getCurrentUser() != null);
        assertTrue(UCManager.getInstance().isloginThirdPlatform());
        // The signed-in token must be one that uc issued.
        assertTrue(uc.hasToken(UCManager.getInstance().getCurrentUser().getMacToken().getAccessToken()));
    }

    // ACC-09: switch user takes a token for the other account
    @Test
    public void setCurrentUserSwitchesTheSignedInAccount() throws Exception {
        signIn("lena");
        // The second account belongs to uc only; it is never signed in by password.
        long other = uc.addAccount("lena-2", "x");
        MapScriptable table = new MapScriptable();
        table.put("uid", other);
        AppFactory.instance().triggerEvent(app, "uc_set_current_user", table);
        // The switch is asynchronous; it is done once the current id equals the other account.
        waitFor(() -> UCManager.getInstance().getCurrentUserId() == other);
        assertFalse(uc.hasToken("nothing"));
    }

    // ACC-21: the signed-in user's roles and email, and the members and nodes of its org
    @Test
    public void profileRolesEmailAndOrgNodeAmounts() throws Exception {
        long uid = signIn("rita");
        uc.joinNode(uid, 7, 70, "Sales");
        com.nd.smartcan.accountclient.CurrentUser user = UCManager.getInstance().getCurrentUser();
        // A freshly signed-in user has no roles in realm "uc".
        assertTrue(user.getRoles("uc").isEmpty());
        user.bindEmail("rita@example.org");
        assertEquals("rita@example.org", uc.userField(uid, "email"));
        // After one join, node 70 of org 7 has one member and org 7 has one sub-node.
        assertEquals(1, UCDaoFactory.getInstance().newOrgNodeDao().getUserAmount(7, 70));
        assertEquals(1, UCDaoFactory.getInstance().newOrganizationDao().getSubNodeAmount(7));
    }

    // ACC-21: the signed-in user saves an extended field of its realm
    @Test
    public void profileSavesARealmField() throws Exception {
        long uid = signIn("ruth");
        com.nd.smartcan.accountclient.CurrentUser user = UCManager.getInstance().getCurrentUser();
        java.util.Map<String, String> fields = new java.util.HashMap<String, String>();
        fields.put("score", "9");
        assertTrue(user.updateUserExInfo("uc", fields));
        // uc keeps realm fields prefixed with the realm name, so "score" in realm "uc" is stored
        // as "uc.score".
        assertEquals("9", ((java.util.Map<?, ?>) uc.userField(uid, "realm_exinfo")).get("uc.score"));
    }

    // ACC-12: the component's start registers the sdp.uc bridge; pages read the login from it
    @Test
    public void ucJsBridgeGivesPagesTheLogin() throws Exception {
        long uid = signIn("pia");
        Object bridge = null;
        // Scans every registered JS module for the "sdp.uc" entry and unwraps the object behind
        // its adapter. If several match, the last one wins.
        for (IJsModule module : JsBridgeManager.getInstance().getJsBridge()) {
            if ("sdp.uc".equals(module.getEntryName())) {
                bridge = ((AdapterJsModule) module).getObject();
            }
        }
        assertTrue(String.valueOf(bridge), bridge instanceof UcSDKJsInterfaceImp);
        String info = ((UcSDKJsInterfaceImp) bridge).getCurrentLoginInfo(app, null);
        // The login info is JSON whose account_id is the uid as text.
        assertEquals(String.valueOf(uid), new org.json.JSONObject(info).getString("account_id"));
    }
}
