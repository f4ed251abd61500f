package com.nd.smartcan.datatransfer.SelfException;

import java.io.IOException;

/**
 * Stand-in for the maker's data-transfer library exception of the same name: a failed transfer
 * with the server's response code and message.
 */
public class SelfIOException extends IOException {

    private int mResponseCode;
    private String mExtendMessage;

    public SelfIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setExtendMessage(String extendMessage) {
        mExtendMessage = extendMessage;
    }

    public String getExtendMessage() {
        return mExtendMessage;
    }
}
