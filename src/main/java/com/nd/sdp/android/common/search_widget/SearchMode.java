package com.nd.sdp.android.common.search_widget;

/**
 * Where a provider searches: on the device, on the network, or both.
 */
public enum SearchMode {
    LOCAL("local"), NET("net"), ALL("all");

    private final String desc;

    SearchMode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
