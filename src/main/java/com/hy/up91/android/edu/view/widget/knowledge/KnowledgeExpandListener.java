package com.hy.up91.android.edu.view.widget.knowledge;

import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;

/**
 * A tap on a knowledge point of the tree, which opens or closes it.
 */
public interface KnowledgeExpandListener {

    void onKnowledgeClick(ErrowQuestionKnowledge knowledge);
}
