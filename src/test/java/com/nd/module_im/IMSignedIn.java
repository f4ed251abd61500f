package com.nd.module_im;

import android.app.Application;
import android.os.Looper;

import com.nd.component.StartedApp;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the IM tests: the program started behind its certificate check, the UC stand-in
 * with the account "erin", her sign-in and the login event with which the IM component starts the
 * IM SDK; end() signs her out and stops the server.
 */
public final class IMSignedIn {
    public final Application app;
    public final UcStandIn uc = new UcStandIn();
    public final long uid;
    private final RestStandInServer server = new RestStandInServer();

    private IMSignedIn() throws Exception {
        // the service URLs (UC included) point at the stand-in server, as in the start
        System.setProperty(ConfigManager.STAND_IN, server.start());
        server.addContext("/v0.93/", uc);
        app = StartedApp.start();
        uid = uc.addAccount("erin", UCManager.getInstance().getUCManagerProxy().encrypt("pw"));
    }

    /** The program and the UC stand-in, before the sign-in (signIn). */
    public static IMSignedIn prepare() throws Exception {
        return new IMSignedIn();
    }

    public static IMSignedIn start() throws Exception {
        return prepare().signIn();
    }

    public IMSignedIn signIn() {
        assertNull(UCManager.getInstance().login("erin", "pw", (String) null).getException());
        AppFactory.instance().triggerEvent(app, "KEY_ADAPTER_LONIN_EVENT", new MapScriptable());
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** A user whose nick name the UC user cache already holds. */
    public static void knownUser(long uid, String nickName) {
        User user = new User(uid);
        user.setNickName(nickName);
        UCUserCacheManager.getInstance().updateUserInfo(user);
    }

    public void end() {
        AppFactory.instance().triggerEvent(app, "KEY_ADAPTER_LONIN_OUT_EVENT", new MapScriptable());
        shadowOf(Looper.getMainLooper()).idle();
        UCManager.getInstance().clearLogin(false);
        UCManager.releaseInstance();
        server.stop();
        System.clearProperty(ConfigManager.STAND_IN);
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
    }
}
