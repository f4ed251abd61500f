/*
 * Builds the common note body (the signed-in user and the question) and adds the course and the
 * note owner's id. It then posts the body to the digg action through NoteRequests and returns the
 * server's RequestIntResult.
 */
package com.up91.android.exercise.action;

import com.google.gson.reflect.TypeToken;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.RequestIntResult;

import org.json.JSONObject;

/**
 * Turns the user's digg of another user's note on a question on, or off again.
 */
public class DiggNoteAction implements Action<RequestIntResult> {

    private final int courseId;
    private final String noteUserId;
    private final int questionId;

    public DiggNoteAction(int courseId, String noteUserId, int questionId) {
        this.courseId = courseId;
        this.noteUserId = noteUserId;
        this.questionId = questionId;
    }

    @Override
    public RequestIntResult execute() throws Exception {
        JSONObject body = NoteRequests.body(questionId);
        body.put("course_id", courseId);
        // The owner id is sent as a number. A non-numeric or null noteUserId throws
        // NumberFormatException before any request is made.
        body.put("note_user_id", Long.parseLong(noteUserId));
        // The anonymous TypeToken subclass keeps the full generic type BaseEntry<RequestIntResult>
        // for Gson.
        return NoteRequests.post("/v1/notes/actions/digg", body, new TypeToken<BaseEntry<RequestIntResult>>() {
        });
    }
}
