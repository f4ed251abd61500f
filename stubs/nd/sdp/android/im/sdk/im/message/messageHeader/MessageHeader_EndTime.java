/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.message.messageHeader), the maker's separate library: a
 * message header saying until when (milliseconds) the message's content is current.
 */
package nd.sdp.android.im.sdk.im.message.messageHeader;

public class MessageHeader_EndTime {
    private final long mEndTime;

    public MessageHeader_EndTime(long endTime) {
        mEndTime = endTime;
    }

    public boolean isValid() {
        return mEndTime > System.currentTimeMillis();
    }
}
