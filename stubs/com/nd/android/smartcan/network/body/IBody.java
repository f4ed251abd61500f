package com.nd.android.smartcan.network.body;

/**
 * Stand-in for the maker's network library request body of the same name.
 */
public interface IBody {

    /** The body as text. */
    String getContent();
}
