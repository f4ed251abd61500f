/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.im.conversation), the maker's separate library: a conversation kept in memory. A message sent goes
 * out from the current user; a message received counts as unread, and in a group it is noted as
 * an @ of the user when its body names the user as "@uid".
 */
package nd.sdp.android.im.core.im.conversation;

import nd.sdp.android.im.sdk.im.conversation.IConversationExt_Receipt;
import nd.sdp.android.im.sdk.im.conversation.IConversation_P2P;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.AtMeInfo;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.conversation.IConversationExt_At;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import java.util.ArrayList;
import java.util.List;

public class Conversation implements IConversation_P2P, IConversationExt_At {
    private final String mConversationId;
    private final String mChatterUri;
    private final EntityGroupType mType;
    private final List<ISDPMessage> mMessages = new ArrayList<>();
    private final ArrayList<AtMeInfo> mAtMsgList = new ArrayList<>();

    public Conversation(String conversationId, String chatterUri, EntityGroupType type) {
        mConversationId = conversationId;
        mChatterUri = chatterUri;
        mType = type;
    }

    public synchronized void sendMessage(SDPMessageImpl message) {
        message.deliver(mConversationId, IMSDKGlobalVariable.getCurrentUri(), nextMessageTime(), true);
        mMessages.add(message);
        _IMManager.instance.onConversationChanged(this);
    }

    public synchronized void receiveMessage(SDPMessageImpl message, String sender) {
        message.deliver(mConversationId, sender, nextMessageTime(), false);
        mMessages.add(message);
        String raw = message.getRawMessage();
        if (mType == EntityGroupType.GROUP && raw != null && raw.contains("@" + IMSDKGlobalVariable.getCurrentUri())) {
            AtMeInfo info = new AtMeInfo();
            info.setMessageId(message.getMsgId());
            info.setSenderUid(sender);
            mAtMsgList.add(info);
        }
        _IMManager.instance.onConversationChanged(this);
        _IMManager.instance.onMessageReceived(message);
    }

    /** A message time holds the seconds in its upper 32 bits and a running count below. */
    private static long nextMessageTime() {
        long serverTime = _IMManager.instance.getServerTime();
        return ((serverTime / 1000) << 32) | (serverTime & 0xFFFFFFFFL);
    }

    public synchronized List<ISDPMessage> getMessages() {
        return new ArrayList<>(mMessages);
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    @Override
    public String getChatterURI() {
        return mChatterUri;
    }

    @Override
    public int getEntityGroupTypeValue() {
        return mType.getValue();
    }

    @Override
    public <T> T getExtraInfo(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }

    /** This stand-in keeps no removable extras: its extras are the conversation's own kinds. */
    @Override
    public void deleteExtraInfo(Object extraInfo) {
    }

    /** No read receipts come in without a server, so the stream ends at once. */
    @Override
    public rx.Observable<IConversationExt_Receipt> getReceiptObservable() {
        return rx.Observable.empty();
    }

    @Override
    public synchronized ArrayList<AtMeInfo> getAtMsgList() {
        return mAtMsgList;
    }

    @Override
    public synchronized long getLastMsgTime() {
        return mMessages.isEmpty() ? 0 : mMessages.get(mMessages.size() - 1).getTime();
    }

    @Override
    public synchronized ISDPMessage getLatestMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    @Override
    public synchronized int getUnreadMessageAmount() {
        int unread = 0;
        for (ISDPMessage message : mMessages) {
            if (!message.isRead()) {
                unread++;
            }
        }
        return unread;
    }

    @Override
    public nd.sdp.android.im.sdk.im.enumConst.MessageEntity getChatterEntity() {
        return nd.sdp.android.im.sdk.im.enumConst.MessageEntity.getType(mChatterUri);
    }

    @Override
    public int compareTo(IConversation other) {
        return Long.compare(other.getLastMsgTime(), getLastMsgTime());
    }
}
