/*
 * Implements a chat-list row on top of one SDK conversation: its summary line, unread count,
 * pinning, tap to open the chat page, long press to delete, and its sort order. Pin times live in
 * a private SharedPreferences file keyed by conversation id, so they survive restarts and are
 * shared by every row object for the same conversation. Most getters return single-value
 * Observables built when they are called, and getLatestMsgInfo prefers a draft over the last
 * message. compare orders rows by pin time, then by the row's sortRules, then by last-message
 * seconds, and last by the SDK conversation's own ordering.
 */
package com.nd.module_im.im.viewmodel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.nd.module_im.R;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.im.adapter.ChatListItemType;
import com.nd.module_im.im.display.MessageHandlerRegistry;
import com.nd.module_im.im.display.MessageRenderer;
import com.nd.module_im.im.fragment.ChatFragment_Group;
import com.nd.module_im.im.util.ChatUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import rx.Observable;
import rx.functions.Func2;

/**
 * The common part of a chat-list row for one SDK conversation; contactId is the chatter (user uri or gid).
 */
public abstract class BaseRecentConversation implements IRecentConversation {
    protected final IConversation conversation;
    protected final String contactId;
    /** Rules that order this row against another of the same up time (before the default newest-first). */
    protected final List<Comparator<IRecentConversation>> sortRules = new ArrayList<>();
    /**
     * Preferences file mapping each conversation id to its pin time.
     */
    private static final String TOP_PREFERENCES = "im_chat_list_top";

    /**
     * contactId is what onClick passes as the uid or gid extra.
     */
    public BaseRecentConversation(@NonNull IConversation conversation, @NonNull String contactId) {
        this.conversation = conversation;
        this.contactId = contactId;
    }

    public IConversation getConversation() {
        return conversation;
    }

    @Override
    public String getConversationId() {
        return conversation.getConversationId();
    }

    @Override
    public void showAvatar(ImageView imageView) {
        imageView.setImageResource(R.drawable.im_chat_list_avatar);
    }

    @Override
    @NonNull
    public Observable<CharSequence> getName(Context context, int nNickFlag) {
        // The nick flag does not change the result here; the name always comes from getNameOrEmpty
        // with true.
        return getNameOrEmpty(context, true);
    }

    /** Whether the row may show its real content. */
    protected Observable<Boolean> getTrueObservable() {
        return Observable.just(true);
    }

    /** The latest message's time and summary; a draft would stand in its place. */
    @Override
    public Observable<ArrayMap<String, Object>> getLatestMsgInfo(final Context context, final int nSummaryFlag) {
        // The latest message is read when this method is called, not when the Observable is
        // subscribed.
        final ISDPMessage message = conversation.getLatestMessage();
        return getDraft(context, nSummaryFlag).concatMap(new rx.functions.Func1<ArrayMap<String, Object>, Observable<ArrayMap<String, Object>>>() {
            @Override
            public Observable<ArrayMap<String, Object>> call(ArrayMap<String, Object> draft) {
                // A non-empty draft wins; with no draft and no latest message the empty map is
                // emitted, so callers must handle a map without "msg", "time" or "content".
                if (!draft.isEmpty() || message == null) {
                    return Observable.just(draft);
                }
                return getMessageInfo(context, message, nSummaryFlag);
            }
        });
    }

    /**
     * Subclasses can override this to change a row's summary; this version does not read
     * nSummaryFlag.
     */
    protected Observable<ArrayMap<String, Object>> getMessageInfo(Context context, ISDPMessage message, int nSummaryFlag) {
        return messageInfo(context, message);
    }

    /** "msg", "time" and "content" (the summary) of a message. */
    static Observable<ArrayMap<String, Object>> messageInfo(Context context, final ISDPMessage message) {
        MessageRenderer renderer = MessageHandlerRegistry.INSTANCE.getHandler(message);
        // With no renderer the summary is an empty string, so the row still gets a time.
        Observable<CharSequence> summary = renderer == null ? Observable.<CharSequence>just("") : renderer.getSummaryText(context, message);
        // combineLatest emits once both sources have emitted and again whenever either emits;
        // getMsgTime emits once, so each summary emission yields a new map.
        return Observable.combineLatest(ChatUtil.getMsgTime(message), summary, new Func2<CharSequence, CharSequence, ArrayMap<String, Object>>() {
            @Override
            public ArrayMap<String, Object> call(CharSequence time, CharSequence content) {
                ArrayMap<String, Object> ret = new ArrayMap<>();
                ret.put("msg", message);
                ret.put("time", time);
                ret.put("content", content);
                return ret;
            }
        });
    }

    /** The unsent text of the conversation; the chat page here keeps none, so the map is empty. */
    public Observable<ArrayMap<String, Object>> getDraft(Context context, int nSummaryFlag) {
        return Observable.just(new ArrayMap<String, Object>());
    }

    /** The time (seconds) the row was pinned at; 0 when not pinned. */
    @Override
    public Observable<Long> getUpTime() {
        // The preference is read when this is called, not when it is subscribed.
        return Observable.just(topPreferences().getLong(getConversationId(), 0L));
    }

    public boolean isTop() {
        // Any stored value above 0 counts as pinned.
        return topPreferences().getLong(getConversationId(), 0L) > 0;
    }

    /** Pins the row (at the current time) or unpins it. */
    public void setTop(boolean top) {
        if (top) {
            // The pin time is the SDK's server time, so a later pin sorts above an earlier one in
            // compare.
            topPreferences().edit().putLong(getConversationId(), _IMManager.instance.getServerTime()).apply();
        } else {
            // Unpinning removes the key, which makes getUpTime fall back to 0.
            topPreferences().edit().remove(getConversationId()).apply();
        }
        // Reports a conversation change to the SDK without naming a conversation.
        _IMManager.instance.onConversationChanged(null);
    }

    private static SharedPreferences topPreferences() {
        // Fetched on each call from the SDK's global context; MODE_PRIVATE keeps the file to this
        // app.
        return IMSDKGlobalVariable.getContext().getSharedPreferences(TOP_PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public Observable<Pair<String, String>> getBigTitle() {
        // No big title: the Observable completes without emitting.
        return Observable.empty();
    }

    @Override
    public Observable<Integer> getUnreadCount() {
        // Read once when called; the count does not update by itself.
        return Observable.just(conversation.getUnreadMessageAmount());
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
    public Observable<Boolean> getLastMessageReadStatus(Context context, int nSummaryFlag) {
        return Observable.just(false);
    }

    /** Opens the conversation's chat page. */
    @Override
    public void onClick(View v) {
        // ChatFragment_Group and its subclasses, such as ChatFragment_BurnMsgGroup, count as
        // groups and get contactId as the gid; every other chat class gets it as the uid.
        boolean group = ChatFragment_Group.class.isAssignableFrom(getChatClass());
        v.getContext().startActivity(new Intent(v.getContext(), ChatActivity.class)
                .putExtra(group ? ChatActivity.PARAM_GID : ChatActivity.PARAM_UID, contactId)
                .putExtra(ChatActivity.PARAM_CHAT_CLASS, getChatClass().getName()));
    }

    @Override
    public void clickAvatar(View v) {
        onClick(v);
    }

    /** Offers to delete the conversation. */
    @Override
    public boolean onLongClick(View v) {
        // A one-item dialog; choosing the item deletes the conversation with no further
        // confirmation.
        new AlertDialog.Builder(v.getContext())
                .setItems(new CharSequence[]{v.getContext().getString(R.string.im_chat_list_delete)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete();
                    }
                }).show();
        // Returning true consumes the long press, so it is not also handled as a click.
        return true;
    }

    @Override
    public void delete() {
        _IMManager.instance.removeConversation(conversation.getConversationId());
    }

    /** Seconds of the last message (its upper 32 bits). */
    @Override
    public long getSortValue() {
        // The signed shift keeps only the seconds; 5L << 32 gives 5.
        return conversation.getLastMsgTime() >> 32;
    }

    @Override
    public int getItemType() {
        return ChatListItemType.TYPE_NORMAL;
    }

    @Override
    public int compareTo(@NonNull IRecentConversation other) {
        // A negative result places this row before other.
        return compare(this, other);
    }

    /** Pinned rows first, then the newest first. */
    static int compare(IRecentConversation one, IRecentConversation other) {
        // toBlocking().first() waits for the first pin time and throws if the Observable completes
        // empty; the base getUpTime always emits one value.
        long up = one.getUpTime().toBlocking().first();
        long otherUp = other.getUpTime().toBlocking().first();
        if (up != otherUp) {
            // Larger pin time first: a row pinned at 200 comes before one at 100, and any pinned
            // row before an unpinned one at 0.
            return Long.compare(otherUp, up);
        }
        if (one instanceof BaseRecentConversation) {
            // Only the left-hand row's rules are consulted, in list order; the first non-zero
            // result decides.
            for (Comparator<IRecentConversation> rule : ((BaseRecentConversation) one).sortRules) {
                int byRule = rule.compare(one, other);
                if (byRule != 0) {
                    return byRule;
                }
            }
        }
        // Newer last message first: a row at 300 seconds comes before one at 200.
        int bySeconds = Long.compare(other.getSortValue(), one.getSortValue());
        if (bySeconds == 0 && one instanceof BaseRecentConversation && other instanceof BaseRecentConversation) {
            // A tie in seconds between two base rows falls back to the SDK conversation's
            // compareTo; any other tie returns 0.
            return ((BaseRecentConversation) one).conversation.compareTo(((BaseRecentConversation) other).conversation);
        }
        return bySeconds;
    }
}
