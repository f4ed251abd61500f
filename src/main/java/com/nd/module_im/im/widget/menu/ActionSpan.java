/*
 * Clickable text span that hands text styling and click activation to a MenuSpanListener.
 */
package com.nd.module_im.im.widget.menu;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ActionSpan extends ClickableSpan {
    private MenuSpanListener listener;

    public ActionSpan(MenuSpanListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View widget) {
        Object tag = widget.getTag();
        if (tag != null) {
            widget.setTag(null);
            return;
        }

        listener.onActivated();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        listener.styleText(ds);
    }
}
