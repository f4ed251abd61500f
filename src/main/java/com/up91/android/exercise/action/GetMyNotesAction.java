/*
 * Builds the common note body with the signed-in user and the question, adds the course id, and
 * posts it to the "mine" action through NoteRequests. The call blocks until the server returns the
 * user's own notes as a list.
 */
package com.up91.android.exercise.action;

import com.google.gson.reflect.TypeToken;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.Note;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's own notes on a question of a course.
 */
public class GetMyNotesAction implements Action<ArrayList<Note>> {

    private final int courseId;
    private final int questionId;

    public GetMyNotesAction(int courseId, int questionId) {
        this.courseId = courseId;
        this.questionId = questionId;
    }

    @Override
    public ArrayList<Note> execute() throws Exception {
        JSONObject body = NoteRequests.body(questionId);
        body.put("course_id", courseId);
        // The TypeToken carries the nested generic type BaseEntry<ArrayList<Note>>, so the reply
        // is read as a list of Note objects.
        return NoteRequests.post("/v1/notes/actions/mine", body, new TypeToken<BaseEntry<ArrayList<Note>>>() {
        });
    }
}
