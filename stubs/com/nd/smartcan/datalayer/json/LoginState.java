package com.nd.smartcan.datalayer.json;

/**
 * Stand-in for the maker's data-layer class of the same name: the id of the signed-in member
 * whose rows the cache reads and writes ("0" when none is set).
 */
public final class LoginState {

    private static final LoginState INSTANCE = new LoginState();

    private volatile String mId = "0";

    private LoginState() {
    }

    public static LoginState getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id == null ? "0" : id;
    }
}
