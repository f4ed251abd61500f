/*
 * Builds one instance of each of the four services when the class loads, and getInstance hands the
 * same ones to every caller.
 */
package com.hy.up91.android.edu.service;

/**
 * The services of the exam-preparation server that the screens call.
 */
public class DataLayer {

    /**
     * Created during class initialization, which the JVM runs once, so getInstance needs no
     * locking.
     */
    private static final DataLayer INSTANCE = new DataLayer();

    private final UserService userService = new UserService();
    private final AccountService accountService = new AccountService();
    private final CourseService courseService = new CourseService();
    private final SpecialService specialService = new SpecialService();

    public static DataLayer getInstance() {
        return INSTANCE;
    }

    public UserService getUserService() {
        return userService;
    }

    public AccountService getAccountService() {
        return accountService;
    }

    public CourseService getCourseService() {
        return courseService;
    }

    public SpecialService getSpecialService() {
        return specialService;
    }
}
