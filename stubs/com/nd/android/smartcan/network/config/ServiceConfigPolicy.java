package com.nd.android.smartcan.network.config;

/**
 * Stand-in for the maker's network library per-service settings; only the default is made.
 */
public class ServiceConfigPolicy {

    public static final class Factory {

        private Factory() {
        }

        public static ServiceConfigPolicy createDefault() {
            return new ServiceConfigPolicy();
        }
    }
}
