/*
 * Stand-in for the IM SDK's group-upgrade notice (nd.sdp.android.im.sdk.group.level.Dispatch), the
 * maker's separate library: the bean a group-level system message's JSON is read into.
 */
package nd.sdp.android.im.sdk.group.level.Dispatch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.level.db.GroupLevelInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DispatchGroupLevelUpgrade {
    private Group group;
    private GroupLevelInfo setting;

    public Group getGroup() {
        return group;
    }

    public GroupLevelInfo getSetting() {
        return setting;
    }
}
