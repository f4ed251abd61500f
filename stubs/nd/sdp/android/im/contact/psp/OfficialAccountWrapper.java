/*
 * Stand-in for the IM SDK's public-account part (nd.sdp.android.im.contact.psp), the maker's separate library:
 * looks an account up in the in-memory public-account cache.
 */
package nd.sdp.android.im.contact.psp;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.sdk.psp.PspCacheManager;

public final class OfficialAccountWrapper {
    private OfficialAccountWrapper() {
    }

    public static OfficialAccountDetail getOfficialAccountByUri(String uri) {
        return PspCacheManager.getInstance().getPsp(uri);
    }
}
