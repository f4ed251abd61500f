/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.message), the maker's separate library: a file (type 0) or folder transfer message.
 */
package nd.sdp.android.im.sdk.im.message;

public interface IStreamMessage extends ISDPMessage {
    int getType();

    String getFileName();
}
