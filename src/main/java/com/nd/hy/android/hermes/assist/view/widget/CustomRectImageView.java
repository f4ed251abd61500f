package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of a course in the buy and pay sheets.
 */
public class CustomRectImageView extends ImageView {

    public CustomRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
