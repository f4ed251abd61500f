/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.message.messageHeader), the maker's separate library: the
 * users a group message names with "@uid"; null when it names none.
 */
package nd.sdp.android.im.sdk.im.message.messageHeader;

import java.util.List;

public class MessageHeader_At {
    private final List<String> mAtUids;

    public MessageHeader_At(List<String> atUids) {
        mAtUids = atUids;
    }

    public List<String> getAtUids() {
        return mAtUids;
    }
}
