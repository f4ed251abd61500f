package com.nd.smartcan.datatransfer.download;

import com.nd.smartcan.datatransfer.assist.ContentStream;

import java.util.Locale;
import java.util.Map;

/**
 * Downloads file from URI into {@link ContentStream}<br />
 * <br />
 * <b>NOTE:</b> streams which are obtained from {@link #download(String, Object, Map)} method
 * <b>must be closed</b> by the caller.
 */
public interface IFileDownloader {
	/**
	 * Retrieves {@link ContentStream} of file by URI.
	 *
	 * @param fullUrl   URI of file
	 * @param extra Auxiliary object
	 * @param requestHeader request headers, can be null
	 *
	 * @return {@link ContentStream} of file
	 *
	 * @throws Exception             if some error occurs during downloading
	 * @throws UnsupportedOperationException if downloader doesn't support retrieving stream of file
	 */
	public ContentStream download(String fullUrl, Object extra,Map<String,Object> requestHeader) throws Exception;

	/** {@link IFileDownloader} handles such schemes as defined in this enum */
	public static enum Scheme {
		HTTP("http"), HTTPS("https"), UNKNOWN("");

		String scheme;
		String uriPrefix;

		Scheme(String scheme) {
			this.scheme = scheme;
			this.uriPrefix = scheme + "://";
		}

		/**
		 * Defines scheme of incoming URI
		 *
		 * @param uri URI for scheme detection
		 *
		 * @return Scheme of incoming URI
		 */
		public static Scheme ofUri(String uri) {
			// A null URI yields UNKNOWN.
			if (uri != null) {
				for (Scheme s : values()) {
					if (s.belongsTo(uri)) {
						return s;
					}
				}
			}
			return UNKNOWN;
		}

		private boolean belongsTo(String uri) {
			return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
		}

		/** Appends scheme to incoming path */
		public String wrap(String path) {
			return uriPrefix + path;
		}
	}
}
