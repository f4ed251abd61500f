package com.up91.android.exercise.util;

import java.util.regex.Pattern;

/**
 * Tells what kind of account name the user typed.
 */
public class AccountValidator {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmail(String account) {
        return account != null && EMAIL.matcher(account).matches();
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobile(String account) {
        return account != null && MOBILE.matcher(account).matches();
    }
}
