/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.group), the maker's separate library: told of changes to a group's
 * members; each callback does nothing unless overridden.
 */
package nd.sdp.android.im.sdk.group;

import java.util.List;

import nd.sdp.android.im.sdk.group.roles.http.RoleInfo;

public class GroupMemberChangedObserverAdapter {
    /** Members (uids) of group gid now have this role. */
    public void onGroupMemberRoleChange(long gid, List<String> uids, RoleInfo roleInfo) {
    }
}
