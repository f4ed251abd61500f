package com.nd.smartcan.datalayer.api;

/**
 * Stand-in for the maker's data-layer interface of the same name: tells the data layer whether
 * a member is signed in and which one (the account library installs it in LoginState).
 */
public interface UserSession {

    boolean isLogin();

    String getId();
}
