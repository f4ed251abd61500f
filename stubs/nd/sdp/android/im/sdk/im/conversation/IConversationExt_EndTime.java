/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.conversation), the maker's separate library: a conversation
 * extra that ends at a time (milliseconds); valid until then.
 */
package nd.sdp.android.im.sdk.im.conversation;

public interface IConversationExt_EndTime {
    long getEndTime();

    boolean isValid();
}
