/*
 * Static helpers that read a stream to its end or close streams and Closeables. Any exception from
 * close is swallowed so the helpers can sit in finally blocks, and the close helpers ignore null.
 */
package com.nd.smartcan.datatransfer.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

	/**
	 * Reads all content from stream and closes the stream in the end
	 * 
	 * @param is
	 */
	public static void drainAndClose(InputStream is) {
		byte[] bufferSpace = new byte[32768];

		try {
			int read = 0;
			boolean check = true;
			while (check) {
				// Reads and discards 32 KB chunks until -1; an IOException ends the loop silently
				// and the stream is still closed.
				read = is.read(bufferSpace, 0, 32768);
				check = (read != -1);
			}
		} catch (IOException e) {
		}finally {
			closeInputStreamQuietly(is);
		}

	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception ignored) {
			}
		}
	}


	public static void closeInputStreamQuietly(InputStream inputStream) {
		if(inputStream != null){
			try {
				inputStream.close();
			} catch (Exception ignored) {}
		}
	}

}
