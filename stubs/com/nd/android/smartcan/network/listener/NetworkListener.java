package com.nd.android.smartcan.network.listener;

/**
 * Stand-in for the maker's network library callback of the same name; NetworkConfig only keeps it.
 */
public interface NetworkListener {
}
