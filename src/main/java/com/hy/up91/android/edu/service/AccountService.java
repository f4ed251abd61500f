package com.hy.up91.android.edu.service;

import com.google.gson.reflect.TypeToken;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

import rx.Observable;

/**
 * Account calls to the exam-preparation server.
 */
public class AccountService {

    /** Whether a user account is already registered under the mobile number. */
    public Observable<Boolean> isMobileRegistered(String mobile) {
        try {
            return EduServer.get("/v1/mobiles/" + URLEncoder.encode(mobile, "UTF-8") + "/registered",
                    new TypeToken<BaseEntry<Boolean>>() {
                    }.getType());
        } catch (IOException e) {
            return Observable.error(e);
        }
    }

    /**
     * Checks the SMS code sent to mobile and, when it is right, gives the signed-in device account
     * that mobile (device id and password encrypted). Emits true when the server accepted it.
     */
    public Observable<Boolean> verifySmsCode(String mobile, String smsCode, String encryptedDeviceId,
                                             String encryptedPassword) {
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", mobile);
            body.put("sms_code", smsCode);
            body.put("device_id", encryptedDeviceId);
            body.put("password", encryptedPassword);
        } catch (JSONException e) {
            return Observable.error(e);
        }
        return EduServer.post("/v1/mobiles/verify", body, new TypeToken<BaseEntry<Boolean>>() {
        }.getType());
    }
}
