/*
 * Stand-in for the IM SDK's group (nd.sdp.android.im.sdk.group), the maker's separate library:
 * only the members the app's files call; filled from the group's JSON.
 */
package nd.sdp.android.im.sdk.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nd.sdp.android.im.sdk.group.level.db.GroupLevelInfo;
import rx.Observable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Group {
    @JsonProperty("gid")
    private long gid;

    @JsonProperty("gname")
    private String groupName;

    @JsonProperty("msg_policy")
    private int msgPolicy;

    @JsonProperty("tag")
    private int tag;

    @JsonProperty("role_id")
    private int roleID;

    private GroupLevelInfo levelInfo;

    public Group() {
    }

    public Group(long gid, String groupName) {
        this.gid = gid;
        this.groupName = groupName;
    }

    public long getGid() {
        return gid;
    }

    public String getGroupName() {
        return groupName;
    }

    /** The group's kind, a GroupTag value. */
    public int getTag() {
        return tag;
    }

    /** The current user's role in the group. */
    public int getRoleID() {
        return roleID;
    }

    public void setRoleID(int roleID) {
        this.roleID = roleID;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setLevelInfo(GroupLevelInfo levelInfo) {
        this.levelInfo = levelInfo;
    }

    /** The level the group can upgrade to; none is known until the group service gives it. */
    public Observable<GroupLevelInfo> getUpgradeLevelInfo() {
        return Observable.just(levelInfo);
    }

    public nd.sdp.android.im.sdk.group.enumConst.GroupMsgPolicy getMsgPolicy() {
        return nd.sdp.android.im.sdk.group.enumConst.GroupMsgPolicy.getType(msgPolicy);
    }
}
