package com.nd.smartcan.datatransfer;

import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.processor.DataProcessor;

/**
 * Stand-in for the maker's data-transfer library class of the same name: which downloader
 * fetches a transfer and which processor stores it, made by its Builder.
 */
public final class DataProcessOptions {

    private final IFileDownloader mDownloader;
    private final DataProcessor mProcessor;

    private DataProcessOptions(Builder builder) {
        mDownloader = builder.mDownloader;
        mProcessor = builder.mProcessor;
    }

    public IFileDownloader getDownloader() {
        return mDownloader;
    }

    public DataProcessor getProcessor() {
        return mProcessor;
    }

    public static final class Builder {
        private IFileDownloader mDownloader;
        private DataProcessor mProcessor;

        public Builder setDownloader(IFileDownloader downloader) {
            mDownloader = downloader;
            return this;
        }

        public Builder setProcessor(DataProcessor processor) {
            mProcessor = processor;
            return this;
        }

        public DataProcessOptions build() {
            return new DataProcessOptions(this);
        }
    }
}
