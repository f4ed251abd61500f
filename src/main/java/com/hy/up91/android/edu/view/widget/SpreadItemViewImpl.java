/*
 * The row is built in code: a weighted title, a count and a practice button in one horizontal
 * line. bindData stores the node and fills the texts. onClick sends a tap on the practice text to
 * the right-button listener and a tap on the rest of the row to the expand listener.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener;
import com.up591.android.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;

/**
 * The practice list's row: the node's title (indented by its level) with the answered and total
 * counts; a tap expands or collapses the node, the button at the right practises it.
 */
public class SpreadItemViewImpl extends SpreadItemView implements View.OnClickListener {

    private final TextView titleView;
    private final TextView countView;
    private final TextView practiceView;
    private AnswerSpreadData data;
    private Class<?> target;
    private ExpandListener expandListener;
    private ItemRightButtonClickListener rightButtonClickListener;

    public SpreadItemViewImpl(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This converts 12 dp of padding to pixels with the screen density, e.g. 24 px at density
        // 2.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // RecyclerView layout params let the row fill the list's width when it is used as a
        // RecyclerView item.
        setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setId(R.id.tv_spread_title);
        // Width 0 with weight 1 gives the title all the width that the count and the button leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        countView = new TextView(context);
        countView.setId(R.id.tv_spread_count);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        practiceView = new TextView(context);
        practiceView.setId(R.id.tv_spread_practice);
        practiceView.setText(R.string.begin_practice);
        practiceView.setPadding(padding, 0, 0, 0);
        addView(practiceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        practiceView.setOnClickListener(this);
    }

    @Override
    public void setTarget(Class<?> target) {
        this.target = target;
    }

    @Override
    public void setItemExpandStateListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    @Override
    public void setItemRightButtonClickListener(ItemRightButtonClickListener listener) {
        this.rightButtonClickListener = listener;
    }

    @Override
    public void bindData(AnswerSpreadData data, boolean hasCourse) {
        this.data = data;
        // The indent is 16 dp per level beyond the first: level 3 at density 2 gets 2 x 32 = 64
        // px, and levels 0 and 1 get none.
        titleView.setPadding((int) (16 * getResources().getDisplayMetrics().density) * Math.max(0, data.getLevel() - 1), 0, 0, 0);
        titleView.setText(data.getTitle());
        countView.setText(getContext().getString(R.string.spread_count, data.getAnswerCount(), data.getTotalCount()));
    }

    @Override
    public void onClick(View v) {
        // A tap before bindData has no node and is ignored.
        if (data == null) {
            return;
        }
        // The row and the practice text share this listener, so the view decides which action
        // runs; a row tap on a node that can't expand does nothing.
        if (v == practiceView) {
            if (rightButtonClickListener != null) {
                rightButtonClickListener.onRightButtonClick(data);
            }
        } else if (data.isExpandAble() && expandListener != null) {
            expandListener.onExpandStateChange(data);
        }
    }
}
