/*
 * Takes the DisplayResult of the first member from a list of (member id, DisplayResult) pairs, so
 * that a notice about a single member can be worded.
 */
package com.nd.module_im.group.sysmsg;

import android.support.v4.util.Pair;

import com.nd.im.contactscache.DisplayResult;

import java.util.List;

import rx.functions.Func1;

// 取出第一个成员的 DisplayResult
class FirstMemberContactExtractor implements Func1<List<Pair<String, DisplayResult>>, DisplayResult> {
    final SingleMemberNamePresenter presenter;

    FirstMemberContactExtractor(SingleMemberNamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public DisplayResult call(List<Pair<String, DisplayResult>> results) {
        // An empty list makes get(0) throw IndexOutOfBoundsException, so the stream feeding this
        // must hold at least one pair. Any later pairs are ignored.
        return results.get(0).second;
    }
}
