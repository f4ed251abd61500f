package com.hy.up91.android.edu.helper;

import com.hy.up91.android.edu.service.model.LoginSolutionType;

public class LoginSolutionHelper {

    public static void saveLoginSolution(LoginSolutionType type) {
        LoginSolutionStore.save(type);
    }
}
