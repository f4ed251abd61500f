/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.conversation), the maker's separate library: how many members
 * of a group have not yet read one message.
 */
package nd.sdp.android.im.sdk.im.conversation;

public class GroupReceiptSummary {
    public long msgId;
    public int unreadCount;

    public GroupReceiptSummary(long msgId, int unreadCount) {
        this.msgId = msgId;
        this.unreadCount = unreadCount;
    }
}
