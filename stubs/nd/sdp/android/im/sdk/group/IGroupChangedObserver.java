/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.group), the maker's separate library: told of changes to the
 * user's groups.
 */
package nd.sdp.android.im.sdk.group;

import java.util.Map;

public interface IGroupChangedObserver {
    void onCreateGroup(Group group);

    void onAddGroup(Group group);

    void onRemoveGroup(long gid);

    void onJoinGroupAccept(Group group);

    void onGroupInfoChange(Group group, Map<String, Object> changes);

    void onGroupInitFailed(Throwable throwable);

    void onGroupListInit();

    void onGroupLevelChanged(Group group);
}
