package com.hy.up91.android.edu.service;

import com.google.gson.reflect.TypeToken;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import java.io.IOException;
import java.net.URLEncoder;

import rx.Observable;

/**
 * Checks of the exam-preparation server (AppConfig.baseUrl) on a third-party sign-in that UC has
 * just accepted.
 */
public class AuthApi {

    /** Whether the server wants the QQ app's sign-in dropped and made again through the web page. */
    public CheckLogout checkLogout() {
        return new CheckLogout();
    }

    /** Whether the server lets the signed-in account of a platform use this app. */
    public CheckLogin checkLogin() {
        return new CheckLogin();
    }

    public static class CheckLogout {
        public Observable<Boolean> execute() {
            return check("/v1/auth/logout_check");
        }
    }

    public static class CheckLogin {
        public Observable<Boolean> request(String platform) {
            try {
                return check("/v1/auth/login_check?platform=" + URLEncoder.encode(platform, "UTF-8"));
            } catch (IOException e) {
                return Observable.error(e);
            }
        }
    }

    private static Observable<Boolean> check(String path) {
        return EduServer.get(path, new TypeToken<BaseEntry<Boolean>>() {
        }.getType());
    }
}
