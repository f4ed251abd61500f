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

    /** True once the user has switched to another course package, until a screen reloads for it. */
    private boolean packageChanged;

    public boolean isPackageChanged() {
        return packageChanged;
    }

    public void setPackageChanged(boolean packageChanged) {
        this.packageChanged = packageChanged;
    }

    /** The course package the app works in now. */
    private int currentPackageId;

    public int getCurrentPackageId() {
        return currentPackageId;
    }

    public void setCurrentPackageId(int currentPackageId) {
        this.currentPackageId = currentPackageId;
    }

    /** Set by a host app whose users never choose an exam location. */
    private boolean examSelectionDisabled;

    public boolean isExamSelectionDisabled() {
        return examSelectionDisabled;
    }

    /** Parts of the host app that can be left out: lessons, books and the shop. */
    private boolean lessonDisabled;
    private boolean bookEnabled = true;
    private boolean shopEnabled = true;

    public boolean isLessonDisabled() {
        return lessonDisabled;
    }

    public boolean isBookEnabled() {
        return bookEnabled;
    }

    public boolean isShopEnabled() {
        return shopEnabled;
    }

    /** True when the host app has no video lessons, so their settings are hidden. */
    private boolean videoSettingHidden;

    public boolean isVideoSettingHidden() {
        return videoSettingHidden;
    }

    /** The current time; the device clock stands for the server's. */
    public long getServerTime() {
        return System.currentTimeMillis();
    }

    /** The scope the user's settings are kept under; this app has the one scope. */
    private String scopeId = "";

    public String getScopeId() {
        return scopeId;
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

    /** The project whose course types and live schedules the classroom home shows. */
    private int projectId = 18;

    /** True when the hermes screens sit inside the host's main screen, and whether it shows its header. */
    private boolean embeddedInMain;
    private boolean mainHeaderShown;

    public int getProjectId() {
        return projectId;
    }

    public boolean isEmbeddedInMain() {
        return embeddedInMain;
    }

    public boolean isMainHeaderShown() {
        return mainHeaderShown;
    }
}
