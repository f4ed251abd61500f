/*
 * Puts a sender's name into the im_chat_xx_at_you HTML string in the given color. The result is
 * still markup, not spans.
 */
package com.nd.module_im.im.display;

import android.content.Context;

import com.nd.module_im.R;

import rx.functions.Func1;

// "[某某@了你]", 颜色写在 HTML 中
class AtSomeoneReplacer implements Func1<CharSequence, CharSequence> {
    private final RecallTextBuilder owner;
    private final String uid;
    private final Context context;
    private final String color;

    AtSomeoneReplacer(RecallTextBuilder owner, String uid, Context context, String color) {
        this.owner = owner;
        this.uid = uid;
        this.context = context;
        this.color = color;
    }

    @Override
    public CharSequence call(CharSequence name) {
        // color fills the first placeholder and name the second, for example a color "#ff0000" and
        // the name "Li", in that order.
        return context.getString(R.string.im_chat_xx_at_you, color, name);
    }
}
