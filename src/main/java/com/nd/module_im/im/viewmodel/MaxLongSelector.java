/*
 * Combiner for PspConversationViewModel.getUpTime that returns the larger of the base up-time and
 * the PSP weight flag.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.sdp.imapp.fix.Hack;

class MaxLongSelector implements rx.functions.Func2 {
    final PspConversationViewModel viewModel;

    MaxLongSelector(PspConversationViewModel viewModel) {
        this.viewModel = viewModel;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(Object o, Object o2) {
        return maxLong((Long) o, (Long) o2);
    }

    public Long maxLong(Long upTime, Long weightFlag) {
        // Example: up-time 0 and flag 1 give 1; up-time 5 and flag 1 give 5. Both values are
        // unboxed, so neither may be null.
        return upTime > weightFlag ? upTime : weightFlag;
    }
}
