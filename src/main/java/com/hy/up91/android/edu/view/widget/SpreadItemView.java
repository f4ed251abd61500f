package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener;
import com.up91.android.exercise.service.model.AnswerSpreadData;

/**
 * A row of the practice list: one catalog node with the spread of the user's answers.
 */
public abstract class SpreadItemView extends LinearLayout implements RecyclerViewItemExpandAdapter {

    public SpreadItemView(Context context) {
        super(context);
    }

    /** The screen the row's practice leads to. */
    public abstract void setTarget(Class<?> target);

    public abstract void setItemRightButtonClickListener(ItemRightButtonClickListener listener);

    /** Shows the node; hasCourse is true while the paid bank's state decides what the row offers. */
    public abstract void bindData(AnswerSpreadData data, boolean hasCourse);
}
