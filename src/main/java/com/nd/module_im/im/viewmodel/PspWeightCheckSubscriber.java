/*
 * OnSubscribe source used in PspConversationViewModel.readWeightFlag. On subscription it looks up
 * the view model's account by contact id and emits one flag: 1 for a known account with nonzero
 * weight, otherwise 0. It then completes.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.contact.psp.OfficialAccountWrapper;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;

import rx.Observable;

class PspWeightCheckSubscriber implements Observable.OnSubscribe {
    final PspConversationViewModel viewModel;

    PspWeightCheckSubscriber(PspConversationViewModel viewModel) {
        this.viewModel = viewModel;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Object tSubscriber) {
        emitWeightFlag((rx.Subscriber<? super Long>) tSubscriber);
    }

    public void emitWeightFlag(rx.Subscriber<? super Long> tSubscriber) {
        OfficialAccountDetail psp = OfficialAccountWrapper.getOfficialAccountByUri(viewModel.contactId);
        if (psp != null && psp.getWeight() != 0) {
            tSubscriber.onNext(1L);
        } else {
            tSubscriber.onNext(0L);
        }
        // Completing after the single value makes this a one-shot source. Later values come from
        // PspWeightLookup on the other side of the merge.
        tSubscriber.onCompleted();
    }
}
