/*
 * Stand-in for the IM SDK's group (nd.sdp.android.im.sdk.group), the maker's separate library:
 * only the members the app's files call; filled from the group's JSON.
 */
package nd.sdp.android.im.sdk.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Group {
    @JsonProperty("gname")
    private String groupName;

    public String getGroupName() {
        return groupName;
    }
}
