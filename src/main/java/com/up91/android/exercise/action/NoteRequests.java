package com.up91.android.exercise.action;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * The note calls to the exam-preparation server; each names the signed-in user, whose own notes
 * and diggs the server tells apart.
 */
final class NoteRequests {

    private NoteRequests() {
    }

    static JSONObject body(int questionId) throws Exception {
        JSONObject body = new JSONObject();
        body.put("user_id", AssistModule.INSTANCE.getUserState().getUserId());
        body.put("question_id", questionId);
        return body;
    }

    static <T> T post(String path, JSONObject body, TypeToken<BaseEntry<T>> entryType) {
        Type type = entryType.getType();
        return EduServer.<T>post(path, body, type).toBlocking().single();
    }
}
