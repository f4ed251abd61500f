/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.message), the maker's separate library: a file message; the app only tells it apart by type.
 */
package nd.sdp.android.im.sdk.im.message;

public interface IFileMessage extends ISDPMessage {
}
