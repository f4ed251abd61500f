/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.conversation), the maker's separate library: a group
 * conversation, whose read-receipt summaries (unread counts per message) arrive as a stream.
 */
package nd.sdp.android.im.sdk.im.conversation;

import java.util.List;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import rx.Observable;

public interface IConversation_GRP extends IConversation {
    /** Asks for the receipt summary of one message; it comes on the summary stream. */
    void queryMessageReceiptSummary(ISDPMessage message);

    /** Asks for the receipt summaries of these messages; completes once asked. */
    Observable<Void> getConvMsgReceiptSummary(List<ISDPMessage> messages);

    Observable<List<GroupReceiptSummary>> getReceiptSummaryObservable();
}
