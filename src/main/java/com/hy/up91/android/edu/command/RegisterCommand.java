package com.hy.up91.android.edu.command;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.command.CommandCallback;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registers a UC user by mobile, with the password chosen and the SMS code received.
 */
public class RegisterCommand {

    private final String mobile;
    private final String password;
    private final String smsCode;

    public RegisterCommand(String mobile, String password, String smsCode) {
        this.mobile = mobile;
        this.password = password;
        this.smsCode = smsCode;
    }

    /**
     * Registers in the background; the callback gets the new User on the main thread, or the
     * failure (an AccountException with the server's error for a refused request).
     */
    public void post(final CommandCallback callback) {
        Observable.fromCallable(new Callable<User>() {
            @Override
            public User call() throws AccountException {
                return UCManager.getInstance().registerUser(mobile, password, smsCode);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        callback.onSuccess(user);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onFail(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
                    }
                });
    }
}
