/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.message), the maker's separate library: a bundle of forwarded messages under a title.
 */
package nd.sdp.android.im.sdk.im.message;

public interface IAssociateMessage extends ISDPMessage {
    String getTitle();
}
