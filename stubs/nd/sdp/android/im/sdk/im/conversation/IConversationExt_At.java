/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.conversation), the maker's separate library: the unread messages of a conversation that named the user with @.
 */
package nd.sdp.android.im.sdk.im.conversation;

import java.util.ArrayList;

public interface IConversationExt_At {
    ArrayList<AtMeInfo> getAtMsgList();
}
