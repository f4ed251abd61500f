/*
 * Produces the final at-me text from the two parts built by AtTextCombiner.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import rx.functions.Func1;

// 把 HTML 的@我的提示着色后接在内容前
class AtTextFinalizer implements Func1<CharSequence[], CharSequence> {
    private final RecallTextBuilder owner;
    private final Context context;

    AtTextFinalizer(RecallTextBuilder owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public CharSequence call(CharSequence[] parts) {
        // An empty or null at-me part returns the content alone, without running the HTML parser.
        if (TextUtils.isEmpty(parts[0])) {
            return parts[1];
        }
        // Html.fromHtml turns the color markup into spans. The content is appended unparsed, so
        // its own characters are never read as HTML.
        return new SpannableStringBuilder(Html.fromHtml(parts[0].toString())).append(parts[1]);
    }
}
