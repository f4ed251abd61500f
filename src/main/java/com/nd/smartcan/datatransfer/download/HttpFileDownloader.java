package com.nd.smartcan.datatransfer.download;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.nd.android.smartcan.datacollection.EventUtil;
import com.nd.smartcan.datatransfer.SelfException.SelfIOException;
import com.nd.smartcan.datatransfer.assist.ContentStream;
import com.nd.smartcan.datatransfer.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for common implementation of HTTP network model. Can be helpful if you want custom {@link
 * IFileDownloader} implementation with different
 * {@link HttpURLConnection}.
 */
public class HttpFileDownloader implements IFileDownloader {

	/**
	 * Null when built with the no-arg constructor. It is still passed to event logging.
	 */
	private Context context;

	private final int connectTimeout ;
	private final int readTimeout;
	public HttpFileDownloader(Context context){
		// Milliseconds: 5 s to connect, 20 s per read.
		this.connectTimeout = 5000;
		this.readTimeout = 20000;
		this.context = context;
	}

	public HttpFileDownloader(){
		this.connectTimeout = 5000;
		this.readTimeout = 20000;
	}

	@Override
	public ContentStream download(String fullUrl, Object extra, Map<String,Object> requestHeader) throws IOException{
		// Only http and https are handled. Other schemes and a null URL go to
		// getStreamFromOtherSource, which throws UnsupportedOperationException unless overridden.
		switch (IFileDownloader.Scheme.ofUri(fullUrl)) {
		case HTTP:
		case HTTPS:
			return getStreamFromHttp(fullUrl, extra,requestHeader);
		default:
			return getStreamFromOtherSource(fullUrl, extra);
		}
	}

	/**
	 * Retrieves {@link ContentStream} of file by URI with a scheme other than http or https.
	 * Not supported by default.
	 * 
	 * @param fullUrl   URI of file
	 * @param extra Auxiliary object
	 * @return {@link ContentStream} of file
	 * @throws UnsupportedOperationException always, unless overridden
	 */
	protected ContentStream getStreamFromOtherSource(String fullUrl, Object extra) throws IOException {
		throw new UnsupportedOperationException(String.format(
				"UIL doesn't support scheme(protocol) by default [%s]. " + "You should implement this support yourself (BaseFileDownLoader.getStreamFromOtherSource(...))", fullUrl));
	}

	/**
	 * Retrieves {@link ContentStream} of file by URI (file is located in the network).
	 * 
	 * @param fullUrl   URI of file
	 * @param extra Auxiliary object
	 * @param requestHeader request headers, can be null
	 * @return {@link ContentStream} of file
	 * @throws IOException if some I/O error occurs during network request or if no InputStream could be created for
	 *                     URL.
	 */
	protected ContentStream getStreamFromHttp(String fullUrl, Object extra,Map<String,Object> requestHeader)
			throws IOException {
		HttpURLConnection conn = openConnection2(fullUrl, extra,requestHeader);
		int redirectCount = 0;
		Map<String,Object> headers = requestHeader;
		// 最多跟随 5 次重定向
		while (conn.getResponseCode() / 100 == 3 && redirectCount < 5) {
			String location = conn.getHeaderField("Location");
			if (headers != null && location != null
					&& !conn.getURL().getHost().equalsIgnoreCase(Uri.parse(location).getHost())) {
				headers = withoutCredentials(headers);
			}
			conn.disconnect();
			conn = openConnection2(location, extra,headers);
			redirectCount++;
		}
		if (conn.getResponseCode() / 100 == 3) {
			conn.disconnect();
			throw new IOException("Too many redirects: " + fullUrl);
		}

		InputStream imageStream = null;
		try {
			// HttpURLConnection throws IOException here for 4xx and 5xx statuses, so error
			// responses end up in the catch.
			imageStream = conn.getInputStream();
			conn.getResponseCode();
		} catch (IOException e) {

			Map<String, Object> vs = new HashMap<String, Object>();

			Map<String, Object> requestInfo = new HashMap<String, Object>();
			requestInfo.put("url", fullUrl);
			requestInfo.put("headers", conn.getHeaderFields());
			vs.put("request", requestInfo);
            vs.put("error",Log.getStackTraceString(e));
			// 记录事件
			EventUtil.logEvent(context, "appfactoryfile",
					"BaseFileDownLoader", vs);

			// Read all data from the error stream and close it
			StreamUtils.drainAndClose(conn.getErrorStream());
			// The wrapper carries e's cause rather than e, with the response code fixed at -1. The
			// server's status message goes into the extend message.
			SelfIOException ioException = new SelfIOException(e.getMessage(),e.getCause());
			ioException.setResponseCode(-1);
			ioException.setExtendMessage(conn != null ? conn.getResponseMessage() : null);
			throw ioException;
		}
		// getContentLength is -1 when the server sends no length.
		return new ContentStream(new BufferedInputStream(imageStream, 32768), conn.getContentLength());
	}

	private static Map<String,Object> withoutCredentials(Map<String,Object> headers) {
		Map<String,Object> result = new HashMap<String,Object>();
		for (Map.Entry<String, Object> entry : headers.entrySet()) {
			String key = entry.getKey();
			if (!"Authorization".equalsIgnoreCase(key) && !"Cookie".equalsIgnoreCase(key)) {
				result.put(key, entry.getValue());
			}
		}
		return result;
	}

	protected HttpURLConnection openConnection2(String fullUrl, Object extra,Map<String,Object> requestHeader) throws IOException {

		// 对 URL 编码
		fullUrl = Uri.encode(fullUrl, "@#&=*+-_.,:!?()/~'%");

		URL imageUrl = new URL(fullUrl);
		HttpURLConnection conn;
		conn = (HttpURLConnection) imageUrl.openConnection();

		if(requestHeader != null && requestHeader.size() > 0){
			for (Map.Entry<String, Object> entry : requestHeader.entrySet()) { // 获得具体的键值对
				// Values are cast to String, so a non-String header value throws
				// ClassCastException.
				conn.setRequestProperty(entry.getKey(), (String)entry.getValue()); // 设置请求头
			}
		}
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		return conn;
	}
}
