/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.im.conversation), the maker's separate library: a conversation kept in memory. A message sent goes
 * out from the current user; a message received counts as unread, and in a group it is noted as
 * an @ of the user when its body names the user as "@uid" (every group message carries the uids it names in its @
 * header). Extras (such as an end time) are added and deleted by the SDK; read-receipt summaries of a group's
 * messages come from the server through onReceiptSummary.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.support.v4.util.Pair;

import nd.sdp.android.im.sdk.im.conversation.GroupReceiptSummary;
import nd.sdp.android.im.sdk.im.conversation.IConversation_GRP;
import nd.sdp.android.im.sdk.im.message.messageHeader.MessageHeader_At;
import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class Conversation implements IConversation_P2P, IConversation_GRP, IConversationExt_At {
    private static final Pattern AT_UID = Pattern.compile("@(\\d+)");
    private final String mConversationId;
    private final String mChatterUri;
    private final EntityGroupType mType;
    private final List<ISDPMessage> mMessages = new ArrayList<>();
    private final ArrayList<AtMeInfo> mAtMsgList = new ArrayList<>();
    private final List<Object> mExtras = new CopyOnWriteArrayList<>();
    private final PublishSubject<Pair<Object, Boolean>> mExtChanges = PublishSubject.create();
    private final BehaviorSubject<ISDPMessage> mLatestMsg = BehaviorSubject.create();
    private final Map<Long, Integer> mReceiptUnread = new LinkedHashMap<>();
    private final BehaviorSubject<List<GroupReceiptSummary>> mReceiptSummaries = BehaviorSubject.create();

    public Conversation(String conversationId, String chatterUri, EntityGroupType type) {
        mConversationId = conversationId;
        mChatterUri = chatterUri;
        mType = type;
    }

    public synchronized void sendMessage(SDPMessageImpl message) {
        message.deliver(mConversationId, IMSDKGlobalVariable.getCurrentUri(), nextMessageTime(), true);
        if (message instanceof nd.sdp.android.im.sdk.im.message.IFileMessage) {
            nd.sdp.android.im.sdk.fileTransmit.UploadManagerFactory.INSTANCE.getUploadManager(mConversationId)
                    .addUpload(message.getRawMessage());
        }
        addMessage(message);
    }

    public synchronized void receiveMessage(SDPMessageImpl message, String sender) {
        message.deliver(mConversationId, sender, nextMessageTime(), false);
        addMessage(message);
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

    private void addMessage(SDPMessageImpl message) {
        if (mType == EntityGroupType.GROUP) {
            List<String> atUids = new ArrayList<>();
            Matcher matcher = AT_UID.matcher(message.getRawMessage() == null ? "" : message.getRawMessage());
            while (matcher.find()) {
                atUids.add(matcher.group(1));
            }
            message.addHeader(new MessageHeader_At(atUids.isEmpty() ? null : atUids));
        }
        mMessages.add(message);
        mLatestMsg.onNext(message);
        _IMManager.instance.onConversationChanged(this);
    }

    /** The server's notice that the sender took this message back. */
    public void recallMessage(long msgId) {
        synchronized (this) {
            for (ISDPMessage message : mMessages) {
                if (message.getMsgId() == msgId && message instanceof SDPMessageImpl) {
                    ((SDPMessageImpl) message).setRecalled(true);
                }
            }
        }
        _IMManager.instance.onConversationChanged(this);
    }

    /** A message time holds the seconds in its upper 32 bits and a running count below. */
    private static long nextMessageTime() {
        long serverTime = _IMManager.instance.nextMessageMillis();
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

    /** The conversation's own kinds first, then the extras added. */
    @Override
    public <T> T getExtraInfo(Class<T> type) {
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        for (Object extra : mExtras) {
            if (type.isInstance(extra)) {
                return type.cast(extra);
            }
        }
        return null;
    }

    public void addExtraInfo(Object extraInfo) {
        mExtras.add(extraInfo);
        mExtChanges.onNext(new Pair<>(extraInfo, false));
        _IMManager.instance.onConversationChanged(this);
    }

    @Override
    public void deleteExtraInfo(Object extraInfo) {
        if (mExtras.remove(extraInfo)) {
            mExtChanges.onNext(new Pair<>(extraInfo, true));
            _IMManager.instance.onConversationChanged(this);
        }
    }

    @Override
    public <T> Observable<Pair<T, Boolean>> getExtObservable(final Class<T> type) {
        return mExtChanges.filter(new Func1<Pair<Object, Boolean>, Boolean>() {
            @Override
            public Boolean call(Pair<Object, Boolean> change) {
                return type.isInstance(change.first);
            }
        }).map(new Func1<Pair<Object, Boolean>, Pair<T, Boolean>>() {
            @Override
            public Pair<T, Boolean> call(Pair<Object, Boolean> change) {
                return new Pair<>(type.cast(change.first), change.second);
            }
        });
    }

    @Override
    public Observable<ISDPMessage> getLatestMsg() {
        synchronized (this) {
            if (!mLatestMsg.hasValue()) {
                mLatestMsg.onNext(getLatestMessage());
            }
        }
        return mLatestMsg;
    }

    @Override
    public void markAllMessagesAsRead() {
        synchronized (this) {
            for (ISDPMessage message : mMessages) {
                if (message instanceof SDPMessageImpl) {
                    ((SDPMessageImpl) message).setRead(true);
                }
            }
            mAtMsgList.clear();
        }
        _IMManager.instance.onConversationChanged(this);
    }

    /** The server's read-receipt summary of a message: how many members have not read it yet. */
    public void onReceiptSummary(long msgId, int unreadCount) {
        synchronized (mReceiptUnread) {
            mReceiptUnread.put(msgId, unreadCount);
        }
        publishSummaries(null);
    }

    private void publishSummaries(List<ISDPMessage> messages) {
        List<GroupReceiptSummary> summaries = new ArrayList<>();
        synchronized (mReceiptUnread) {
            for (Map.Entry<Long, Integer> entry : mReceiptUnread.entrySet()) {
                if (messages == null || containsMessage(messages, entry.getKey())) {
                    summaries.add(new GroupReceiptSummary(entry.getKey(), entry.getValue()));
                }
            }
        }
        if (!summaries.isEmpty()) {
            mReceiptSummaries.onNext(summaries);
        }
    }

    private static boolean containsMessage(List<ISDPMessage> messages, long msgId) {
        for (ISDPMessage message : messages) {
            if (message.getMsgId() == msgId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void queryMessageReceiptSummary(ISDPMessage message) {
        publishSummaries(java.util.Collections.singletonList(message));
    }

    @Override
    public Observable<Void> getConvMsgReceiptSummary(List<ISDPMessage> messages) {
        publishSummaries(messages);
        return Observable.<Void>just(null);
    }

    @Override
    public Observable<List<GroupReceiptSummary>> getReceiptSummaryObservable() {
        return mReceiptSummaries;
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
