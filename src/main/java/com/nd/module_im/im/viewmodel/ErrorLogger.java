/*
 * Serves as the onError callback of the removal stream in SubPspFoldedConversation.delete. It
 * prints the throwable's stack trace, so a failed removal is reported instead of reaching RxJava
 * with no error handler.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.sdp.imapp.fix.Hack;

class ErrorLogger implements rx.functions.Action1 {
    final SubPspFoldedConversation foldedConversation;

    ErrorLogger(SubPspFoldedConversation foldedConversation) {
        this.foldedConversation = foldedConversation;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void logError(Throwable input) {
        input.printStackTrace();
    }

    @Override
    public void call(Object input) {
        logError((Throwable) input);
    }
}
