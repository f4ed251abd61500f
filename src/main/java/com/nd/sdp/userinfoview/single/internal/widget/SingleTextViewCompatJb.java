/*
 * Static helper that sets a TextView's start, top, end and bottom padding through
 * ViewCompat.setPaddingRelative. Start and end follow the layout direction, so in right-to-left
 * layouts start is the right edge.
 */
package com.nd.sdp.userinfoview.single.internal.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.widget.TextView;

import com.nd.sdp.imapp.fix.Hack;

/**
 * SDK Api >= Jelly bean 才能调用
 */
public class SingleTextViewCompatJb {

    public SingleTextViewCompatJb() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void setPaddingRelative(@NonNull TextView textView, int start, int top, int end, int bottom) {
        ViewCompat.setPaddingRelative(textView, start, top, end, bottom);
    }
}
