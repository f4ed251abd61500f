/*
 * Stand-in for the IM SDK's group list (nd.sdp.android.im.sdk.group), the maker's separate
 * library: the groups the user is in, kept in memory by gid.
 */
package nd.sdp.android.im.sdk.group;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum MyGroups {
    INSTANCE;

    private final Map<Long, Group> mGroups = new ConcurrentHashMap<>();

    public static MyGroups getInstance() {
        return INSTANCE;
    }

    public void addGroup(Group group) {
        mGroups.put(group.getGid(), group);
    }

    public Group getLocalGroupByGid(long gid) {
        return mGroups.get(gid);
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
}
