/*
 * Supplies the recent-conversation list as an observable by chaining this package's step classes.
 * Conversation lists from the IM manager pass, in order, through ConversationEndTimeScheduler,
 * PspRecentConversationBuilder, the plugin manager's processing step and RecentConversationSorter.
 * The builder calls back into isDepartmentGroup and reads the factory field through package
 * access.
 */
package com.nd.module_im.im.viewmodel;

import android.support.annotation.NonNull;

import com.nd.module_im.appFactoryComponent.comppage.impl.CompPage_ChatList;
import com.nd.module_im.plugin.IMPluginManager;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.group.enumConst.GroupTag;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import rx.Observable;

/**
 * 为最近会话列表提供数据源
 */
public class RecentConversationListProvider implements RecentConversationSource {
    /**
     * Shared creator that PspRecentConversationBuilder uses for plain entries, the folded group
     * and the community group.
     */
    RecentConversationCreator factory = new RecentConversationFactory();

    public RecentConversationListProvider() {
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<List<IRecentConversation>> getRecentConversations() {
        Observable<List<IConversation>> latestConversation = getConversations();

        // The first list passes at once; later lists are debounced by 500 ms. Example: lists at
        // 100 and 300 ms after the first collapse into one emission 500 ms after the one at 300.
        // switchMap drops the pending timers of an older list when a newer one arrives. The map
        // steps after observeOn run on the io scheduler.
        return latestConversation.first()
                .mergeWith(latestConversation.skip(1)
                        .debounce(500, TimeUnit.MILLISECONDS))
                .switchMap(new ConversationEndTimeScheduler(this))
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new PspRecentConversationBuilder(this))
                .map(IMPluginManager.INSTANCE.processRecentConversationList())
                .map(new RecentConversationSorter(this));
    }

    final boolean isDepartmentGroup(IConversation conversation) {
        boolean isDepartment = false;
        // Only group-type conversations in community-enabled mode are checked. The group is looked
        // up by conversation id, and a missing group counts as not a department.
        if (CompPage_ChatList.isCommunityEnabled() && conversation.getEntityGroupTypeValue() == EntityGroupType.GROUP.getValue()) {
            Group groupByConversationId = MyGroups.getInstance().getGroupByConversationId(conversation.getConversationId());
            if (null != groupByConversationId && groupByConversationId.getTag() == GroupTag.DEPARTMENT.getValue()) {
                isDepartment = true;
            }
        }
        return isDepartment;
    }

    @Override
    @NonNull
    public Observable<List<IConversation>> getConversations() {
        return _IMManager.instance.getObservableConversations();
    }

}
