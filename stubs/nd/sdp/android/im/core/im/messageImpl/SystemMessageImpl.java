/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.im.messageImpl), the maker's separate library: a system message holds its JSON body as the raw message.
 */
package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.ISystemMessage;

public class SystemMessageImpl extends SDPMessageImpl implements ISystemMessage {
    public SystemMessageImpl(String rawMessage) {
        super(ContentType.SYSTEM, rawMessage);
    }
}
