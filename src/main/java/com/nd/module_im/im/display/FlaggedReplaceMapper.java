/*
 * Puts a fixed flag back onto a pair after its text has been replaced.
 */
package com.nd.module_im.im.display;

import android.support.v4.util.Pair;

import rx.functions.Func1;

// 替换后的文字带回原来的标志
class FlaggedReplaceMapper implements Func1<Pair<Boolean, CharSequence>, Pair<Boolean, CharSequence>> {
    private final RecallFlagReplacer owner;
    private final boolean flag;

    FlaggedReplaceMapper(RecallFlagReplacer owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public Pair<Boolean, CharSequence> call(Pair<Boolean, CharSequence> p) {
        // The incoming flag is thrown away. For example, flag true and (false, "x") give (true,
        // "x").
        return Pair.create(flag, p.second);
    }
}
