/*
 * Thin static wrappers over TextView's relative padding getters, marked for API 17 and above.
 * SingleTextViewCompat reaches them only through the implementation it picks on those versions.
 */
package com.nd.sdp.userinfoview.single.internal.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.nd.sdp.imapp.fix.Hack;

/**
 * SDK Api >= Jelly bean mr1 才能调用
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class SingleTextViewCompatJbMr1 {

    public SingleTextViewCompatJbMr1() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the padding for the resolved layout direction, so it is the right padding in a
     * right-to-left layout.
     */
    public static int getPaddingStart(@NonNull TextView textView) {
        return textView.getPaddingStart();
    }

    public static int getPaddingEnd(@NonNull TextView textView) {
        return textView.getPaddingEnd();
    }

}
