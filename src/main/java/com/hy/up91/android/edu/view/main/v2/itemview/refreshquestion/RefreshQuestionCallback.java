package com.hy.up91.android.edu.view.main.v2.itemview.refreshquestion;

import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.RefreshQuestion;

/**
 * Callback with two hooks: one returns a boolean for whether refreshing is allowed, the other
 * receives a RefreshQuestion together with its AnswerSpreadData.
 */
public interface RefreshQuestionCallback {

    boolean canRefresh();

    void onAnswerSpread(RefreshQuestion question, AnswerSpreadData answerSpreadData);

}
