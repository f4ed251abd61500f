package com.nd.android.smartcan.ox;

/**
 * Stand-in for the maker's OX account SDK (a sign-in service, started by UcComponent only when
 * the is_india property is set): keeps the base URL it is given, nothing more.
 */
public final class OXUCManager {

    private static final OXUCManager INSTANCE = new OXUCManager();

    private String mBaseUrl;
    private boolean mInited;

    private OXUCManager() {
    }

    public static OXUCManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        mInited = true;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }
}
