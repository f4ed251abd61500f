/*
 * Stand-in for the IM SDK's public-account cache (nd.sdp.android.im.sdk.psp), the maker's separate library: the
 * accounts the user follows, by type, kept in memory. No public-account service is set up in this build, so
 * the user follows none.
 */
package nd.sdp.android.im.sdk.psp;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.enumConst.OfficialAccountType;

public class PspCacheManager {
    private static final PspCacheManager INSTANCE = new PspCacheManager();

    private final Map<OfficialAccountType, List<OfficialAccountDetail>> mAccounts = new EnumMap<>(OfficialAccountType.class);

    public static PspCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<OfficialAccountDetail> getPspByTag(OfficialAccountType type) {
        List<OfficialAccountDetail> accounts = mAccounts.get(type);
        return accounts == null ? new ArrayList<OfficialAccountDetail>() : new ArrayList<>(accounts);
    }
}
