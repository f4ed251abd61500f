/*
 * Stand-in for the IM SDK's group level settings (nd.sdp.android.im.sdk.group.level.db), the maker's
 * separate library: level number and name, filled from JSON.
 */
package nd.sdp.android.im.sdk.group.level.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupLevelInfo {
    private int levelNum;
    private String levelName;

    public int getLevelNum() {
        return levelNum;
    }

    public String getLevelName() {
        return levelName;
    }
}
