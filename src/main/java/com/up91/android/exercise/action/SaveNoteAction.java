/*
 * Builds the common note body with the signed-in user and the question, then adds the course, the
 * user's display name and the note text. It posts this to the save action through NoteRequests and
 * blocks until it returns the server's RequestIntResult.
 */
package com.up91.android.exercise.action;

import com.google.gson.reflect.TypeToken;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.RequestIntResult;

import org.json.JSONObject;

/**
 * Writes the user's note on a question of a course (a new one, or the new text of the user's note).
 */
public class SaveNoteAction implements Action<RequestIntResult> {

    private final int courseId;
    private final int questionId;
    private final String content;

    public SaveNoteAction(int courseId, int questionId, String content) {
        this.courseId = courseId;
        this.questionId = questionId;
        this.content = content;
    }

    @Override
    public RequestIntResult execute() throws Exception {
        JSONObject body = NoteRequests.body(questionId);
        body.put("course_id", courseId);
        // The user name is read from the user state when the action runs, not when it is built.
        body.put("user_name", AssistModule.INSTANCE.getUserState().getUserName());
        // With org.json, putting a null value removes the key, so a null content sends no
        // "content" field at all.
        body.put("content", content);
        return NoteRequests.post("/v1/notes/actions/save", body, new TypeToken<BaseEntry<RequestIntResult>>() {
        });
    }
}
