/*
 * Stand-in for the IM SDK's group list (nd.sdp.android.im.sdk.group), the maker's separate
 * library: the groups the user is in, kept in memory by gid. No group service is set up in this build: what
 * the service would push (a group removed or renamed, a member's role changed, the list loaded) comes through
 * the on* methods, which tell the observers.
 */
package nd.sdp.android.im.sdk.group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import nd.sdp.android.im.sdk.group.roles.http.RoleInfo;

public enum MyGroups {
    INSTANCE;

    private final Map<Long, Group> mGroups = new ConcurrentHashMap<>();
    private final List<IGroupChangedObserver> mGroupObservers = new CopyOnWriteArrayList<>();
    private final List<GroupMemberChangedObserverAdapter> mMemberObservers = new CopyOnWriteArrayList<>();

    public static MyGroups getInstance() {
        return INSTANCE;
    }

    public void addGroup(Group group) {
        mGroups.put(group.getGid(), group);
    }

    public Group getLocalGroupByGid(long gid) {
        return mGroups.get(gid);
    }

    /** The group from the group service; here the one kept in memory, or null. */
    public Group getGroup(long gid) {
        return mGroups.get(gid);
    }

    /** Reloads the group's members from the group service (none is set up: the members stay as they are). */
    public void updateGroupMember(long gid) {
    }

    /** The group whose conversation this is (a group conversation id is "grp:" plus the gid), or null. */
    public Group getGroupByConversationId(String conversationId) {
        if (conversationId == null || !conversationId.startsWith("grp:")) {
            return null;
        }
        try {
            return mGroups.get(Long.parseLong(conversationId.substring(4)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** All the user's groups. */
    public java.util.List<Group> getLocalGroups() {
        return new java.util.ArrayList<>(mGroups.values());
    }

    public void addGroupChangedObserver(IGroupChangedObserver observer) {
        mGroupObservers.add(observer);
    }

    public void removeGroupChangedObserver(IGroupChangedObserver observer) {
        mGroupObservers.remove(observer);
    }

    public void addGroupMemberChangedObserver(GroupMemberChangedObserverAdapter observer) {
        mMemberObservers.add(observer);
    }

    public void removeGroupMemberChangedObserver(GroupMemberChangedObserverAdapter observer) {
        mMemberObservers.remove(observer);
    }

    /** The user left or was removed from the group, or it was dismissed. */
    public void onRemoveGroup(long gid) {
        mGroups.remove(gid);
        for (IGroupChangedObserver observer : mGroupObservers) {
            observer.onRemoveGroup(gid);
        }
    }

    public void onGroupRenamed(long gid, String name) {
        Group group = mGroups.get(gid);
        if (group == null) {
            return;
        }
        group.setGroupName(name);
        Map<String, Object> changes = new HashMap<>();
        changes.put("gname", name);
        for (IGroupChangedObserver observer : mGroupObservers) {
            observer.onGroupInfoChange(group, changes);
        }
    }

    public void onGroupListInit() {
        for (IGroupChangedObserver observer : mGroupObservers) {
            observer.onGroupListInit();
        }
    }

    public void onGroupMemberRoleChange(long gid, List<String> uids, RoleInfo role) {
        for (GroupMemberChangedObserverAdapter observer : mMemberObservers) {
            observer.onGroupMemberRoleChange(gid, uids, role);
        }
    }
}
