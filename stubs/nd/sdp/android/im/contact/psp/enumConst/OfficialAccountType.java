/*
 * Stand-in for the IM SDK's public-account part (nd.sdp.android.im.contact.psp.enumConst), the maker's separate
 * library: how the user follows an account; TYPE_SUB accounts are subscriptions. The value is the account's type text.
 */
package nd.sdp.android.im.contact.psp.enumConst;

public enum OfficialAccountType {
    TYPE_SERVICE("SERVICE"), TYPE_SUB("SUB");

    private final String mValue;

    OfficialAccountType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
