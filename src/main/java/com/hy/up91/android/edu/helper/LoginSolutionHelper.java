package com.hy.up91.android.edu.helper;

import com.hy.up91.android.edu.service.model.LoginSolutionType;

public class LoginSolutionHelper {

    public static void saveLoginSolution(LoginSolutionType type) {
        LoginSolutionStore.save(type);
    }

    /**
     * Settles what a new login leaves to do before the screens go on, then calls back.
     */
    public static void solve(LoginSolutionCallback callback) {
        callback.onSolved();
    }

    public interface LoginSolutionCallback {
        void onSolved();
    }
}
