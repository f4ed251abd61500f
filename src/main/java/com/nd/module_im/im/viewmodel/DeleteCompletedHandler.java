/*
 * Serves as the onNext callback of the removal stream subscribed in
 * SubPspFoldedConversation.delete; it ignores its input.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.sdp.imapp.fix.Hack;

class DeleteCompletedHandler implements rx.functions.Action1 {
    final SubPspFoldedConversation foldedConversation;

    DeleteCompletedHandler(SubPspFoldedConversation foldedConversation) {
        this.foldedConversation = foldedConversation;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * SubPspConversationRemover only calls onCompleted, so in that stream this body is never
     * reached.
     */
    public void onDeleteCompleted(Void input) {

    }

    @Override
    public void call(Object input) {
        onDeleteCompleted((Void) input);
    }
}
