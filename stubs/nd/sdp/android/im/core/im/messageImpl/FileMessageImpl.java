/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.im.messageImpl), the maker's separate library: a file message;
 * its raw body is the local path of the file.
 */
package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.IFileMessage;

public class FileMessageImpl extends SDPMessageImpl implements IFileMessage {
    public FileMessageImpl(String path) {
        super(ContentType.FILE, path);
    }
}
