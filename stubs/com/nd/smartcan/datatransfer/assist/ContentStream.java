package com.nd.smartcan.datatransfer.assist;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the maker's data-transfer library class of the same name: a downloaded stream
 * with the length the server gave (-1 when unknown).
 */
public class ContentStream extends InputStream {

    private final InputStream mStream;
    private final long mLength;

    public ContentStream(InputStream stream, long length) {
        mStream = stream;
        mLength = length;
    }

    public long getLength() {
        return mLength;
    }

    @Override
    public int read() throws IOException {
        return mStream.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return mStream.read(buffer, offset, count);
    }

    @Override
    public void close() throws IOException {
        mStream.close();
    }
}
