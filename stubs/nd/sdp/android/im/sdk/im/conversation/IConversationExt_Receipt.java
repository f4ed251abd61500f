/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.conversation), the maker's separate library: the id of the
 * latest message the other side of a one-to-one conversation has read.
 */
package nd.sdp.android.im.sdk.im.conversation;

public interface IConversationExt_Receipt {
    long getMsgId();
}
