/*
 * Declares the contract between a chat page and its presenter. The page passes itself in through
 * onViewAttached and exposes its host activity, title view and a redraw hook, while the presenter
 * owns conversation setup, incoming and recalled messages, sending, upload checks and the bottom
 * menu. MessageOperation wraps one message that changed in the conversation, and doReceiveMessage
 * takes a batch of them at once.
 */
package com.nd.module_im.im.presenter;

import android.app.Activity;
import android.widget.TextView;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.viewInterface.chat.bottomMenu.IChatBottomFactory;

import java.util.List;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 聊天页的 presenter: 会话的初始化, 收发和撤回消息, 底部菜单, 标题.
 */
public interface IChatFragmentPresenter {

    interface IView {
        Activity getHostActivity();

        TextView getTvTitle();

        /** 重新显示会话的消息 */
        void refreshMessages();
    }

    /** 会话中的一次消息变化 */
    class MessageOperation {
        public final ISDPMessage message;

        public MessageOperation(ISDPMessage message) {
            this.message = message;
        }
    }

    void onViewAttached(IView view);

    void onDestroy();

    void setContactId(String contactId);

    String getContactId();

    void initConversation(String sessionId);

    void afterInitConversation();

    void doReceiveMessage(List<MessageOperation> operations);

    void doRecallMessage(ISDPMessage message);

    void afterGetMessages();

    void showForbiddenString();

    IChatBottomFactory getBottomMenusFactory();

    void sendMessage(ISDPMessage message);

    boolean isValidUploadPath(String path);

    boolean isSupportLift();

    ContactCacheType getContactCacheType();

    void gotoDetail();

    boolean specialProcess(ISDPMessage msg);
}
