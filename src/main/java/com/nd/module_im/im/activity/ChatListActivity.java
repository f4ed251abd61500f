package com.nd.module_im.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.R;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.display.MessageHandlerRegistry;
import com.nd.module_im.im.display.MessageRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 最近会话页 cmp://com.nd.social.im/chat_list: 有消息的会话按最新消息排在前面, 每行为会话名和最新消息的摘要;
 * 点击打开该会话的聊天页.
 */
public class ChatListActivity extends Activity {
    private final List<IConversation> mConversations = new ArrayList<>();
    private ArrayAdapter<CharSequence> mAdapter;
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_list_activity);
        ListView listView = (ListView) findViewById(R.id.lv_chat_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<CharSequence>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IConversation conversation = mConversations.get(position);
                boolean group = conversation.getEntityGroupTypeValue() == EntityGroupType.GROUP.getValue();
                startActivity(new Intent(ChatListActivity.this, ChatActivity.class)
                        .putExtra(group ? ChatActivity.PARAM_GID : ChatActivity.PARAM_UID, conversation.getChatterURI()));
            }
        });
        mSubscription = _IMManager.instance.getObservableConversations()
                .switchMap(new Func1<List<IConversation>, Observable<List<CharSequence>>>() {
                    @Override
                    public Observable<List<CharSequence>> call(List<IConversation> conversations) {
                        return rows(conversations);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CharSequence>>() {
                    @Override
                    public void call(List<CharSequence> rows) {
                        mAdapter.clear();
                        mAdapter.addAll(rows);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        mSubscription.unsubscribe();
        super.onDestroy();
    }

    private Observable<List<CharSequence>> rows(List<IConversation> all) {
        final List<IConversation> shown = new ArrayList<>();
        for (IConversation conversation : all) {
            if (conversation.getLatestMessage() != null) {
                shown.add(conversation);
            }
        }
        Collections.sort(shown);
        List<Observable<CharSequence>> rows = new ArrayList<>();
        for (IConversation conversation : shown) {
            rows.add(row(conversation));
        }
        return Observable.concatEager(rows).toList().doOnNext(new Action1<List<CharSequence>>() {
            @Override
            public void call(List<CharSequence> rows) {
                mConversations.clear();
                mConversations.addAll(shown);
            }
        });
    }

    private Observable<CharSequence> row(IConversation conversation) {
        boolean group = conversation.getEntityGroupTypeValue() == EntityGroupType.GROUP.getValue();
        Observable<CharSequence> name = ContactCacheManagerProxy.getInstance()
                .getDisplayName(group ? ContactCacheType.GROUP : ContactCacheType.USER, conversation.getChatterURI()).first();
        ISDPMessage latest = conversation.getLatestMessage();
        MessageRenderer renderer = MessageHandlerRegistry.INSTANCE.getHandler(latest);
        Observable<CharSequence> summary = renderer == null ? Observable.<CharSequence>just("")
                : renderer.getSummaryText(this, latest).first();
        return Observable.zip(name, summary, new Func2<CharSequence, CharSequence, CharSequence>() {
            @Override
            public CharSequence call(CharSequence name, CharSequence summary) {
                return new SpannableStringBuilder(name).append('\n').append(summary);
            }
        });
    }
}
