/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.conversation), the maker's separate library: a one-to-one
 * conversation, whose read receipts arrive as a stream.
 */
package nd.sdp.android.im.sdk.im.conversation;

import rx.Observable;

public interface IConversation_P2P extends IConversation {
    Observable<IConversationExt_Receipt> getReceiptObservable();
}
