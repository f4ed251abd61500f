/*
 * An Observable source for organization search. It resolves the current organization, converts the
 * widget's offset into a page number, emits one page of matching nodes and completes. Any failure,
 * including a missing organization, is printed and sent to onError instead.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.core.Organization;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class OrgSearchSubscriber implements Observable.OnSubscribe<List<OrgNode>> {
    final OrgSearchProvider provider;
    final ISearchCondition condition;

    OrgSearchSubscriber(OrgSearchProvider provider, ISearchCondition condition) {
        this.provider = provider;
        this.condition = condition;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Subscriber<? super List<OrgNode>> orgNodeSubscriber) {
        searchOrgNodes(orgNodeSubscriber);
    }

    private void searchOrgNodes(Subscriber<? super List<OrgNode>> orgNodeSubscriber) {
        try {
            Organization org = provider.getCurrentOrganization();
            if (org == null) {
                // Throwing sends the missing-organization case through the same catch as a failed
                // search.
                throw new Exception("org is null");
            }
            // The page index comes from integer division: offset 40 with count 20 gives page 2,
            // and offset 25 gives page 1. A count of 0 throws ArithmeticException, which is caught
            // and sent to onError.
            int page = condition.getOffset() / condition.getCount();//获取当前所在的页数
            orgNodeSubscriber.onNext(org.searchOrgNodes(
                    condition.getKeyword(),
                    condition.getCount(),
                    page));
            // Completion is signalled only after a successful onNext, never after an error.
            orgNodeSubscriber.onCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            orgNodeSubscriber.onError(e);
        }
    }
}
