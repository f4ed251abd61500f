/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk), the maker's separate library: the entry to conversations and groups, kept in memory. A one-to-one
 * conversation's id is "p2p:" plus the chatter uri; a group's is "grp:" plus its gid.
 */
package nd.sdp.android.im.sdk;

import nd.sdp.android.im.core.im.conversation.Conversation;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import android.content.Context;

import nd.sdp.android.im.core.IMSDKGlobalVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

public class _IMManager {
    public static final _IMManager instance = new _IMManager();

    private final Map<String, Conversation> mConversations = new ConcurrentHashMap<>();
    private final BehaviorSubject<List<IConversation>> mConversationsSubject = BehaviorSubject.create();
    private final PublishSubject<ISDPMessage> mReceivedMessages = PublishSubject.create();
    private long mLastTime;
    private Map<String, String> mServiceConfig = new HashMap<>();

    private _IMManager() {
    }

    /**
     * Starts the SDK for a user with the service settings (LBS host and port, group, message and
     * account service urls). A start for another user drops the conversations of the one before.
     */
    public synchronized void start(Context context, String currentUri, Map<String, String> serviceConfig) {
        if (!currentUri.equals(IMSDKGlobalVariable.getCurrentUri())) {
            stop();
        }
        IMSDKGlobalVariable.start(context, currentUri);
        mServiceConfig = new HashMap<>(serviceConfig);
    }

    /** Logs out: the user's conversations are gone. */
    public synchronized void stop() {
        mServiceConfig = new HashMap<>();
        mConversations.clear();
        mConversationsSubject.onNext(getAllConversations());
    }

    public IConversation getConversation(String conversationId) {
        return conversationId == null ? null : mConversations.get(conversationId);
    }

    /** The conversation with this chatter, created when there is none yet. */
    public synchronized IConversation getConversation(String chatterUri, EntityGroupType type) {
        String id = (type == EntityGroupType.GROUP ? "grp:" : "p2p:") + chatterUri;
        Conversation conversation = mConversations.get(id);
        if (conversation == null) {
            conversation = new Conversation(id, chatterUri, type);
            mConversations.put(id, conversation);
        }
        return conversation;
    }

    public List<IConversation> getAllConversations() {
        return new ArrayList<IConversation>(mConversations.values());
    }

    public Observable<List<IConversation>> getObservableConversations() {
        if (!mConversationsSubject.hasValue()) {
            mConversationsSubject.onNext(getAllConversations());
        }
        return mConversationsSubject;
    }

    public boolean removeConversation(String conversationId) {
        boolean removed = mConversations.remove(conversationId) != null;
        if (removed) {
            mConversationsSubject.onNext(getAllConversations());
        }
        return removed;
    }

    public MyGroups getMyGroups() {
        return MyGroups.INSTANCE;
    }

    /** The server's time in seconds. */
    public long getServerTime() {
        return System.currentTimeMillis() / 1000;
    }

    /** Milliseconds for a new message, never the same twice, so messages keep their order. */
    public synchronized long nextMessageMillis() {
        mLastTime = Math.max(mLastTime + 1, System.currentTimeMillis());
        return mLastTime;
    }

    public void onConversationChanged(Conversation conversation) {
        mConversationsSubject.onNext(getAllConversations());
    }

    /** Every message received from others, as it arrives (a message delivered again comes again). */
    public Observable<ISDPMessage> getObservableReceivedMessages() {
        return mReceivedMessages;
    }

    public void onMessageReceived(ISDPMessage message) {
        mReceivedMessages.onNext(message);
    }
}
