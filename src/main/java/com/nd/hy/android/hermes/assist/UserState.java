package com.nd.hy.android.hermes.assist;

import android.content.Context;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;

/**
 * The signed-in user as the UC account client knows it.
 */
public class UserState {

    private static final String LOGIN_PAGE = "cmp://com.nd.sdp.uc_component/login";

    public boolean isLogin() {
        return UCManager.getInstance().getCurrentUser() != null;
    }

    public long getUserId() {
        return UCManager.getInstance().getCurrentUserId();
    }

    /**
     * Opens the login page through the page routes (the UC login page hands on to the app's own).
     */
    public void gotoLogin(Context context) {
        AppFactory.instance().goPage(context, LOGIN_PAGE);
    }
}
