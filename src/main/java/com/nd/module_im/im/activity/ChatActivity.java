/*
 * Hosts one chat fragment and picks its class from the launch intent. A fragment class named in
 * chat_class wins when a gid or uid comes with it. Otherwise a gid opens a group chat and a uid
 * opens a one-to-one chat. With neither, the activity closes. The fragment is added under the tag
 * "chat" so that onActivityResult can find it again and hand a picked file to a group chat.
 */
package com.nd.module_im.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.nd.module_im.R;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.im.fragment.ChatFragment_Group;
import com.nd.module_im.im.fragment.ChatFragment_P2P;
import com.nd.module_im.viewInterface.chat.bottom.BottomMenuBuilder;

/**
 * 聊天页 cmp://com.nd.social.im/chat: 参数 gid 打开群聊, uid 打开单聊; 聊天 fragment 的 tag 为 "chat".
 */
public class ChatActivity extends AppCompatActivity implements ChatFragment.ChatUIInterface {
    public static final String PARAM_UID = "uid";
    public static final String PARAM_GID = "gid";
    /** 聊天 fragment 的类名(可选), 如通知打开的阅后即焚群聊页 */
    public static final String PARAM_CHAT_CLASS = "chat_class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_activity);
        // After recreation the fragment manager restores the chat fragment itself. Adding another
        // one here would stack a second chat on top of it.
        if (savedInstanceState != null) {
            return;
        }
        String gid = getIntent().getStringExtra(PARAM_GID);
        String uid = getIntent().getStringExtra(PARAM_UID);
        Fragment fragment;
        Bundle args = new Bundle();
        String chatClass = getIntent().getStringExtra(PARAM_CHAT_CLASS);
        // The gid is preferred over the uid even when it is empty. For example, with chat_class
        // set, gid "" and uid "42", the test sees "" and fails. The else-if for gid also fails, so
        // a ChatFragment_P2P is opened for "42" and the custom class is not used.
        if (chatClass != null && !TextUtils.isEmpty(gid != null ? gid : uid)) {
            // Fragment.instantiate loads the class by name through reflection. It throws if the
            // class is not found or has no public no-argument constructor.
            fragment = Fragment.instantiate(this, chatClass);
            args.putString(ChatFragment.ARG_CHATTER, gid != null ? gid : uid);
        } else if (!TextUtils.isEmpty(gid)) {
            fragment = new ChatFragment_Group();
            args.putString(ChatFragment.ARG_CHATTER, gid);
        } else if (!TextUtils.isEmpty(uid)) {
            fragment = new ChatFragment_P2P();
            args.putString(ChatFragment.ARG_CHATTER, uid);
        } else {
            // With neither id there is no chat to show, so the activity closes before any fragment
            // is added.
            finish();
            return;
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_chat_container, fragment, "chat").commit();
    }

    /** 会话出错 (群已不存在, 或取不到群) 时关闭聊天 */
    @Override
    public void onChatError() {
        finish();
    }

    /** 选好的文件在群聊中发送 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tag "chat" must match the one used in onCreate, or the file picked here reaches no
        // fragment.
        Fragment chat = getSupportFragmentManager().findFragmentByTag("chat");
        // Only a group chat receives the file, and only when the picker returned OK with a uri.
        // The path is taken from that uri as it is.
        if (requestCode == BottomMenuBuilder.REQUEST_FILE && resultCode == RESULT_OK && data != null && data.getData() != null
                && chat instanceof ChatFragment_Group) {
            ((ChatFragment_Group) chat).sendFile(data.getData().getPath());
        }
    }
}
