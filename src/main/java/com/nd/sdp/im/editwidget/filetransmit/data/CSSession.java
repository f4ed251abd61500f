package com.nd.sdp.im.editwidget.filetransmit.data;

/**
 * A content-service session and the service folder it grants.
 */
public class CSSession {

    private final String session;
    private final String path;

    public CSSession(String session, String path) {
        this.session = session;
        this.path = path;
    }

    public String getSession() {
        return session;
    }

    public String getPath() {
        return path;
    }
}
