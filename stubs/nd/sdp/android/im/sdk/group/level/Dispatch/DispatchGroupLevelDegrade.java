/*
 * Stand-in for the IM SDK's group-degrade notice (nd.sdp.android.im.sdk.group.level.Dispatch), the
 * maker's separate library: the bean a group-level system message's JSON is read into.
 */
package nd.sdp.android.im.sdk.group.level.Dispatch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.level.db.GroupLevelInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DispatchGroupLevelDegrade {
    private int cause;
    private Group group;
    private GroupLevelInfo setting;
    private GroupLevelInfo lastSetting;

    public int getCause() {
        return cause;
    }

    public Group getGroup() {
        return group;
    }

    public GroupLevelInfo getSetting() {
        return setting;
    }

    public GroupLevelInfo getLastSetting() {
        return lastSetting;
    }
}
