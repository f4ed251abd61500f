/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.group.enumConst), the maker's separate library: the kind of a group;
 * a department group belongs to an organization's department.
 */
package nd.sdp.android.im.sdk.group.enumConst;

public enum GroupTag {
    NORMAL(0), DEPARTMENT(1);

    private final int mValue;

    GroupTag(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
