/*
 * Drives a group chat screen by extending the shared chat presenter with group lookups,
 * permissions and read receipts. When a view is attached, two observers are registered on the
 * group list: they report a chat error if the group is removed or missing, update the title on
 * renames, refresh level info and track the current user's role. onDestroy cancels pending
 * subscriptions and unregisters both observers. initConversation resolves the group id and
 * conversation from the contact id or the session id, loading the group in the background when it
 * is not local, and then afterInitConversation sets up the bottom bar and @-tip. Background work
 * runs on RxJava io or new threads and returns results on the Android main thread, while the flags
 * and role id set during init decide the bottom menu entries and whether file messages may be
 * sent.
 */
package com.nd.module_im.im.presenter.impl;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.im.contactscache.ContactResult;
import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.comppage.impl.CompPage_GroupDetail;
import com.nd.module_im.common.helper.aop.EventAspect;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.ContactSdkUtil;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.group.setting.activity.GroupSettingLauncher;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.im.fragment.ChatFragment_Group;
import com.nd.module_im.im.presenter.IChatFragmentPresenter;
import com.nd.module_im.im.presenter.IChatFragment_GroupPresenter;
import com.nd.module_im.viewInterface.chat.bottom.BottomMenuBuilder;
import com.nd.module_im.viewInterface.chat.bottomMenu.DynamicMenuFactory;
import com.nd.module_im.viewInterface.chat.bottomMenu.IChatBottomFactory;
import com.nd.sdp.android.common.res.partialSkin.PartialSkinUtils;
import com.nd.sdp.im.common.utils.ParamUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.entityGroup.EntityGroup;
import nd.sdp.android.im.core.entityGroup.EntityGroupCom;
import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.fileTransmit.UploadManagerFactory;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.GroupMemberChangedObserverAdapter;
import nd.sdp.android.im.sdk.group.IGroupChangedObserver;
import nd.sdp.android.im.sdk.group.enumConst.GroupTag;
import nd.sdp.android.im.sdk.group.level.db.GroupLevelInfo;
import nd.sdp.android.im.sdk.group.roles.GroupRoleManager;
import nd.sdp.android.im.sdk.group.roles.http.RoleInfo;
import nd.sdp.android.im.sdk.im.conversation.AtMeInfo;
import nd.sdp.android.im.sdk.im.conversation.GroupReceiptSummary;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.conversation.IConversationExt_At;
import nd.sdp.android.im.sdk.im.conversation.IConversationExt_Listener;
import nd.sdp.android.im.sdk.im.conversation.IConversation_GRP;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.IControlMessage;
import nd.sdp.android.im.sdk.im.message.IFileMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.messageHeader.MessageHeader_At;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatFragment_GroupPresenter extends ChatFragmentPresenter implements IChatFragment_GroupPresenter {
    /**
     * The same view object the base class holds, cast to the group view interface in
     * onViewAttached; null until then.
     */
    IChatFragment_GroupPresenter.IView mView;
    /**
     * Receipt-summary stream started in afterGetMessages; kept so only one runs while subscribed
     * and onDestroy can cancel it.
     */
    private Subscription mSummarySubscription;
    /**
     * Set from the group's tag during init; a department group gets no timing-message menu entry.
     */
    boolean isDepartmentGroup = false;
    /**
     * Set from the group's tag during init; a recommend group gets neither the timing-message nor
     * the dynamic menu entries.
     */
    boolean isRecommendGroup = false;
    /**
     * Current user's role id in this group: read from the group at init, updated by role-change
     * events, and passed to the role lookup that gates file sending.
     */
    int mRoleID;
    /**
     * Non-null while a member refresh is running; loadGroupMember starts a new one only when this
     * is null, and the subscriber clears it when done.
     */
    Subscription mLoadGroupMemberSub;
    /**
     * Pending level-info request; getUpgradeLevelInfo cancels the previous one before starting
     * another.
     */
    Subscription mGetUpgradeLevelInfoSub;

    /**
     * Group-list observer added in onViewAttached and removed in onDestroy; callbacks compare the
     * event's gid, as a string, with mContactId, so events for other groups are ignored.
     */
    IGroupChangedObserver groupChangedObserver = new IGroupChangedObserver() {

        @Override
        public void onCreateGroup(Group group) {

        }

        @Override
        public void onAddGroup(Group group) {

        }

        @Override
        public void onRemoveGroup(long gid) {
        	// The host activity is cast to ChatFragment.ChatUIInterface, so it must implement that
        	// interface or the cast throws ClassCastException.
        	if(mContactId != null && mContactId.equals(String.valueOf(gid))){
        		 ((ChatFragment.ChatUIInterface) mView.getHostActivity()).onChatError();
        	}
        }

        @Override
        public void onJoinGroupAccept(Group group) {

        }

        @Override
        public void onGroupInfoChange(Group group, Map<String, Object> map) {
        	if(mContactId != null && mContactId.equals(String.valueOf(group.getGid()))){
        		// Only a changed name updates the title, so repeated info events with the same
        		// name leave the view untouched.
        		if (!group.getGroupName().equals(toChatUsername)) {
        		    toChatUsername = group.getGroupName();
        		    mView.getTvTitle().setText(getChatNameString());
                }
        	}
        }

        @Override
        public void onGroupInitFailed(Throwable throwable) {

        }

        @Override
        public void onGroupListInit() {
            // Fires once the group list has loaded. If this gid still has no group, the chat is
            // closed. A missing mContactId is skipped; Long.parseLong throws if it is not numeric.
            if (mContactId == null) {
                return;
            }
            Group group = ContactSdkUtil.getGroupByGid(Long.parseLong(mContactId));
            if (null == group) {
                // The error callback is posted to the UI thread, so it runs there whatever thread
                // delivered this event.
                mView.getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
						((ChatFragment.ChatUIInterface) mView.getHostActivity()).onChatError();
                    }
                });
            }
        }

		@Override
		public void onGroupLevelChanged(Group mGroup) {
			// A level change for this group re-fetches level info; other groups are ignored.
			if(mContactId != null && mContactId.equals(String.valueOf(mGroup.getGid()))){
				getUpgradeLevelInfo();
			}
		}
    };

    @Override
    public void onViewAttached(IChatFragmentPresenter.IView view) {
        // The base class attaches first; the view is then checked against the group view interface
        // and cast, so mView and the base view are the same object.
        super.onViewAttached(view);
        ParamUtils.checkInstanceOf(view, IChatFragment_GroupPresenter.IView.class,
                                   "ChatFragment_GroupPresenter should bind IChatFragment_GroupPresenter.IView.");
        mView = (IChatFragment_GroupPresenter.IView)view;

        _IMManager.instance.getMyGroups().addGroupChangedObserver(groupChangedObserver);
        _IMManager.instance.getMyGroups().addGroupMemberChangedObserver(mGroupMemberChangedObserverAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mSummarySubscription) {
	        mSummarySubscription.unsubscribe();
        }
		if (mLoadGroupMemberSub != null) {
			mLoadGroupMemberSub.unsubscribe();
		}
		if( mGetUpgradeLevelInfoSub != null){
			mGetUpgradeLevelInfoSub.unsubscribe();
		}
        // Removal pairs with the registration in onViewAttached, so the observers stop pointing at
        // this presenter after destroy.
        _IMManager.instance.getMyGroups().removeGroupChangedObserver(groupChangedObserver);
        _IMManager.instance.getMyGroups().removeGroupMemberChangedObserver(mGroupMemberChangedObserverAdapter);
    }

    /**
     * When the current user's uri is among the changed uids of this group, mRoleID takes the new
     * role id, so the next file send is checked against the new role.
     */
    private GroupMemberChangedObserverAdapter mGroupMemberChangedObserverAdapter = new GroupMemberChangedObserverAdapter() {

        @Override
        public void onGroupMemberRoleChange(long gid, List<String> listUids, RoleInfo roleInfo) {
            if (mContactId != null && mContactId.equals(String.valueOf(gid))) {
                boolean isCurrentUid = false;
                for (String uid : listUids) {
                    // The loop stops at the first uid equal to the current uri from
                    // IMSDKGlobalVariable.
                    if (uid.equals(IMSDKGlobalVariable.getCurrentUri())) {
                        isCurrentUid = true;
                        break;
                    }
                }
                if (isCurrentUid) {
                    mRoleID = roleInfo.getId();
                }
            }
        }
    };

    /**
     * Resolves the group from one of two sources: a non-empty mContactId is parsed as the gid, and
     * non-numeric text throws NumberFormatException; otherwise sessionId is mapped to its group
     * and mContactId is filled from it. The conversation is looked up by session id first, then by
     * gid as a group conversation. If neither finds one, a toast is shown and init stops. A local
     * group sets the flags and role at once; otherwise getGroupFromServer loads it in the
     * background while afterInitConversation runs right away.
     */
    @Override
    public void initConversation(String sessionId) {
        Group group = null;
        if (!TextUtils.isEmpty(this.mContactId)) {

            final long gid = Long.parseLong(this.mContactId);
            group = _IMManager.instance.getMyGroups().getLocalGroupByGid(gid);

        } else if (!TextUtils.isEmpty(sessionId)) {

            group = _IMManager.instance.getMyGroups().getGroupByConversationId(sessionId);
            if (null != group) {
                // For example, gid 1024 gives mContactId "1024", which later lookups parse back
                // with Long.parseLong.
                mContactId = group.getGid() + "";
            }
        }

        mConversation = _IMManager.instance.getConversation(sessionId);
        if (null == mConversation && !TextUtils.isEmpty(mContactId)) {
            //群组
            mConversation = _IMManager.instance.getConversation(mContactId, EntityGroupType.GROUP);
        }

        // Returning here skips afterInitConversation, which dereferences mConversation.
        if (null == mConversation) {
            ToastUtils.display(mView.getHostActivity(), "init group conversation failed");
            return;
        }

        if (null != group) {
            // At most one of the two flags ends up true, since a tag maps to a single GroupTag
            // value.
            isDepartmentGroup = GroupTag.getTag(group.getTag()) == GroupTag.DEPARTMENT ? true : false;
            isRecommendGroup = GroupTag.getTag(group.getTag()) == GroupTag.RECOMMEND ? true : false;
            mRoleID = group.getRoleID();
        } else {
            getGroupFromServer(sessionId);
        }

        afterInitConversation();
    }

    /**
     * Adds group-only UI after the base setup. The bottom input is hidden when the conversation
     * has a valid listener extension, and the @-me tip is seeded with the pending @ messages, or
     * null when that extension is absent. The chat name is fetched only when none is set yet.
     */
    @Override
    public void afterInitConversation() {
        super.afterInitConversation();
        // 添加底部功能
        mView.refreshBottomFunction(mConversation);

        IConversationExt_Listener listener = mConversation.getExtraInfo(IConversationExt_Listener.class);
        if (null != listener && listener.isValid()) {
            mView.getBottomView().setVisibility(View.GONE);
        }
        IConversationExt_At extratInfo = mConversation.getExtraInfo(IConversationExt_At.class);
        if (null != extratInfo) {
            mView.initTipOperator(extratInfo.getAtMsgList());
        } else {
            mView.initTipOperator(null);
        }

        if (TextUtils.isEmpty(toChatUsername)) {
            getChatName();
        }
    }

    /**
     * After the base handling, the group conversation is asked for a read-receipt summary of each
     * received message; the cast assumes mConversation is a group conversation.
     */
    @Override
    public void doReceiveMessage(List<IChatFragmentPresenter.MessageOperation> operations) {

        super.doReceiveMessage(operations);

        for (IChatFragmentPresenter.MessageOperation messageOperation : operations) {
            ((IConversation_GRP)mConversation).queryMessageReceiptSummary(messageOperation.message);
        }
    }

    /**
     * On recall, the recalled message is dropped from the @-me tip list and the tip is redrawn. A
     * fresh AtMeInfo with the same message id and sender acts as the key, so list.remove depends
     * on AtMeInfo.equals matching on those fields.
     */
    @Override
    public void doRecallMessage(ISDPMessage message) {
        super.doRecallMessage(message);
        // Only the group @-tip operator keeps an @ list; any other operator is left as it is.
        if (null != mView.getTipOperator() && mView.getTipOperator() instanceof ChatFragment_Group.AtTipOperator) {
            ArrayList<AtMeInfo> list = mView.getTipOperator().getAtMsgList();
            if (null != list) {
                AtMeInfo atMeInfo = new AtMeInfo();
                atMeInfo.setMessageId(message.getMsgId());
                atMeInfo.setSenderUid(message.getSender());
                list.remove(atMeInfo);
                mView.getTipOperator().setTvTip(list);
            }
        }
    }

    /**
     * Loads the group in the background while a non-cancelable progress dialog covers the screen.
     * With no mContactId, the session id is resolved to an entity group, which must have the GROUP
     * type, and its group id becomes mContactId. A found group sets the flags and role on the io
     * thread. On the main thread, a null group or any error reports a chat error to the host
     * activity, and the dialog is dismissed.
     */
    private void getGroupFromServer(final String sessionId) {
        final ProgressDialog pd = new ProgressDialog(mView.getHostActivity());
        pd.setCancelable(false);
        pd.setMessage(mView.getHostActivity().getString(R.string.im_chat_wait_get_group));
        ActivityUtil.showProgressDialog(pd, mView.getHostActivity());

        Observable.create(new Observable.OnSubscribe<Group>() {

            @Override
            public void call(Subscriber<? super Group> subscriber) {
                try {
                    if (TextUtils.isEmpty(mContactId) && !TextUtils.isEmpty(sessionId)) {
                        EntityGroup entity = EntityGroupCom.getEntityGroup(sessionId);
                        if (null == entity || entity.getEntityGroupType() != EntityGroupType.GROUP.getValue()) {
                            throw new Exception("error entity");
                        }
                        mContactId = entity.getGroupId();
                    }

                    // mContactId must be numeric at this point; a parse failure is caught and sent
                    // to onError.
                    final long gid = Long.parseLong(mContactId);
                    final Group group = _IMManager.instance.getMyGroups().getGroup(gid);
                    if (null != group) {
                        isDepartmentGroup = GroupTag.getTag(group.getTag()) == GroupTag.DEPARTMENT ? true : false;
                        isRecommendGroup = GroupTag.getTag(group.getTag()) == GroupTag.RECOMMEND ? true : false;
                        mRoleID = group.getRoleID();
                    }
                    subscriber.onNext(group);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Group>() {
            @Override
            public void onCompleted() {
                ActivityUtil.DismissProgressDialog(pd, mView.getHostActivity());
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("ChatFragment_Group", e.getMessage());
                ActivityUtil.DismissProgressDialog(pd, mView.getHostActivity());
                ToastUtils.display(mView.getHostActivity(), R.string.im_chat_wait_get_group_failed);
                ((ChatFragment.ChatUIInterface) mView.getHostActivity()).onChatError();
            }

            @Override
            public void onNext(Group group) {
                if (null == group) {
                    ((ChatFragment.ChatUIInterface) mView.getHostActivity()).onChatError();
                }
            }
        });
    }

    @Override
    public void afterGetMessages() {
        super.afterGetMessages();

        // The receipt stream starts once; a call while it is still subscribed is skipped.
        if (mConversation != null && (mSummarySubscription == null || mSummarySubscription.isUnsubscribed())) {

            // The first call covers the loaded messages, then flatMap switches to the
            // conversation's ongoing summary stream. Each summary list is applied to the messages
            // before the adapter is refreshed on the main thread.
            mSummarySubscription = ((IConversation_GRP) mConversation).getConvMsgReceiptSummary(mSdpMessages)
                    .flatMap(new Func1<Void, Observable<List<GroupReceiptSummary>>>() {
                        @Override
                        public Observable<List<GroupReceiptSummary>> call(Void aVoid) {
                            return ((IConversation_GRP) mConversation).getReceiptSummaryObservable();
                        }
                    })
                    .map(new Func1<List<GroupReceiptSummary>, List<GroupReceiptSummary>>() {
                        @Override
                        public List<GroupReceiptSummary> call(List<GroupReceiptSummary> groupReceiptSummaries) {
                            setMessageReadExt(groupReceiptSummaries, mSdpMessages);
                            return groupReceiptSummaries;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<List<GroupReceiptSummary>>() {
                        @Override
                        public void call(List<GroupReceiptSummary> groupReceiptSummaries) {
                            mView.getAdapter().notifyDataSetChanged();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Writes each summary's unread count into the matching message's "receipt" extra value,
     * matching by message id. Messages without an @ header or without @ uids are skipped, so only
     * @ messages get a count. The message list is copied first, so the loops run over a snapshot.
     * For example, a summary with msgId 42 and unreadCount 3 sets "receipt" to "3" on message 42
     * when that message has @ uids.
     */
    final void setMessageReadExt(List<GroupReceiptSummary> groupReceiptSummaries, List<ISDPMessage> listMessages) {
        if (null != groupReceiptSummaries && groupReceiptSummaries.size() > 0) {

            ArrayList<ISDPMessage> msgList = new ArrayList<ISDPMessage>(listMessages);
            for (ISDPMessage msg : msgList) {
                for (int i = 0; i < groupReceiptSummaries.size(); i++) {
                    GroupReceiptSummary groupReceiptSummary = groupReceiptSummaries.get(i);
                    if (msg.getMsgId() == groupReceiptSummary.msgId) {
                        MessageHeader_At messageHeaderAt = msg.getHeader(MessageHeader_At.class);
                        if (null == messageHeaderAt || null == messageHeaderAt.getAtUids()) {
                            continue;
                        }

                        msg.removeExtraValue("receipt", false);
                        msg.addExtValue("receipt",
                                String.valueOf(groupReceiptSummary.unreadCount), false);
                    }
                }
            }
        }
    }

    @Override
    public void showForbiddenString() {
        Toast.makeText(mView.getHostActivity(), mView.getHostActivity().getString(R.string.im_chat_forbidden_group),
                       Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the bottom menu per conversation: the common entries always, the timing-message entry
     * only outside department and recommend groups, and the dynamic entries only outside recommend
     * groups. The flags are read when getMenus runs, so they reflect whatever init or the
     * background fetch has set by then.
     */
    @Override
    public IChatBottomFactory getBottomMenusFactory() {
        return new IChatBottomFactory() {
            @NonNull
            @Override
            public List<IBottomFunction> getMenus(@NonNull IConversation conversation) {
                BottomMenuBuilder builder = new BottomMenuBuilder()
                        .enableSmallVideo()
                        .enableCamera(mView.getBottomView().getCameraAction())
                        .enablePhoto()
                        .enableFile()
                        .enableWriting()
                        .enableScrawl()
                        .enableNetDisk(conversation)
                        .enableCollection();

                if (!isDepartmentGroup && !isRecommendGroup) {
                    builder.enableTimingMsg(conversation, false);
                }

                // 处理动态业务
                if (!isRecommendGroup) {
                    builder.enableDynamic(2, conversation,
                                          new DynamicMenuFactory());
                }

                return builder.build();

            }
        };
    }

    /**
     * File messages go through a role check first. The role for mContactId and mRoleID is fetched
     * on an io thread, and the base send runs only when that role allows group file uploads. A
     * null role, a denied role or an error all show the same toast. Other messages are sent
     * straight away.
     */
    @Override
    public void sendMessage(final ISDPMessage message) {
        if (message instanceof IFileMessage) {
            GroupRoleManager.INSTANCE.getRoleByIdObservable(IMSDKGlobalVariable.getContext(), mContactId, mRoleID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RoleInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            ToastUtils.display(mView.getHostActivity(), R.string.im_chat_not_up_file);
                        }

                        @Override
                        public void onNext(RoleInfo roleInfo) {
                            if (null != roleInfo && roleInfo.isAllowUploadGroupFile()) {
                                // The qualified super call is needed because a plain super inside
                                // the anonymous subscriber would refer to Subscriber, not the
                                // presenter's base class.
                                ChatFragment_GroupPresenter.super.sendMessage(message);
                            } else {
                                ToastUtils.display(mView.getHostActivity(), R.string.im_chat_not_up_file);
                            }
                        }
                    });
        } else {
            super.sendMessage(message);
        }
    }

    /**
     * Rejects a path already in this conversation's upload queue and shows the file name in a
     * toast; any other path is valid.
     */
    @Override
    public boolean isValidUploadPath(String path) {
        boolean isValid = true;
        if (null != UploadManagerFactory.INSTANCE.getUploadManager(mConversation.getConversationId())
                .getUploadInfo(path)) {
            // 在上传队列中存在相同的文件，不允许发送相同的文件
            final File file = new File(path);
            ToastUtils.display(mView.getHostActivity(),
                               mView.getHostActivity().getString(R.string.im_chat_canot_upload_same_filename,
                                                                 file.getName()));
            isValid = false;
        }
        return isValid;
    }

	@Override
	public boolean isSupportLift() {
		return true;
	}

	@Override
	public ContactCacheType getContactCacheType() {
		return ContactCacheType.GROUP;
	}

	/**
	 * Opens group settings for the current gid; mContactId must be numeric or parseLong throws.
	 */
	@Override
	public void gotoDetail() {
		EventAspect.triggerEvent("IM_group_talk_news", "群组设置");
		GroupSettingLauncher.start(mView.getHostActivity(), Long.parseLong(mContactId));
	}

	@Override
	public boolean specialProcess(ISDPMessage msg) {
		if (msg instanceof IControlMessage) {
			return true;
		}
		return false;
	}

	/**
	 * Refreshes the member list with at most one run pending: a new run starts only when the field
	 * is null. On a new thread the group is looked up locally, then through getGroup, and a member
	 * update is requested only while the network is available. Completion or error clears the
	 * field so a later call can run again.
	 */
	@Override
	public void loadGroupMember() {
		if (mLoadGroupMemberSub == null) {
			mLoadGroupMemberSub = Observable.create(new Observable.OnSubscribe<Object>() {
				@Override
				public void call(Subscriber<? super Object> subscriber) {
					try {
						final long gid = Long.parseLong(mContactId);
						Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(gid);
						if (group == null) {
							group = _IMManager.instance.getMyGroups().getGroup(gid);
						}
						if (group != null) {
							//更新群成员列表
							if (NetWorkUtils.isNetworkAvaiable(mView.getHostActivity())) {
								_IMManager.instance.getMyGroups().updateGroupMember(group.getGid());
							}
						}
						subscriber.onCompleted();

					} catch (Exception e) {
						e.printStackTrace();
						subscriber.onError(e);
					}
				}
			}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
				@Override
				public void onCompleted() {
					mLoadGroupMemberSub = null;
				}

				@Override
				public void onError(Throwable throwable) {
					mLoadGroupMemberSub = null;
				}

				@Override
				public void onNext(Object object) {

				}
			});
		}
	}

	/**
	 * Adds an always-shown group zone action only when the app can open the group space URL for
	 * this gid. The skinned icon is preferred, with the bundled drawable as fallback, and a click
	 * opens that URL with the application context.
	 */
	final void addGroupZoneMenu(Menu menu) {

		final String groupSpaceUrl = CompPage_GroupDetail.getGroupSpaceUrl(mContactId);
		if (AppFactory.instance().urlAvailable(groupSpaceUrl)) {
			MenuItem item = menu.add(0, 0, 0, R.string.im_chat_group_zone);

			Drawable drawable = PartialSkinUtils.getDrawable(mView.getHostActivity(), R.drawable.general_top_icon_group);
			if (drawable != null) {
				item.setIcon(drawable);
			} else {
				item.setIcon(R.drawable.general_top_icon_group);
			}
			item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					AppFactory.instance().goPage(mView.getHostActivity().getApplicationContext(), groupSpaceUrl);
					// Returning false does not consume the click, so the menu's normal handling
					// still runs.
					return false;
				}
			});
		}
	}

	/**
	 * Reads this group from the group contact cache and adds the zone menu unless the group is a
	 * recommend group; a null group still gets the menu. The subscription is added to the
	 * inherited mCompositeSubscription.
	 */
	@Override
	public void addGroupZoneMenuItem(final Menu menu) {
		mCompositeSubscription.add(ContactCacheManagerProxy.getInstance().<Group>getCache(ContactCacheType.GROUP).get(getContactId()).map(new Func1<ContactResult<Group>, Group>() {
			@Override
			public Group call(ContactResult<Group> groupContactCacheEntryPair) {
				return groupContactCacheEntryPair.second;
			}
		}).subscribe(new Subscriber<Group>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onNext(Group group) {
				if (group == null || group.getTag() != GroupTag.RECOMMEND.getValue()) {
					addGroupZoneMenu(menu);
				}
			}
		}));
	}

	@Override
	public void setGetNameSubNull() {
		mGetNameSub = null;
	}

	/**
	 * Cancels any pending request, then reads the local group for mContactId on an io thread, asks
	 * it for upgrade level info and pairs the two. The view is notified only when level info is
	 * non-null, and completion or error clears the field.
	 */
	@Override
	public void getUpgradeLevelInfo() {
		if( mGetUpgradeLevelInfoSub != null){
			mGetUpgradeLevelInfoSub.unsubscribe();
		}
		mGetUpgradeLevelInfoSub = Observable.create(new Observable.OnSubscribe<Group>() {
			@Override
			public void call(Subscriber<? super Group> subscriber) {
				subscriber.onNext(_IMManager.instance.getMyGroups().getLocalGroupByGid(Long.parseLong(mContactId)));
				subscriber.onCompleted();
			}
		}).flatMap(new Func1<Group, Observable<Pair<Group, GroupLevelInfo>>>() {
			@Override
			public Observable<Pair<Group, GroupLevelInfo>> call(final Group group) {
				return group.getUpgradeLevelInfo().map(new Func1<GroupLevelInfo, Pair<Group, GroupLevelInfo>>() {

					@Override
					public Pair<Group, GroupLevelInfo> call(GroupLevelInfo groupLevelInfo) {
						return Pair.create(group, groupLevelInfo);
					}
				});
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Pair<Group, GroupLevelInfo>>() {
					@Override
					public void onCompleted() {
						mGetUpgradeLevelInfoSub = null;
					}

					@Override
					public void onError(Throwable throwable) {
						mGetUpgradeLevelInfoSub = null;
					}

					@Override
					public void onNext(Pair<Group, GroupLevelInfo> pair) {
						if( pair.second != null){
							mView.onGroupLevelChange(pair.first,pair.second);
						}
					}
				});

	}
}
