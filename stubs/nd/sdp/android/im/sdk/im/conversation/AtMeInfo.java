/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.conversation), the maker's separate library: one message in a group that named the user with @.
 */
package nd.sdp.android.im.sdk.im.conversation;

public class AtMeInfo {
    private long mMessageId;
    private String mSenderUid;

    public void setMessageId(long messageId) {
        mMessageId = messageId;
    }

    public void setSenderUid(String senderUid) {
        mSenderUid = senderUid;
    }

    public String getSenderUid() {
        return mSenderUid;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AtMeInfo)) {
            return false;
        }
        AtMeInfo other = (AtMeInfo) o;
        return mMessageId == other.mMessageId;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(mMessageId).hashCode();
    }
}
