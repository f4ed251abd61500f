/*
 * SwitchCompat subclass that keeps its own copy of the listener so it can be detached and restored
 * around a change made from code.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * A SwitchCompat whose state can be set from code without calling its listener.
 */
public class ExtendSwitchCompat extends SwitchCompat {

    private OnCheckedChangeListener listener;

    public ExtendSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedFromCode(boolean checked) {
        // CompoundButton has no getter for its listener, hence the saved copy. The super call
        // clears only the real listener and leaves the copy intact.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
