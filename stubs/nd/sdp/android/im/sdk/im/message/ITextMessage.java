/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.message), the maker's separate library: a plain text message.
 */
package nd.sdp.android.im.sdk.im.message;

public interface ITextMessage extends ISDPMessage {
    String getText();
}
