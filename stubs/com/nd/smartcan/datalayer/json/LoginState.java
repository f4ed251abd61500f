package com.nd.smartcan.datalayer.json;

import com.nd.smartcan.datalayer.api.UserSession;

/**
 * Stand-in for the maker's data-layer class of the same name: the id of the signed-in member
 * whose rows the cache reads and writes ("0" when none is set).
 */
public final class LoginState {

    private static final LoginState INSTANCE = new LoginState();

    private volatile String mId = "0";
    private volatile UserSession mLoginProvider;

    private LoginState() {
    }

    public static LoginState getInstance() {
        return INSTANCE;
    }

    public String getId() {
        UserSession provider = mLoginProvider;
        return provider != null && provider.isLogin() ? provider.getId() : mId;
    }

    /** The signed-in member is then read from the provider (while it tells that one is signed in). */
    public void setLoginProvider(UserSession provider) {
        mLoginProvider = provider;
    }

    public void setId(String id) {
        mId = id == null ? "0" : id;
    }
}
