/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.message.search), the maker's separate library: one message found by a
 * message search, with the conversation it is in.
 */
package nd.sdp.android.im.sdk.im.message.search;

import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

public interface ISearchedMessage {
    EntityGroupType getEntityGroupType();

    /** The other user's uri, or the group's gid. */
    String getChatterUri();

    String getConversationId();

    ISDPMessage getMessage();
}
