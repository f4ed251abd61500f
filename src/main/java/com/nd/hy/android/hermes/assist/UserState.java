package com.nd.hy.android.hermes.assist;

import android.content.Context;
import android.content.Intent;

import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.hy.up91.android.edu.view.user.MobileRegisterActivity;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.appfactory.AppFactory;

/**
 * The signed-in user as the UC account client knows it.
 */
public class UserState {

    private static final String LOGIN_PAGE = "cmp://com.nd.sdp.uc_component/login";

    public boolean isLogin() {
        return UCManager.getInstance().getCurrentUser() != null;
    }

    /** 0 while nobody is signed in, VISITOR for the tourist's device account, else 1. */
    public int getUserType() {
        if (!isLogin()) {
            return 0;
        }
        return AssistManager.getInstance().isVisitor() ? VISITOR : 1;
    }

    public static final int VISITOR = 1771;

    public long getUserId() {
        return UCManager.getInstance().getCurrentUserId();
    }

    /** The course the user studies now, as the course switcher saved it; 0 while none is chosen. */
    public int getCourseId() {
        return UserStudyRecord.getCurrentCourseId();
    }

    /**
     * Opens the login page through the page routes (the UC login page hands on to the app's own).
     */
    public void gotoLogin(Context context) {
        AppFactory.instance().goPage(context, LOGIN_PAGE);
    }

    /** The signed-in user's account name, or null. */
    public String getUserName() {
        try {
            return isLogin() ? UCManager.getInstance().getCurrentUser().getUserInfo().getUserName() : null;
        } catch (AccountException e) {
            return null;
        }
    }

    /** Opens the app's own sign-in screen over the screen the user is on. */
    public void startLogin() {
        startLoginOrRegister(false);
    }

    /** Opens the app's own register screen, or for register false its sign-in screen. */
    public void startLoginOrRegister(boolean register) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, register ? MobileRegisterActivity.class : AucLoginActivity.class)
                .putExtra(register ? "IS_INNER_REGISTER" : "IS_INNER_LOGIN", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
