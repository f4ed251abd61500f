/*
 * Stand-in for the IM SDK's public-account cache (nd.sdp.android.im.sdk.psp), the maker's separate library: the
 * accounts the user follows, kept in memory. No public-account service is set up in this build: the accounts are
 * the ones added to the cache (by a test), and each addition is published to PspInitPublisher.
 */
package nd.sdp.android.im.sdk.psp;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.psp.PspInitPublisher;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.enumConst.OfficialAccountType;

public class PspCacheManager {
    private static final PspCacheManager INSTANCE = new PspCacheManager();

    private final List<OfficialAccountDetail> mAccounts = new ArrayList<>();

    public static PspCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<OfficialAccountDetail> getPspByTag(OfficialAccountType type) {
        List<OfficialAccountDetail> accounts = new ArrayList<>();
        for (OfficialAccountDetail account : mAccounts) {
            if (type.getValue().equals(account.getType())) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /** The account with this uri, or null. */
    public synchronized OfficialAccountDetail getPsp(String uri) {
        for (OfficialAccountDetail account : mAccounts) {
            if (account.getUri().equals(uri)) {
                return account;
            }
        }
        return null;
    }

    /** Follows an account (one with the same uri is replaced). */
    public void addPsp(OfficialAccountDetail psp) {
        List<OfficialAccountDetail> all;
        synchronized (this) {
            OfficialAccountDetail old = getPsp(psp.getUri());
            if (old != null) {
                mAccounts.remove(old);
            }
            mAccounts.add(psp);
            all = new ArrayList<>(mAccounts);
        }
        PspInitPublisher.INTSANCE.publish(all);
    }
}
