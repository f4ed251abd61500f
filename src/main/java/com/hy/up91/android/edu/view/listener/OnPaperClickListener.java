/*
 * A callback that passes the Paper the user tapped to whoever handles it.
 */
package com.hy.up91.android.edu.view.listener;

import com.up91.android.exercise.service.model.paper.Paper;

public interface OnPaperClickListener {

    void onPaperClick(Paper paper);
}
