package com.hy.up91.android.edu.action;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.command.CommandCallback;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Asks the UC server to send an SMS code to a mobile for an operation (register, change of
 * mobile). Within a UC session that has asked for it, the image code goes along.
 */
public class SendSmsCommand {

    private final String mobile;
    private final SMSOpType type;
    private final String sessionId;
    private final String identifyCode;

    public SendSmsCommand(String mobile, SMSOpType type) {
        this(mobile, type, null, null);
    }

    public SendSmsCommand(String mobile, SMSOpType type, String sessionId, String identifyCode) {
        this.mobile = mobile;
        this.type = type;
        this.sessionId = sessionId;
        this.identifyCode = identifyCode;
    }

    /**
     * Sends in the background; the callback gets true on the main thread, or the failure (an
     * AccountException with the server's error for a refused request).
     */
    public void post(final CommandCallback callback) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws AccountException {
                return send();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        callback.onSuccess(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onFail(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
                    }
                });
    }

    private boolean send() throws AccountException {
        try {
            ClientResource resource = new ClientResource("${UCBaseUrl}smses");
            resource.addFormParam("mobile", mobile);
            resource.addFormParam("op_type", String.valueOf(type.id));
            if (!TextUtils.isEmpty(sessionId)) {
                resource.addFormParam("session_id", sessionId);
            }
            if (!TextUtils.isEmpty(identifyCode)) {
                resource.addFormParam("identify_code", identifyCode);
            }
            resource.post2();
            return true;
        } catch (ResourceException e) {
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }
}
