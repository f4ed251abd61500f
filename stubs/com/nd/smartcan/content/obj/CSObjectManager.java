// Stand-in for the maker's content-service object layer; it has no state of its own to set up.
package com.nd.smartcan.content.obj;

public final class CSObjectManager {

    private CSObjectManager() {
    }

    public static void initialize() {
    }
}
