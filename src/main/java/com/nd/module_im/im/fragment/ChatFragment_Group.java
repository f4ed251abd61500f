/*
 * Specializes the chat page for groups by handing conversation setup, sending and header details
 * to a ChatFragment_GroupPresenter and implementing that presenter's view callbacks. The presenter
 * gets the contact id in onCreate and the view in bindConversation, which replaces the base
 * subscriptions with presenter calls. Redraws then come from refreshMessages or an adapter's
 * notifyDataSetChanged, and both call the base showMessages. The bottom bar, function buttons,
 * level label and @me tip are looked up after the base layout is inflated, so they must exist in
 * that layout.
 */
package com.nd.module_im.im.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.R;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.presenter.IChatFragment_GroupPresenter;
import com.nd.module_im.im.presenter.impl.ChatFragment_GroupPresenter;
import com.nd.module_im.viewInterface.chat.bottom.ChatBottomView;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.im.messageImpl.FileMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.level.db.GroupLevelInfo;
import nd.sdp.android.im.sdk.im.conversation.AtMeInfo;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import rx.Observable;

/**
 * 群聊页: 由 ChatFragment_GroupPresenter 找到群和会话, 标题为群名 (点标题打开群设置), 显示 @我 的提示,
 * 底部 "更多" 菜单和群等级; 发文件前由 presenter 检查角色的上传权限.
 */
public class ChatFragment_Group extends ChatFragment implements IChatFragment_GroupPresenter.IView {
    /**
     * Created with the fragment, so it outlives view re-creation; it is released in onDestroyView.
     */
    private final ChatFragment_GroupPresenter mPresenter = new ChatFragment_GroupPresenter();
    private AtTipOperator mTipOperator;
    private ChatBottomView mBottomView;
    private LinearLayout mFunctionsView;
    private TextView mLevelView;

    /** @我 的消息提示 */
    public class AtTipOperator {
        private final ArrayList<AtMeInfo> mAtMsgList;
        private final TextView mTvTip;

        AtTipOperator(List<AtMeInfo> atMsgList, TextView tvTip) {
            // Copies the list so later changes by the caller do not reach it; null stays null.
            mAtMsgList = atMsgList == null ? null : new ArrayList<>(atMsgList);
            mTvTip = tvTip;
            // The tip is shown or hidden as soon as the operator is built.
            setTvTip(mAtMsgList);
        }

        public ArrayList<AtMeInfo> getAtMsgList() {
            return mAtMsgList;
        }

        public void setTvTip(List<AtMeInfo> atMsgList) {
            // Null or empty hides the tip; with 3 entries the tip shows im_chat_at_me_tip
            // formatted with 3.
            if (atMsgList == null || atMsgList.isEmpty()) {
                mTvTip.setVisibility(View.GONE);
            } else {
                mTvTip.setText(getString(R.string.im_chat_at_me_tip, atMsgList.size()));
                mTvTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected EntityGroupType getEntityGroupType() {
        return EntityGroupType.GROUP;
    }

    @Override
    protected Observable<CharSequence> getChatName() {
        return ContactCacheManagerProxy.getInstance().getDisplayName(ContactCacheType.GROUP, mContactId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, where the presenter adds its item.
        setHasOptionsMenu(true);
        // Must follow super.onCreate, which reads mContactId from the arguments.
        mPresenter.setContactId(mContactId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mBottomView = (ChatBottomView) root.findViewById(R.id.ll_chat_bottom);
        mFunctionsView = (LinearLayout) root.findViewById(R.id.ll_chat_functions);
        mLevelView = (TextView) root.findViewById(R.id.tv_chat_level);
        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.gotoDetail();
            }
        });
        return root;
    }

    /** presenter 初始化会话, 之后取群成员和群等级 */
    @Override
    protected void bindConversation() {
        // Attached first, so the calls below have a view to report to; the base class's title and
        // conversation-list subscriptions are not made here.
        mPresenter.onViewAttached(this);
        // null is passed as the session id.
        mPresenter.initConversation(null);
        mPresenter.loadGroupMember();
        mPresenter.getUpgradeLevelInfo();
    }

    @Override
    public void onDestroyView() {
        // The presenter is released before the base class clears its own subscriptions and the
        // views go.
        mPresenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mPresenter.addGroupZoneMenuItem(menu);
    }

    @Override
    protected void send(SDPMessageImpl message) {
        mPresenter.sendMessage(message);
    }

    /** 发送文件: 同一文件正在上传时不再发送 */
    public void sendFile(String path) {
        // When the presenter rejects the path, nothing is sent and nothing is shown here.
        if (mPresenter.isValidUploadPath(path)) {
            mPresenter.sendMessage(new FileMessageImpl(path));
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public TextView getTvTitle() {
        return mTitleView;
    }

    @Override
    public void refreshMessages() {
        showMessages();
    }

    @Override
    public void refreshBottomFunction(IConversation conversation) {
        // Buttons are rebuilt from scratch, one per menu the factory returns for the conversation,
        // so repeated calls do not pile up buttons.
        mFunctionsView.removeAllViews();
        for (final IBottomFunction function : mPresenter.getBottomMenusFactory().getMenus(conversation)) {
            Button button = new Button(getContext());
            button.setText(function.getName(getActivity()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    function.onClick(getActivity());
                }
            });
            mFunctionsView.addView(button);
        }
    }

    @Override
    public ChatBottomView getBottomView() {
        return mBottomView;
    }

    @Override
    public void initTipOperator(List<AtMeInfo> atMsgList) {
        // Requires the fragment's view to exist; getView() is null before onCreateView returns and
        // after the view is destroyed.
        mTipOperator = new AtTipOperator(atMsgList, (TextView) getView().findViewById(R.id.tv_chat_at_tip));
    }

    @Override
    public AtTipOperator getTipOperator() {
        return mTipOperator;
    }

    @Override
    public IChatFragment_GroupPresenter.MessageAdapter getAdapter() {
        // A new adapter object on each call; every one redraws the whole list.
        return new IChatFragment_GroupPresenter.MessageAdapter() {
            @Override
            public void notifyDataSetChanged() {
                showMessages();
            }
        };
    }

    @Override
    public void onGroupLevelChange(Group group, GroupLevelInfo levelInfo) {
        // The label becomes visible only once a level arrives.
        mLevelView.setText(getString(R.string.im_chat_group_level, levelInfo.getLevelNum(), levelInfo.getLevelName()));
        mLevelView.setVisibility(View.VISIBLE);
    }
}
