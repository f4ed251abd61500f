/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.conversation), the maker's separate library: a conversation
 * extra marking the user as a listener only (who may not send) while it is valid.
 */
package nd.sdp.android.im.sdk.im.conversation;

public interface IConversationExt_Listener {
    boolean isValid();
}
