/*
 * Extends the chat presenter contract with group-only work: loading members, adding the
 * group-space menu item, clearing the name subscription and fetching the group level. Its IView
 * adds callbacks for the bottom bar, function buttons, @me tip and level label; ChatFragment_Group
 * implements it, and the tip operator type is that fragment's inner class.
 */
package com.nd.module_im.im.presenter;

import android.view.Menu;

import com.nd.module_im.im.fragment.ChatFragment_Group;
import com.nd.module_im.viewInterface.chat.bottom.ChatBottomView;

import java.util.List;

import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.level.db.GroupLevelInfo;
import nd.sdp.android.im.sdk.im.conversation.AtMeInfo;
import nd.sdp.android.im.sdk.im.conversation.IConversation;

/**
 * 群聊页的 presenter: 群成员, 群空间菜单项, 群等级.
 */
public interface IChatFragment_GroupPresenter extends IChatFragmentPresenter {

    interface IView extends IChatFragmentPresenter.IView {
        void refreshBottomFunction(IConversation conversation);

        ChatBottomView getBottomView();

        /** 显示 @我 的提示; atMsgList 为空时不显示 */
        void initTipOperator(List<AtMeInfo> atMsgList);

        ChatFragment_Group.AtTipOperator getTipOperator();

        /**
         * Gives the presenter a way to force a full redraw of the message list.
         */
        MessageAdapter getAdapter();

        void onGroupLevelChange(Group group, GroupLevelInfo levelInfo);
    }

    /** 消息列表 */
    interface MessageAdapter {
        void notifyDataSetChanged();
    }

    void loadGroupMember();

    void addGroupZoneMenuItem(Menu menu);

    void setGetNameSubNull();

    void getUpgradeLevelInfo();
}
