/*
 * Builds an abstract chat page that resolves one SDK conversation from the "chatter" argument and
 * the subclass's entity group type, then shows each message whose type has a registered renderer
 * as its own TextView. onCreate must run before the view callbacks, because bindConversation and
 * showMessages read the contact id and conversation it sets. bindConversation ties the title to
 * getChatName and redraws the whole list each time the SDK's conversation list emits; each redraw
 * first cancels the previous per-message subscriptions. Sending goes through send, which
 * subclasses may override. Unread messages are marked read on resume, and after each redraw while
 * the page is resumed.
 */
package com.nd.module_im.im.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.im.display.MessageHandlerRegistry;
import com.nd.module_im.im.display.MessageRenderer;
import com.nd.module_im.im.util.ChatUtil;
import com.nd.module_im.im.widget.menu.ActionSpan;
import com.nd.module_im.im.widget.menu.PhoneMenu;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nd.sdp.android.im.core.im.conversation.Conversation;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.TextMessageImpl;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 聊天页: 标题, 会话中的消息(按消息类型的显示文字)和发送框. 根视图为 RelativeLayout,
 * 以便其他组件在标题栏下加入自己的入口.
 */
public abstract class ChatFragment extends Fragment {
    /** 聊天页的宿主 activity: 会话出错 (如群已不存在) 时关闭聊天. */
    public interface ChatUIInterface {
        void onChatError();
    }

    public static final String ARG_CHATTER = "chatter";
    /**
     * Matches an 11-digit number starting with 1, or a 0 plus two or three more digits, an
     * optional hyphen and 7 or 8 digits; the lookarounds reject matches inside a longer run of
     * digits, so "213812345678" yields no match while "a010-12345678b" yields "010-12345678".
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("(?<!\\d)(1\\d{10}|0\\d{2,3}-?\\d{7,8})(?!\\d)");

    protected String mContactId;
    protected IConversation mConversation;
    protected TextView mTitleView;
    private LinearLayout mMessagesView;
    private EditText mInputView;
    protected final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Holds only the subscriptions of the rows currently drawn, so a redraw can cancel them
     * without touching the title and conversation subscriptions in mCompositeSubscription.
     */
    private final CompositeSubscription mMessageSubscriptions = new CompositeSubscription();

    protected abstract EntityGroupType getEntityGroupType();

    /** 标题中显示的会话名 */
    protected abstract rx.Observable<CharSequence> getChatName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle holding ARG_CHATTER;
        // getArguments() is null otherwise and this line throws.
        mContactId = getArguments().getString(ARG_CHATTER);
        // Resolved once, by contact id and the subclass's entity group type; the later methods all
        // use this same object.
        mConversation = _IMManager.instance.getConversation(mContactId, getEntityGroupType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.im_chat_fragment, container, false);
        mTitleView = (TextView) root.findViewById(R.id.tv_chat_title);
        mMessagesView = (LinearLayout) root.findViewById(R.id.ll_chat_messages);
        mInputView = (EditText) root.findViewById(R.id.et_chat_input);
        Button sendView = (Button) root.findViewById(R.id.btn_chat_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(mInputView.getText().toString());
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound only once the views exist, since the subscriptions write to mTitleView and
        // mMessagesView; subclasses may replace bindConversation with their own wiring.
        bindConversation();
    }

    /** 标题为会话名, 会话变化时重新显示消息 */
    protected void bindConversation() {
        mCompositeSubscription.add(getChatName().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence name) {
                        mTitleView.setText(name);
                    }
                }));
        // A change to any conversation in the SDK's list redraws every row here; the emitted list
        // itself is not read.
        mCompositeSubscription.add(_IMManager.instance.getObservableConversations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<IConversation>>() {
                    @Override
                    public void call(List<IConversation> conversations) {
                        showMessages();
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        markRead();
    }

    /** 聊天页在前台时, 显示的消息即为已读: 会话的未读数和 @我 的记录随之清除 */
    private void markRead() {
        // Skipped when nothing is unread, so a redraw with zero unread makes no call into the SDK.
        if (mConversation.getUnreadMessageAmount() > 0) {
            mConversation.markAllMessagesAsRead();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the views go, so no late emission writes to a destroyed TextView; clear()
        // leaves both composites usable if the view is created again.
        mCompositeSubscription.clear();
        mMessageSubscriptions.clear();
        super.onDestroyView();
    }

    private void sendText(String text) {
        // Blank input such as "   " sends nothing and leaves the field as it is; otherwise the
        // untrimmed text is sent.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        mInputView.setText("");
        send(new TextMessageImpl(text));
    }

    /**
     * Subclasses override this to route messages elsewhere; this version requires the conversation
     * to be the SDK's Conversation class.
     */
    protected void send(SDPMessageImpl message) {
        ((Conversation) mConversation).sendMessage(message);
    }

    /** 消息中的电话号码可点击, 点击后弹出呼叫/复制/添加联系人菜单 */
    private CharSequence withPhoneMenus(CharSequence text) {
        SpannableString spanned = new SpannableString(text);
        Matcher matcher = PHONE_NUMBER.matcher(text);
        while (matcher.find()) {
            // Each match gets an ActionSpan built from its own digits, exclusive at both ends so
            // text typed at a span's edges does not join the number.
            spanned.setSpan(new ActionSpan(new PhoneMenu(getContext(), matcher.group())), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    /** 群消息的未读人数 (回执) 附在消息后 */
    private CharSequence withReceipt(ISDPMessage message, CharSequence text) {
        String receipt = message.getExtValue("receipt");
        // With no "receipt" extra the text comes back unchanged; otherwise the formatted unread
        // string is appended after one space.
        return receipt == null ? text : TextUtils.concat(text, " ", getString(R.string.im_chat_receipt_unread, receipt));
    }

    protected void showMessages() {
        // Old subscriptions are cancelled before the rows are removed, so a late emission cannot
        // set text on a row that was dropped.
        mMessageSubscriptions.clear();
        mMessagesView.removeAllViews();
        for (final ISDPMessage message : ((Conversation) mConversation).getMessages()) {
            MessageRenderer renderer = MessageHandlerRegistry.INSTANCE.getHandler(message);
            // A message with no registered renderer gets no row at all.
            if (renderer == null) {
                continue;
            }
            final TextView item = new TextView(getContext());
            // Needed so that taps reach the ActionSpans added by withPhoneMenus.
            item.setMovementMethod(LinkMovementMethod.getInstance());
            mMessagesView.addView(item);
            // 每条消息按其自身显示 (撤回提示或内容), 群里他人的消息前加发送人; @我 的提示属于会话列表的行
            boolean named = ChatUtil.isGroupMessage(message) && !message.isFromSelf() && !ChatUtil.isRecalled(message)
                    && MessageEntity.getType(message.getSender()) == MessageEntity.PERSON;
            // Each emission replaces the row's text, so a renderer that emits more than once
            // updates the same row in place.
            Subscription sub = (named ? renderer.getText2(getContext(), message, 0) : renderer.getSummaryText(getContext(), message))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CharSequence>() {
                        @Override
                        public void call(CharSequence text) {
                            item.setText(withPhoneMenus(withReceipt(message, text)));
                        }
                    });
            mMessageSubscriptions.add(sub);
        }
        // Marking read only while resumed keeps messages that arrive while the page is paused
        // counted as unread.
        if (isResumed()) {
            markRead();
        }
    }
}
