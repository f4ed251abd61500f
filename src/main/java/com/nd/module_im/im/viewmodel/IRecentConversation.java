package com.nd.module_im.im.viewmodel;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.nd.module_im.im.fragment.ChatFragment;

import rx.Observable;

/**
 * 最近会话列表的一行. Rows sort with pinned ones first, then the newest first.
 */
public interface IRecentConversation extends Comparable<IRecentConversation>, View.OnClickListener, View.OnLongClickListener {
    String getConversationId();

    Class<? extends ChatFragment> getChatClass();

    void showAvatar(ImageView imageView);

    /** The name to show, sized for a text of the given size. */
    Observable<CharSequence> getName(Context context, int textSize);

    Observable<CharSequence> getNameOrEmpty(Context context, boolean showNameToMask);

    /** The pin time; above 0 the row is pinned. */
    Observable<Long> getUpTime();

    /** "msg", "time" and "content" of the latest message (or draft); empty when there is none. */
    Observable<ArrayMap<String, Object>> getLatestMsgInfo(Context context, int textSize);

    /** A title and text shown above the message (an ad of an account); none for most rows. */
    Observable<Pair<String, String>> getBigTitle();

    Observable<Integer> getUnreadCount();

    /** Whether unread messages show as a dot only. */
    Observable<Boolean> getUnreadDot();

    /** Whether the conversation is set not to disturb (its unread mark then shows grey). */
    Observable<Boolean> getUnDisturb();

    /** Whether the other side has read my latest message. */
    Observable<Boolean> getLastMessageReadStatus(Context context, int textSize);

    void clickAvatar(View v);

    /** The time the row sorts by, in seconds. */
    long getSortValue();

    void delete();

    int getItemType();
}
