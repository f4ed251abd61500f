package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * An input field of the hermes forms: an EditText that takes the android:hint given to this view.
 */
public class CustomEditText extends LinearLayout {

    private final EditText editText;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    /** The text as typed, not trimmed. */
    public String getContentText() {
        return editText.getText().toString();
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /** Leaves editing: the field loses its focus, its text stays. */
    public void resetState() {
        editText.clearFocus();
    }
}
