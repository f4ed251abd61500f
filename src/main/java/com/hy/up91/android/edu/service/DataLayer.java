package com.hy.up91.android.edu.service;

/**
 * The services of the exam-preparation server that the screens call.
 */
public class DataLayer {

    private static final DataLayer INSTANCE = new DataLayer();

    private final UserService userService = new UserService();
    private final AccountService accountService = new AccountService();

    public static DataLayer getInstance() {
        return INSTANCE;
    }

    public UserService getUserService() {
        return userService;
    }

    public AccountService getAccountService() {
        return accountService;
    }
}
