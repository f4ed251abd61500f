package com.hy.up91.android.edu.view.widget;

import com.up91.android.exercise.service.model.AnswerSpreadData;

/**
 * A row of an expandable list: it tells its listener when the user taps it to expand or
 * collapse it; the list then inserts or removes the node's children.
 */
public interface RecyclerViewItemExpandAdapter {

    interface ExpandListener {
        void onExpandStateChange(AnswerSpreadData spreadData);
    }

    void setItemExpandStateListener(ExpandListener listener);
}
