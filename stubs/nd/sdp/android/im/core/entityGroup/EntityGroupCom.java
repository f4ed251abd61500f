/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.entityGroup), the maker's separate library: reads the party of a
 * conversation from its id ("grp:" plus gid, "p2p:" plus uri); null for another id.
 */
package nd.sdp.android.im.core.entityGroup;

import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

public final class EntityGroupCom {
    private EntityGroupCom() {
    }

    public static EntityGroup getEntityGroup(String conversationId) {
        if (conversationId.startsWith("grp:")) {
            return new EntityGroup(EntityGroupType.GROUP.getValue(), conversationId.substring(4));
        }
        if (conversationId.startsWith("p2p:")) {
            return new EntityGroup(EntityGroupType.P2P.getValue(), conversationId.substring(4));
        }
        return null;
    }
}
