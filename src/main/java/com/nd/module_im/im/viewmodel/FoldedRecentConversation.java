/*
 * Base for chat-list rows that stand for many SDK conversations at once. A subclass filters the
 * SDK's full conversation list in getConversationsObservable and, as a side effect, sets
 * mLastConversation. The message preview and the unread count each subscribe to that stream, so
 * each of their subscriptions re-runs the subclass's filtering. The pin time, dot, do-not-disturb
 * and read flags are fixed, so a folded row never looks pinned or muted.
 */
package com.nd.module_im.im.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;

import com.nd.module_im.im.adapter.ChatListItemType;
import com.nd.module_im.im.fragment.ChatFragment;

import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import rx.Observable;
import rx.functions.Func1;

/**
 * One chat-list row standing for several conversations; it shows the latest of them, mLastConversation,
 * which getConversationsObservable keeps up to date.
 */
public abstract class FoldedRecentConversation implements IRecentConversation {
    /**
     * Null until the subclass's stream first emits; the community row sets it back to null when no
     * group is left.
     */
    protected IConversation mLastConversation;

    /** The folded conversations, each time the SDK's list changes. */
    protected abstract Observable<List<IConversation>> getConversationsObservable();

    protected Observable<List<IConversation>> getAllConversationObservables() {
        return _IMManager.instance.getObservableConversations();
    }

    public abstract void updateSortValue(long displayTimeValue);

    @Override
    public String getConversationId() {
        // Expects mLastConversation to be set, which holds once the subclass's stream has emitted.
        return mLastConversation.getConversationId();
    }

    /** A folded row opens no single chat page. */
    @Override
    public Class<? extends ChatFragment> getChatClass() {
        return null;
    }

    @Override
    public Observable<CharSequence> getNameOrEmpty(Context context, boolean showNameToMask) {
        // The mask flag is ignored and a text size of 0 is passed on.
        return getName(context, 0);
    }

    @Override
    public Observable<ArrayMap<String, Object>> getLatestMsgInfo(final Context context, int textSize) {
        // concatMap handles lists in arrival order, finishing each list's message info before
        // starting the next.
        return getConversationsObservable().concatMap(new Func1<List<IConversation>, Observable<ArrayMap<String, Object>>>() {
            @Override
            public Observable<ArrayMap<String, Object>> call(List<IConversation> conversations) {
                // No folded conversation left (the community row): no latest message to show.
                if (mLastConversation == null) {
                    return Observable.empty();
                }
                return BaseRecentConversation.messageInfo(context, mLastConversation.getLatestMessage());
            }
        });
    }

    /** The unread messages of all folded conversations. */
    @Override
    public Observable<Integer> getUnreadCount() {
        // Example: two folded conversations with 3 and 2 unread give 5; an empty list gives 0.
        return getConversationsObservable().map(new Func1<List<IConversation>, Integer>() {
            @Override
            public Integer call(List<IConversation> conversations) {
                int unread = 0;
                for (IConversation conversation : conversations) {
                    unread += conversation.getUnreadMessageAmount();
                }
                return unread;
            }
        });
    }

    @Override
    public Observable<Long> getUpTime() {
        // 0 is not above 0, so the row is never marked pinned.
        return Observable.just(0L);
    }

    @Override
    public Observable<Pair<String, String>> getBigTitle() {
        return Observable.empty();
    }

    @Override
    public Observable<Boolean> getUnreadDot() {
        return Observable.just(false);
    }

    @Override
    public Observable<Boolean> getUnDisturb() {
        return Observable.just(false);
    }

    @Override
    public Observable<Boolean> getLastMessageReadStatus(Context context, int textSize) {
        return Observable.just(false);
    }

    @Override
    public int getItemType() {
        return ChatListItemType.TYPE_NORMAL;
    }

    @Override
    public int compareTo(@NonNull IRecentConversation other) {
        // Uses the same comparison as the other rows, so folded and single rows sort together.
        return BaseRecentConversation.compare(this, other);
    }
}
