/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.group.roles.http), the maker's separate library: a role in a group
 * and whether it may upload group files.
 */
package nd.sdp.android.im.sdk.group.roles.http;

public class RoleInfo {
    private final int id;
    private final boolean allowUploadGroupFile;

    public RoleInfo(int id, boolean allowUploadGroupFile) {
        this.id = id;
        this.allowUploadGroupFile = allowUploadGroupFile;
    }

    public int getId() {
        return id;
    }

    public boolean isAllowUploadGroupFile() {
        return allowUploadGroupFile;
    }
}
