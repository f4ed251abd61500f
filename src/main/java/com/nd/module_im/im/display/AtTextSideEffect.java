/*
 * Logs a warning, naming the builder's class, when a (flag, text) pair arrives with no text. The
 * pair itself is left unchanged.
 */
package com.nd.module_im.im.display;

import android.support.v4.util.Pair;
import android.util.Log;

import rx.functions.Action1;

// 通知内容没有文字时记下日志
class AtTextSideEffect implements Action1<Pair<Boolean, CharSequence>> {
    private final RecallTextBuilder owner;

    AtTextSideEffect(RecallTextBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void call(Pair<Boolean, CharSequence> p) {
        // Only a null text is logged. An empty string "" passes without a warning.
        if (p.second == null) {
            Log.w("RecallTextBuilder", "notification content is null: " + owner.getClass().getSimpleName());
        }
    }
}
