/*
 * Map step that reduces the contact cache's list of (key, DisplayResult) pairs to just the
 * DisplayResult values, keeping their order.
 */
package com.nd.module_im.group.sysmsg;

import android.support.v4.util.Pair;

import com.nd.im.contactscache.DisplayResult;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

//取出DisplayResult 列表
class PairContactExtractor implements Func1
{
    final MembersNamePresenter presenter;

    PairContactExtractor(MembersNamePresenter presenter)
    {
        this.presenter = presenter;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(Object t)
    {
        return extractContacts((List<Pair<String, DisplayResult>>) t);
    }

    /**
     * Copies each pair's second element into a new list, so an empty input gives an empty list;
     * call casts its argument to this pair list first.
     */
    public List<DisplayResult> extractContacts(List<Pair<String, DisplayResult>> results)
    {
        List<DisplayResult> contacts = new ArrayList();
        for (Pair<String, DisplayResult> pair : results)
        {
            contacts.add(pair.second);
        }
        return contacts;
    }
}
