/*
 * Writes the name of the last sign-in type to a private preferences file under a single key,
 * replacing the previous value.
 */
package com.hy.up91.android.edu.helper;

import android.content.Context;

import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * Remembers how the user signed in last.
 */
public class LoginSolutionStore {

    private static final String PREFS = "login_solution";
    private static final String KEY_TYPE = "type";

    public static void save(LoginSolutionType type) {
        // apply writes in the background; because the stored value is the enum constant's name,
        // renaming a constant changes what is stored.
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_TYPE, type.name()).apply();
    }
}
