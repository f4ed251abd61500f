/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.message), the maker's separate library: a link message.
 */
package nd.sdp.android.im.sdk.im.message;

public interface ILinkMessage extends ISDPMessage {
    String getDisplayText();
}
