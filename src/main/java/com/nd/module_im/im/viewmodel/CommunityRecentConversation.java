/*
 * Folds every department-group conversation that has a latest message into one chat-list row with
 * a fixed name and avatar. On each change, getConversationsObservable filters and sorts the SDK's
 * full list and stores the first group as mLastConversation. getConversationId and getSortValue
 * then read that field. The sort value is whatever updateSortValue last set, falling back to the
 * first group's message time while it is still -1. Clicks, avatar taps, long presses and delete do
 * nothing.
 */
package com.nd.module_im.im.viewmodel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nd.module_im.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.IConversation;
import rx.Observable;
import rx.functions.Func1;

/**
 * 社区: with the community page on, one row stands for the department groups, which leave the list.
 * The community page itself is not part of this app, so the row opens nothing.
 */
public class CommunityRecentConversation extends FoldedRecentConversation {
    /**
     * Decides which conversations count as department groups.
     */
    private final RecentConversationListProvider mProvider = new RecentConversationListProvider();
    /**
     * -1 means no display time has been set yet; getSortValue then falls back to the message time.
     */
    private long mSortValue = -1;

    @Override
    protected Observable<List<IConversation>> getConversationsObservable() {
        return getAllConversationObservables().map(new Func1<List<IConversation>, List<IConversation>>() {
            @Override
            public List<IConversation> call(List<IConversation> all) {
                List<IConversation> groups = new ArrayList<>();
                for (IConversation conversation : all) {
                    // Groups with no latest message are left out, so a group with an empty history
                    // never becomes mLastConversation.
                    if (conversation.getLatestMessage() != null && mProvider.isDepartmentGroup(conversation)) {
                        groups.add(conversation);
                    }
                }
                Collections.sort(groups);
                return groups;
            }
        }).filter(new Func1<List<IConversation>, Boolean>() {
            @Override
            public Boolean call(List<IConversation> groups) {
                // Runs for every list on every subscription; an empty list resets the row to
                // having no conversation.
                mLastConversation = groups.isEmpty() ? null : groups.get(0);
                return true;
            }
        });
    }

    @Override
    public String getConversationId() {
        return mLastConversation == null ? null : mLastConversation.getConversationId();
    }

    @Override
    public Observable<CharSequence> getName(Context context, int textSize) {
        return Observable.<CharSequence>just(context.getString(R.string.im_chat_list_community));
    }

    @Override
    public void showAvatar(ImageView imageView) {
        imageView.setImageResource(R.drawable.im_chat_list_avatar);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void clickAvatar(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /** The department groups' conversations stay. */
    @Override
    public void delete() {
    }

    @Override
    public void updateSortValue(long displayTimeValue) {
        mSortValue = displayTimeValue;
    }

    @Override
    public long getSortValue() {
        // Example: with no value set and a last message time of 0x0000000700000000, the row sorts
        // by 7, the high 32 bits.
        return mSortValue == -1 && mLastConversation != null ? mLastConversation.getLastMsgTime() >> 32 : mSortValue;
    }
}
