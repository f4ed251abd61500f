/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.group.enumConst), the maker's separate library: the kind of a group;
 * a department group belongs to an organization's department, a recommended group is one the app suggests.
 */
package nd.sdp.android.im.sdk.group.enumConst;

public enum GroupTag {
    NORMAL(0), DEPARTMENT(1), RECOMMEND(2);

    private final int mValue;

    GroupTag(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static GroupTag getTag(int value) {
        for (GroupTag tag : values()) {
            if (tag.mValue == value) {
                return tag;
            }
        }
        return NORMAL;
    }
}
