package com.nd.hy.android.hermes.assist;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.smartcan.accountclient.UCManager;

/**
 * Settings of the hermes part as the host app runs it.
 */
public class AssistManager {

    private static final AssistManager INSTANCE = new AssistManager();

    /** True when the host handles the sign-in events itself, so this part sends none. */
    private boolean eventSendDisabled;

    /** True once the user's study profile is complete (the exam type is chosen). */
    private boolean infoCompleted;

    /** True when the host app has no class groups, so the entry to them is hidden. */
    private boolean classGroupHidden;

    public static AssistManager getInstance() {
        return INSTANCE;
    }

    public boolean isEventSendDisabled() {
        return eventSendDisabled;
    }

    public boolean isClassGroupHidden() {
        return classGroupHidden;
    }

    public boolean isInfoCompleted() {
        return infoCompleted;
    }

    public void setInfoCompleted(boolean infoCompleted) {
        this.infoCompleted = infoCompleted;
    }

    /** The signed-in UC user's id (0 when nobody is signed in). */
    public long getUid() {
        return UCManager.getInstance().getCurrentUserId();
    }

    /**
     * True when the last sign-in was the tourist entry (a device account, no user account); the
     * app records the way of each sign-in in the "login_solution" preferences.
     */
    public boolean isVisitor() {
        return "TOURIST".equals(AppContext.getContext()
                .getSharedPreferences("login_solution", Context.MODE_PRIVATE).getString("type", null));
    }
}
