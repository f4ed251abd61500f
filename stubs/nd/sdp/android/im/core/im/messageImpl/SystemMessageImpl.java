/*
 * Stand-in for the IM SDK's system message (nd.sdp.android.im.core.im.messageImpl), the maker's
 * separate library: a system message holds its JSON body as the raw message.
 */
package nd.sdp.android.im.core.im.messageImpl;

public class SystemMessageImpl {
    private final String mRawMessage;

    public SystemMessageImpl(String rawMessage) {
        mRawMessage = rawMessage;
    }

    public String getRawMessage() {
        return mRawMessage;
    }
}
