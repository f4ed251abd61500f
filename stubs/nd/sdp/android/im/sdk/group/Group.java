/*
 * Stand-in for the IM SDK's group (nd.sdp.android.im.sdk.group), the maker's separate library:
 * only the members the app's files call; filled from the group's JSON.
 */
package nd.sdp.android.im.sdk.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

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

    public nd.sdp.android.im.sdk.group.enumConst.GroupMsgPolicy getMsgPolicy() {
        return nd.sdp.android.im.sdk.group.enumConst.GroupMsgPolicy.getType(msgPolicy);
    }
}
