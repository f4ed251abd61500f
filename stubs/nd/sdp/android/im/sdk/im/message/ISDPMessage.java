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

    /** The message's header of this kind, or null. */
    <T> T getHeader(Class<T> type);

    /** Adds a local extra value (saved with the message when save is set). */
    void addExtValue(String key, String value, boolean save);

    void removeExtraValue(String key, boolean save);

    String getExtValue(String key);
}
