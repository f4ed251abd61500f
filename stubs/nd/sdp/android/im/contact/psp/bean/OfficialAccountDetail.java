/*
 * Stand-in for the IM SDK's public-account part (nd.sdp.android.im.contact.psp.bean), the maker's separate library:
 * a public service account, the id of its conversation, its name, how it is followed (type "SUB" or "SERVICE")
 * and its weight (above 0: the account's conversation stays at the top of the chat list).
 */
package nd.sdp.android.im.contact.psp.bean;

public class OfficialAccountDetail {
    private String uri;
    private String conv_id;
    private String psp_name;
    private String type;
    private int weight;

    public OfficialAccountDetail(String uri, String conv_id, String psp_name, String type, int weight) {
        this.uri = uri;
        this.conv_id = conv_id;
        this.psp_name = psp_name;
        this.type = type;
        this.weight = weight;
    }

    public String getUri() {
        return uri;
    }

    public String getConv_id() {
        return conv_id;
    }

    public String getPsp_name() {
        return psp_name;
    }

    public String getType() {
        return type;
    }

    public int getWeight() {
        return weight;
    }
}
