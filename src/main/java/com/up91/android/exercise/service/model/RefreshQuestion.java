package com.up91.android.exercise.service.model;

import java.util.Map;

/**
 * A page of the practice ("refresh") questions of the current course, with the spread of the
 * user's answers over the question bank.
 */
public class RefreshQuestion {

    private Map<String, Object> answerSpreadData;

    public Map<String, Object> getAnswerSpreadData() {
        return answerSpreadData;
    }
}
