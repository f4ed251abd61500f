/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.im.messageImpl), the maker's separate library: the common part of every message: who sent it, where,
 * when, its type string and its raw body. The conversation fills in the conversation, sender and
 * time when the message is sent or received.
 */
package nd.sdp.android.im.core.im.messageImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import java.util.concurrent.atomic.AtomicLong;

public class SDPMessageImpl implements ISDPMessage {
    /** Message ids grow with each message made, so a later message has the greater id. */
    private static final AtomicLong sNextId = new AtomicLong(1);
    private final long mMsgId = sNextId.getAndIncrement();
    private final ContentType mContentType;
    private final String mRawMessage;
    private String mSender;
    private String mConversationId;
    private long mTime;
    private boolean mFromSelf;
    private boolean mBurn;
    private boolean mRead;
    private boolean mRecalled;
    private final Map<Class<?>, Object> mHeaders = new ConcurrentHashMap<>();
    private final Map<String, String> mExtValues = new ConcurrentHashMap<>();

    public SDPMessageImpl(ContentType contentType, String rawMessage) {
        mContentType = contentType;
        mRawMessage = rawMessage;
    }

    public void deliver(String conversationId, String sender, long time, boolean fromSelf) {
        mConversationId = conversationId;
        mSender = sender;
        mTime = time;
        mFromSelf = fromSelf;
        mRead = fromSelf;
    }

    public void addHeader(Object header) {
        mHeaders.put(header.getClass(), header);
    }

    @Override
    public <T> T getHeader(Class<T> type) {
        return type.cast(mHeaders.get(type));
    }

    @Override
    public void addExtValue(String key, String value, boolean save) {
        mExtValues.put(key, value);
    }

    @Override
    public void removeExtraValue(String key, boolean save) {
        mExtValues.remove(key);
    }

    @Override
    public String getExtValue(String key) {
        return mExtValues.get(key);
    }

    public void setBurn(boolean burn) {
        mBurn = burn;
    }

    public void setRead(boolean read) {
        mRead = read;
    }

    public void setRecalled(boolean recalled) {
        mRecalled = recalled;
    }

    @Override
    public long getMsgId() {
        return mMsgId;
    }

    @Override
    public String getSender() {
        return mSender;
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    @Override
    public String getContentType() {
        return mContentType.getStringValue();
    }

    @Override
    public String getRawMessage() {
        return mRawMessage;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    @Override
    public boolean isFromSelf() {
        return mFromSelf;
    }

    @Override
    public boolean isBurn() {
        return mBurn;
    }

    @Override
    public boolean isRead() {
        return mRead;
    }

    @Override
    public boolean isRecalled() {
        return mRecalled;
    }
}
