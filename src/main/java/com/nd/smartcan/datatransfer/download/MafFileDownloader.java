/*
 * Downloads a file through a DownFileResource instead of a bare connection. download hands
 * straight to getStreamFromMaf, which gets a resource from createResource carrying the caller's
 * headers and the fixed timeouts, then executes it. The response entity's stream is wrapped in a
 * 32 KB buffered ContentStream along with the entity's length. Failures at either stage are
 * reported to EventUtil under "appfactoryfile" and then rethrown, so both the caller and the event
 * log see them.
 */
package com.nd.smartcan.datatransfer.download;

import android.content.Context;

import com.nd.android.smartcan.datacollection.EventUtil;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datatransfer.SelfException.SelfIOException;
import com.nd.smartcan.datatransfer.assist.ContentStream;
import com.nd.smartcan.datatransfer.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Implementation of {@link IFileDownloader} that downloads through a {@link DownFileResource}.
 */
public class MafFileDownloader implements IFileDownloader {

	/**
	 * Used only as the context for error events; it stays null when the no-argument constructor is
	 * used.
	 */
	private Context context;

	/**
	 * Both constructors fix these at 5000 and 20000, and createResource copies them onto every
	 * resource it builds.
	 */
	private final int connectTimeout ;
	private final int readTimeout;
	public MafFileDownloader(Context context){
		this.connectTimeout = 5000;
		this.readTimeout = 20000;
		this.context = context;
	}
	public MafFileDownloader(){
		this.connectTimeout = 5000;
		this.readTimeout = 20000;
	}

	@Override
	public ContentStream download(String fullUrl, Object extra, Map<String, Object> requestHeader) throws ResourceException,IOException {
		return getStreamFromMaf(fullUrl,extra,requestHeader);
	}

	/**
	 * Retrieves {@link ContentStream} of file by URI (file is located in the network).
	 *
	 * @param fullUrl   URI of file
	 * @param extra Auxiliary object
	 * @param requestHeader request headers, can be null
	 * @return {@link ContentStream} of file
	 * @throws java.io.IOException if some I/O error occurs while reading the response
	 */
	protected ContentStream getStreamFromMaf(String fullUrl, Object extra, Map<String,Object> requestHeader)
			throws ResourceException, IOException {

		DownFileResource res = createResource(fullUrl,extra, requestHeader);

		InputStream imageStream = null;
		HttpResponse httpResponse = null;
		try {
			httpResponse = res.getDownFileResponse();
		} catch (ResourceException e) {

			// A failed request is logged together with the resource and rethrown unchanged, not
			// wrapped.
			EventUtil.logRequestError(context, "appfactoryfile", "BaseFileDownLoaderByMaf", requestHeader , e, res);

			throw e;
		}


		try {
			imageStream = httpResponse.getEntity().getContent();
			httpResponse.getStatusLine().getStatusCode();
		} catch (IOException e) {
			// Reading the body failed, so any opened stream is closed and the error rethrown as
			// SelfIOException with response code -1 and, when a status line exists, its reason
			// phrase as the extended message.
			EventUtil.logRequestError(context, "appfactoryfile","BaseFileDownLoaderByMaf", requestHeader , e, res);

			StreamUtils.closeInputStreamQuietly(imageStream);
			SelfIOException ioException = new SelfIOException(e.getMessage(),e.getCause());
			ioException.setResponseCode(-1);
			ioException.setExtendMessage(httpResponse != null && httpResponse.getStatusLine() != null ? httpResponse.getStatusLine().getReasonPhrase() : null);
			throw ioException;
		}
		return new ContentStream(new BufferedInputStream(imageStream, 32768),
				httpResponse.getEntity().getContentLength());
	}

	protected DownFileResource createResource(String fullUrl, Object extra, Map<String,Object> requestHeader)
			throws IOException {

		DownFileResource res = new DownFileResource(fullUrl);

		if(requestHeader != null && requestHeader.size() > 0){
			for (Map.Entry<String, Object> entry : requestHeader.entrySet()) { // 获得具体的键值对
				// String.valueOf turns a null header value into the text "null" rather than
				// failing.
				res.addHeader(entry.getKey(), String.valueOf(entry.getValue())); // 设置请求头
			}
		}
		res.setConnectTimeout(connectTimeout);
		res.setReadTimeout(readTimeout);
		return res;
	}
}
