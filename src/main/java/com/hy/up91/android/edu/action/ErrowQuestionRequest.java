/*
 * Posts the course from the current user state, with the catalog and depth, to the wrong-questions
 * query endpoint, and blocks until the reply is parsed as ErrowQuestionKnowledge.
 */
package com.hy.up91.android.edu.action;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;

import org.json.JSONObject;

/**
 * A knowledge point of the user's wrong-question tree (catalog 0 is the root) with its children
 * depth levels deep.
 */
public class ErrowQuestionRequest implements Action<ErrowQuestionKnowledge> {

    private final int catalogId;
    private final int depth;

    public ErrowQuestionRequest(int catalogId, int depth) {
        this.catalogId = catalogId;
        this.depth = depth;
    }

    @Override
    public ErrowQuestionKnowledge execute() throws Exception {
        JSONObject body = new JSONObject();
        // The course is read when execute runs, not when the request is built, so a course switch
        // in between changes which course is asked about.
        body.put("course_id", AssistModule.INSTANCE.getUserState().getCourseId());
        body.put("catalog_id", catalogId);
        body.put("depth", depth);
        // Blocks the calling thread, and any error from the stream is thrown out of execute.
        return EduServer.<ErrowQuestionKnowledge>post("/v1/wrong_questions/actions/query", body,
                new TypeToken<BaseEntry<ErrowQuestionKnowledge>>() {
                }.getType()).toBlocking().single();
    }
}
