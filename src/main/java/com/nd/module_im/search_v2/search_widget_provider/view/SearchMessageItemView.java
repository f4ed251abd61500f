/*
 * Row view for one found message. Its holder shows the raw message text and the chatter URI at
 * once, then swaps in the chat's cached display name when it loads. A tap opens the chat as a
 * group or one-to-one chat by the message's entity group type, and unbind, run at the start of
 * every bind, cancels the previous name lookup.
 */
package com.nd.module_im.search_v2.search_widget_provider.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.android.common.search_widget.utils.RxSchedulers;

import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.search.ISearchedMessage;
import rx.Subscription;
import rx.functions.Action1;

/**
 * A found message: the name of its chat and the message text; a tap opens that chat.
 */
public class SearchMessageItemView extends LinearLayout {

    /**
     * Created on the first getHolder call and reused after, so each view has one holder.
     */
    private MessageViewHolder holder;

    public SearchMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageViewHolder getHolder() {
        if (holder == null) {
            holder = new MessageViewHolder(this);
        }
        return holder;
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView content;
        /**
         * Set by bind and cleared by unbind.
         */
        private Subscription nameSubscription;

        MessageViewHolder(SearchMessageItemView view) {
            super(view);
            name = (TextView) view.findViewById(R.id.im_chat_search_msg_name);
            content = (TextView) view.findViewById(R.id.im_chat_search_msg_content);
        }

        public void bind(final ISearchedMessage message, ISearchCondition condition) {
            // Cancels the previous message's name lookup so its late result cannot overwrite this
            // row.
            unbind();
            content.setText(message.getMessage().getRawMessage());
            name.setText(message.getChatterUri());
            // Only GROUP counts as a group; every other type looks the name up as a user and opens
            // a non-group chat.
            final boolean isGroup = message.getEntityGroupType() == EntityGroupType.GROUP;
            ContactCacheType type = isGroup ? ContactCacheType.GROUP : ContactCacheType.USER;
            // 点击打开消息所在会话的聊天页
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chatter URI and the isGroup flag pick the chat, and no name is passed.
                    ActivityUtil.goChatActivity(v.getContext(), message.getChatterUri(), null, null, isGroup);
                }
            });
            // The name is looked up in the contact cache by type and URI and set on the main
            // thread.
            nameSubscription = ContactCacheManagerProxy.getInstance()
                    .getDisplayName(type, message.getChatterUri())
                    .observeOn(RxSchedulers.main())
                    .subscribe(new Action1<CharSequence>() {
                        @Override
                        public void call(CharSequence displayName) {
                            name.setText(displayName);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // the uri stays as the name
                        }
                    });
        }

        public void unbind() {
            if (nameSubscription != null) {
                nameSubscription.unsubscribe();
                // Clearing the field makes a repeat unbind do nothing.
                nameSubscription = null;
            }
        }
    }
}
