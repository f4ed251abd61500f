/*
 * Shows the recent conversations in a RecyclerView whose adapter reads from mConversations. The
 * provider's Observable is observed on the main thread. Each list it emits replaces the whole
 * contents and then triggers a full refresh. The subscription is kept so that onDestroy can stop
 * further updates.
 */
package com.nd.module_im.im.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.nd.module_im.R;
import com.nd.module_im.im.viewmodel.IRecentConversation;
import com.nd.module_im.im.viewmodel.RecentConversationListProvider;
import com.nd.module_im.im.widget.ConversationViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 最近会话页 cmp://com.nd.social.im/chat_list: the rows RecentConversationListProvider builds, each shown by a
 * ConversationViewHolder; a row opens its chat, a long press offers its menu.
 */
public class ChatListActivity extends Activity {
    /**
     * The backing list is shared by the adapter and the subscriber. It is changed only on the main
     * thread, because emissions are observed there.
     */
    private final List<IRecentConversation> mConversations = new ArrayList<>();
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_list_activity);
        RecyclerView listView = (RecyclerView) findViewById(R.id.rv_chat_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Each row is bound to one conversation, and the holder is released again when the row is
        // recycled.
        final RecyclerView.Adapter<ConversationViewHolder> adapter = new RecyclerView.Adapter<ConversationViewHolder>() {
            @Override
            public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ConversationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_list_item, parent, false));
            }

            @Override
            public void onBindViewHolder(ConversationViewHolder holder, int position) {
                holder.bind(mConversations.get(position));
            }

            @Override
            public void onViewRecycled(ConversationViewHolder holder) {
                // Lets the holder undo what bind set up before the row is reused for another
                // conversation.
                holder.recycle();
            }

            @Override
            public int getItemViewType(int position) {
                // The view type comes from the conversation itself, but onCreateViewHolder
                // inflates the same item layout for every type.
                return mConversations.get(position).getItemType();
            }

            @Override
            public int getItemCount() {
                return mConversations.size();
            }
        };
        listView.setAdapter(adapter);
        // observeOn is needed because the adapter and its list may only be touched on the UI
        // thread.
        mSubscription = new RecentConversationListProvider().getRecentConversations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<IRecentConversation>>() {
                    @Override
                    public void call(List<IRecentConversation> conversations) {
                        // Every emission is a complete list, so the old rows are cleared rather
                        // than merged. For example, 5 rows followed by an emission of 3 leaves 3
                        // rows.
                        mConversations.clear();
                        mConversations.addAll(conversations);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops later emissions from changing the adapter of a destroyed page.
        mSubscription.unsubscribe();
        super.onDestroy();
    }
}
