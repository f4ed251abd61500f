// Stand-in for the maker's developer-tool sender, which sends a file to the user's own IM
// account. The IM library is not part of this build, so nothing can be sent.
package com.nd.component.devtool;

import java.io.File;

public final class DevToolSender {

    private DevToolSender() {
    }

    /**
     * Returns whether the file was sent; always false here, as there is no IM transport.
     */
    public static boolean sendFile(File file) {
        return false;
    }
}
