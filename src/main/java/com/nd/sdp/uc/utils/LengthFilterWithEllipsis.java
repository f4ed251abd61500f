/*
 * An InputFilter that cuts inserted text to mMax characters and adds "..." when the text is
 * longer.
 */
package com.nd.sdp.uc.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.nd.sdp.imapp.fix.Hack;

/**
 * description： android 字符长度限制，带省略号
 *
 */
public class LengthFilterWithEllipsis implements InputFilter {
    private int mMax;

    public LengthFilterWithEllipsis(int max) {
        mMax = max;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the full source length is checked, not the start to end range or the existing dest
        // text. With max 5, pasting "abcdefgh" yields "abcde...".
        if (source.length() > mMax) {
            return source.subSequence(0, mMax) + "...";
        } else {
            return source;
        }

    }
}
