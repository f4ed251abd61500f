/*
 * Posts the chosen package id to the specials select endpoint and blocks until the server answers.
 * It returns None because the reply carries nothing used.
 */
package com.hy.up91.android.edu.action;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;

import org.json.JSONObject;

/**
 * Tells the server which course package the user studies from now on.
 */
public class SpecialRequest implements Action<None> {

    private final int packageId;

    public SpecialRequest(int packageId) {
        this.packageId = packageId;
    }

    @Override
    public None execute() throws Exception {
        JSONObject body = new JSONObject();
        body.put("package_id", packageId);
        // The reply is parsed as a plain Object and dropped; the call still waits, and a failure
        // is thrown out of execute.
        EduServer.<Object>post("/v1/specials/actions/select", body, new TypeToken<BaseEntry<Object>>() {
        }.getType()).toBlocking().single();
        return None.NONE;
    }
}
