package com.nd.hy.android.hermes.assist;

/**
 * Entry to the state the hermes screens share: the signed-in user.
 */
public enum AssistModule {
    INSTANCE;

    private final UserState userState = new UserState();

    public UserState getUserState() {
        return userState;
    }
}
