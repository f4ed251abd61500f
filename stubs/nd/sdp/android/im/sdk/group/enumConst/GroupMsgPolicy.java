/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.group.enumConst), the maker's separate library: how a group keeps its
 * messages; Burn groups' messages are burnt after reading.
 */
package nd.sdp.android.im.sdk.group.enumConst;

public enum GroupMsgPolicy {
    Normal(0), Burn(1);

    private final int mValue;

    GroupMsgPolicy(int value) {
        mValue = value;
    }

    public static GroupMsgPolicy getType(int value) {
        for (GroupMsgPolicy policy : values()) {
            if (policy.mValue == value) {
                return policy;
            }
        }
        return Normal;
    }
}
