/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.enumConst), the maker's separate library: whether a conversation is one-to-one or a group's.
 */
package nd.sdp.android.im.sdk.im.enumConst;

public enum EntityGroupType {
    P2P(0),
    GROUP(1);

    private final int mValue;

    EntityGroupType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static EntityGroupType getType(int value) {
        for (EntityGroupType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return null;
    }
}
