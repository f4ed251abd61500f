package com.hy.up91.android.edu.view.listener;

import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;

/**
 * Taps on a row's spread and on its button at the right (practise or redo the questions). A
 * list handles the taps of its own rows; the others do nothing.
 */
public interface ItemRightButtonClickListener {

    default void onSpreadClick(AnswerSpreadData answerSpreadData) {
    }

    default void onRightButtonClick(AnswerSpreadData data) {
    }

    void onRightButtonClick(ErrowQuestionKnowledge entry);
}
