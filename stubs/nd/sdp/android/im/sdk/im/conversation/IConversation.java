/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.conversation), the maker's separate library: a conversation with one person or a group.
 * Conversations sort newest first.
 */
package nd.sdp.android.im.sdk.im.conversation;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

public interface IConversation extends Comparable<IConversation> {
    String getConversationId();

    String getChatterURI();

    int getEntityGroupTypeValue();

    <T> T getExtraInfo(Class<T> type);

    long getLastMsgTime();

    void deleteExtraInfo(Object extraInfo);

    ISDPMessage getLatestMessage();

    int getUnreadMessageAmount();

    /** What kind of party the chatter is (from its uri). */
    nd.sdp.android.im.sdk.im.enumConst.MessageEntity getChatterEntity();

    /** An extra of this kind as it is added (second false) or deleted (second true). */
    <T> rx.Observable<android.support.v4.util.Pair<T, Boolean>> getExtObservable(Class<T> type);

    /** The latest message now and after each change. */
    rx.Observable<ISDPMessage> getLatestMsg();

    void markAllMessagesAsRead();
}
