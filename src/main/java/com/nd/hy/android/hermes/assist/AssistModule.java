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

    /**
     * True while the user is signed in without a registered account (the tourist entry with the
     * device account), so that binding a mobile completes the account.
     */
    public boolean isNoneRegisterState() {
        return userState.isLogin() && AssistManager.getInstance().isVisitor();
    }
}
