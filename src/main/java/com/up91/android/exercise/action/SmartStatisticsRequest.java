/*
 * Posts the smart exercise's serial to the statistics action and blocks until the server returns
 * its SmartStatistics.
 */
package com.up91.android.exercise.action;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.smart.SmartStatistics;

import org.json.JSONObject;

/**
 * The result statistics of the smart exercise with the serial the server gave it.
 */
public class SmartStatisticsRequest implements Action<SmartStatistics> {

    private final String serial;

    public SmartStatisticsRequest(String serial) {
        this.serial = serial;
    }

    @Override
    public SmartStatistics execute() throws Exception {
        JSONObject body = new JSONObject();
        // A null serial removes the key under org.json, so the body would then be empty.
        body.put("serial", serial);
        // The generic TypeToken lets Gson read the reply as BaseEntry<SmartStatistics>; errors
        // from the post propagate out of execute.
        return EduServer.<SmartStatistics>post("/v1/smart_exercises/actions/statistics", body,
                new TypeToken<BaseEntry<SmartStatistics>>() {
                }.getType()).toBlocking().single();
    }
}
