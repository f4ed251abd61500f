package com.up91.android.exercise.action;

import com.google.gson.reflect.TypeToken;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.NoteListResult;

import org.json.JSONObject;

/**
 * A further page of other users' notes on a question (the user's own notes come with it again).
 */
public class GetMoreNotesAction implements Action<NoteListResult> {

    private final int questionId;
    private final int pageIndex;
    private final int pageSize;

    public GetMoreNotesAction(int questionId, int pageIndex, int pageSize) {
        this.questionId = questionId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public NoteListResult execute() throws Exception {
        JSONObject body = NoteRequests.body(questionId);
        body.put("page", pageIndex);
        body.put("size", pageSize);
        return NoteRequests.post("/v1/notes/actions/query", body, new TypeToken<BaseEntry<NoteListResult>>() {
        });
    }
}
