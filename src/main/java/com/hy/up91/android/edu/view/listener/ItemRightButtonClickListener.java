package com.hy.up91.android.edu.view.listener;

import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;

/**
 * Taps on a row's spread and on its button at the right (redo the questions).
 */
public interface ItemRightButtonClickListener {

    void onSpreadClick(AnswerSpreadData answerSpreadData);

    void onRightButtonClick(ErrowQuestionKnowledge entry);
}
