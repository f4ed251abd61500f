/*
 * Sends the given ad ids to the third-party ad report endpoint as a JSON array and blocks until
 * the server answers. The server's answer is discarded; the action always returns None.NONE when
 * the post succeeds.
 */
package com.up91.android.exercise.action;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reports the third-party ads (their ids) that the result screen showed or that were tapped.
 */
public class ReportWrongQuestionsRequest implements Action<None> {

    private final ArrayList<String> nids;

    public ReportWrongQuestionsRequest(ArrayList<String> nids) {
        this.nids = nids;
    }

    @Override
    public None execute() throws Exception {
        JSONObject body = new JSONObject();
        // The ids go out as JSON strings in list order, for example ["a1","b2"].
        body.put("nids", new JSONArray(nids));
        // The reply is read as BaseEntry<Object> only to wait for it; an error from the post
        // propagates out of execute.
        EduServer.<Object>post("/v1/third_ads/actions/report", body,
                new TypeToken<BaseEntry<Object>>() {
                }.getType()).toBlocking().single();
        return None.NONE;
    }
}
