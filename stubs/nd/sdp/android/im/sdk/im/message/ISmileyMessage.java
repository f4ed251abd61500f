/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.message), the maker's separate library: a smiley (sticker) message.
 */
package nd.sdp.android.im.sdk.im.message;

public interface ISmileyMessage extends ISDPMessage {
    String getSummary();
}
