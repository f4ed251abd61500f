/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.entityGroup), the maker's separate library: the party a
 * conversation is with: its kind (EntityGroupType value) and id.
 */
package nd.sdp.android.im.core.entityGroup;

public class EntityGroup {
    private final int entityGroupType;
    private final String groupId;

    public EntityGroup(int entityGroupType, String groupId) {
        this.entityGroupType = entityGroupType;
        this.groupId = groupId;
    }

    public int getEntityGroupType() {
        return entityGroupType;
    }

    public String getGroupId() {
        return groupId;
    }
}
