/*
 * Map step that strips the ids from the (id, result) pairs of a batch member lookup, feeding the
 * member-removed combine step.
 */
package com.nd.module_im.group.member;

import android.support.v4.util.Pair;

import com.nd.im.contactscache.DisplayResult;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

//取出成员的 DisplayResult 列表, 顺序不变
class MemberListNamesFunc implements Func1<List<Pair<String, DisplayResult>>, List<DisplayResult>> {
    final MemberListPresenter presenter;

    MemberListNamesFunc(MemberListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<DisplayResult> call(List<Pair<String, DisplayResult>> pairs) {
        // Output keeps one entry per pair, so it has the same length as the input; no pairs gives
        // an empty list.
        List<DisplayResult> results = new ArrayList<>();
        for (Pair<String, DisplayResult> pair : pairs) {
            results.add(pair.second);
        }
        return results;
    }
}
