/*
 * Keeps login settings in one private SharedPreferences file, reached through a lazily created
 * process-wide instance. The getters fall back to an empty string, and the setters write with
 * apply, which does not wait for the disk.
 */
package com.nd.sdp.uc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * UC 组件保存的登录设置：登录组织、虚拟组织和自动登录。
 */
public class PreferencesConfig {

    private static final String NAME = "uc_component_config";
    private static final String KEY_ORG_NAME = "org_name";
    private static final String KEY_V_ORG_NAME = "v_org_name";
    private static final String KEY_AUTO_LOGIN = "auto_login";

    private static PreferencesConfig sInstance;
    private final SharedPreferences mPreferences;

    private PreferencesConfig(Context context) {
        // Takes the application context, so the singleton never holds on to whichever activity or
        // service first asked for it.
        mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * ignores its context argument.
     */
    public static synchronized PreferencesConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesConfig(context);
        }
        return sInstance;
    }

    public String getOrgName() {
        return mPreferences.getString(KEY_ORG_NAME, "");
    }

    public void setOrgName(String orgName) {
        mPreferences.edit().putString(KEY_ORG_NAME, orgName).apply();
    }

    public String getVOrgName() {
        return mPreferences.getString(KEY_V_ORG_NAME, "");
    }

    public void setAutoLogin(boolean autoLogin) {
        mPreferences.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
    }
}
