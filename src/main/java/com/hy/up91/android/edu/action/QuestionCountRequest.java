package com.hy.up91.android.edu.action;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.hy.up91.android.edu.service.model.race.QuestionCountResult;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;

import org.json.JSONObject;

/**
 * How many wrong, collected and noted questions the user has in the current course, below the
 * catalog (0 is the root) depth levels deep, of one question type (-1 is every type).
 */
public class QuestionCountRequest implements Action<QuestionCountResult> {

    private final int catalogId;
    private final int depth;
    private final int questionType;

    public QuestionCountRequest(int catalogId, int depth, int questionType) {
        this.catalogId = catalogId;
        this.depth = depth;
        this.questionType = questionType;
    }

    @Override
    public QuestionCountResult execute() throws Exception {
        JSONObject body = new JSONObject();
        body.put("course_id", AssistModule.INSTANCE.getUserState().getCourseId());
        body.put("catalog_id", catalogId);
        body.put("depth", depth);
        body.put("question_type", questionType);
        return EduServer.<QuestionCountResult>post("/v1/question_counts/actions/query", body,
                new TypeToken<BaseEntry<QuestionCountResult>>() {
                }.getType()).toBlocking().single();
    }
}
