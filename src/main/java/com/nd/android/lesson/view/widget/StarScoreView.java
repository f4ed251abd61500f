/*
 * Builds five star TextViews tagged 1 to 5; a tap sets the score to the tapped star's tag and
 * showScore recolors the row.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 五星评分：点第 n 颗星得 n 分（默认 5 分）。
 */
public class StarScoreView extends LinearLayout implements View.OnClickListener {

    /**
     * Starts at 5, so all stars are lit until one is tapped.
     */
    private int score = 5;

    public StarScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 1; i <= 5; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(28);
            // The tag holds the 1-based score that onClick reads back.
            star.setTag(i);
            star.setOnClickListener(this);
            addView(star);
        }
        showScore();
    }

    public int getScore() {
        return score;
    }

    @Override
    public void onClick(View v) {
        score = (Integer) v.getTag();
        showScore();
    }

    private void showScore() {
        // Child i, counted from 0, is lit when i is below the score: score 3 lights the first
        // three stars.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < score ? 0xFFFFB300 : Color.LTGRAY);
        }
    }
}
