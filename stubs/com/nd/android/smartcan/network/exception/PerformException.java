package com.nd.android.smartcan.network.exception;

import org.apache.http.HttpResponse;

/**
 * Stand-in for the maker's network library exception of the same name: a request that failed,
 * with the response that came back (null when none did).
 */
public class PerformException extends Exception {

    private final HttpResponse mResponse;

    public PerformException(String message, HttpResponse response) {
        super(message);
        mResponse = response;
    }

    public HttpResponse getResponse() {
        return mResponse;
    }
}
