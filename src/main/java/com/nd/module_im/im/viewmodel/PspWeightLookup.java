/*
 * Maps each account list from the PSP init publisher to a weight flag for the view model's
 * contact. The flag is 1 when an account whose uri, as a string, equals the contact id has a
 * positive weight, and 0 otherwise.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;

class PspWeightLookup implements rx.functions.Func1 {
    final PspConversationViewModel viewModel;

    PspWeightLookup(PspConversationViewModel viewModel) {
        this.viewModel = viewModel;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(Object o) {
        return findPspWeight((List<OfficialAccountDetail>) o);
    }

    public Long findPspWeight(List<OfficialAccountDetail> accountDetails) {
        for (OfficialAccountDetail psp : accountDetails) {
            // String.valueOf lets the uri be compared with the string contact id. A match with
            // weight 0 does not stop the scan, so a later duplicate uri can still return 1. An
            // empty list yields 0.
            if (viewModel.contactId.equals(String.valueOf(psp.getUri())) && psp.getWeight() > 0) {
                return 1L;

            }
        }
        return 0L;
    }
}
