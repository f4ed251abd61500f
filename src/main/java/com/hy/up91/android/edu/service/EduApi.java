package com.hy.up91.android.edu.service;

import com.google.gson.reflect.TypeToken;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

import rx.Observable;

/**
 * The exam-preparation server's signed checks; each answer comes as the server's entry.
 */
public enum EduApi {
    INSTANCE;

    private static final Type BOOLEAN_ENTRY = new TypeToken<BaseEntry<Boolean>>() {
    }.getType();

    /** Whether the server accepts the key; sign is the MD5 of the key and the salt. */
    public Observable<BaseEntry<Boolean>> verifyKey(String key, String sign) {
        return post("/v1/keys/actions/verify", "key", key, "sign", sign);
    }

    /** The server's status flag. */
    public Observable<BaseEntry<Boolean>> getStatus() {
        return post("/v1/status/actions/query");
    }

    /** Whether the server accepts the signed values; sign is the MD5 of them and the salt. */
    public Observable<BaseEntry<Boolean>> verifySigned(String uid, String siduid, String apiVersion,
                                                       String testId, String sign) {
        return post("/v1/signs/actions/verify", "uid", uid, "siduid", siduid, "api_version", apiVersion,
                "test_id", testId, "sign", sign);
    }

    private static Observable<BaseEntry<Boolean>> post(String path, String... namesAndValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                body.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            return Observable.error(e);
        }
        return EduServer.postEntry(path, body, BOOLEAN_ENTRY);
    }
}
