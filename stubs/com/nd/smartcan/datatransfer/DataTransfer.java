package com.nd.smartcan.datatransfer;

/**
 * Stand-in for the maker's data-transfer library class of the same name: the transfer engine,
 * set up once with its configuration.
 */
public final class DataTransfer {

    private static final DataTransfer INSTANCE = new DataTransfer();

    private volatile DataTransferConfiguration mConfiguration;

    private DataTransfer() {
    }

    public static DataTransfer getInstance() {
        return INSTANCE;
    }

    public void init(DataTransferConfiguration configuration) {
        mConfiguration = configuration;
    }

    public DataTransferConfiguration getConfiguration() {
        return mConfiguration;
    }
}
