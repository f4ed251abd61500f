/*
 * Posts only the current course id to the simulates query endpoint and blocks for the list of
 * modules.
 */
package com.hy.up91.android.edu.action;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The exam-paper modules of the current course, each with what its papers can be filtered by.
 */
public class GetSimulatesAction implements Action<ArrayList<Simulate>> {

    @Override
    public ArrayList<Simulate> execute() throws Exception {
        JSONObject body = new JSONObject();
        body.put("course_id", AssistModule.INSTANCE.getUserState().getCourseId());
        // The TypeToken keeps the ArrayList element type, which a plain class literal would lose
        // to erasure, so Gson parses the items as Simulate.
        return EduServer.<ArrayList<Simulate>>post("/v1/simulates/actions/query", body,
                new TypeToken<BaseEntry<ArrayList<Simulate>>>() {
                }.getType()).toBlocking().single();
    }
}
