package com.nd.android.smartcan.network.body;

/**
 * Stand-in for the maker's network library default (empty) request body.
 */
public class DefaultBody implements IBody {

    @Override
    public String getContent() {
        return "";
    }
}
