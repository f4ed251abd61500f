/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.message), the maker's separate library: a message as the app reads it.
 */
package nd.sdp.android.im.sdk.im.message;

public interface ISDPMessage {
    long getMsgId();

    String getSender();

    String getConversationId();

    String getContentType();

    String getRawMessage();

    long getTime();

    boolean isFromSelf();

    boolean isBurn();

    boolean isRead();

    /** A message its sender took back; its content is no longer shown. */
    boolean isRecalled();
}
