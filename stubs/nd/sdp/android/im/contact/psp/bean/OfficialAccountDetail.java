/*
 * Stand-in for the IM SDK's public-account part (nd.sdp.android.im.contact.psp.bean), the maker's separate library:
 * a public service account and the id of its conversation.
 */
package nd.sdp.android.im.contact.psp.bean;

public class OfficialAccountDetail {
    private String conv_id;

    public String getConv_id() {
        return conv_id;
    }
}
