/*
 * Stand-in for the IM SDK's public-account part (nd.sdp.android.im.contact.psp.enumConst), the maker's separate
 * library: how the user follows an account; TYPE_SUB accounts are subscriptions.
 */
package nd.sdp.android.im.contact.psp.enumConst;

public enum OfficialAccountType {
    TYPE_SERVICE, TYPE_SUB
}
