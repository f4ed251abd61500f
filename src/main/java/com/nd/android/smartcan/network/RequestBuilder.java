package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.body.DefaultBody;
import com.nd.android.smartcan.network.body.IBody;
import com.nd.android.smartcan.network.config.ServiceConfigPolicy;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * <p>file：RequestBuilder.java</p>
 * <p>：网络请求的构造器</p>
 */
public class RequestBuilder {
	//url参数
	private String url;
	//RestFul网络请求的重连次数
	private int retryTimes = 0;

	// 请求头
	private List<Header> headers = new ArrayList<Header>();

	// 是否重定向
	private boolean followRedirects = true;
	// 连接超时
	private int connectTimeout = 15 * 1000;
	// 读取超时
	private int readTimeout = 20 * 1000;

	// 请求正文
	private IBody  body;
	
	/**
	 * Starts with the default policy from ServiceConfigPolicy.Factory.
	 */
	private ServiceConfigPolicy config = ServiceConfigPolicy.Factory.createDefault();  

	/**
	 * 生成一个RequestBuilder.
	 * @param url
	 * @return
	 */
	public static RequestBuilder create(String url) {
		// Defaults are no retries, 15000 ms connect timeout and 20000 ms read timeout. Redirects
		// are always followed, since nothing here changes followRedirects.
		RequestBuilder builder = new RequestBuilder();
		builder.url = url;
		return builder;
	}

	
	/**
	 *获取Url
	 * @return url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 *获取重试次数
	 * @return retryTimes
	 */
	public int getRetryTimes() {
		return this.retryTimes;
	}
	
	/**
	 *获取请求头
	 * @return headers
	 */
	public List<Header> getHeaders() {
		// Returns the live list, so changes made by the caller affect the request.
		return this.headers;
	}

	/**
	 *获取Connect超时时间
	 * @return connectTimeout
	 */
	public int getConnectTimeout() {
		return this.connectTimeout;
	}

	/**
	 *获取readtimeout时间
	 * @return readTimeout
	 */
	public int getReadTimeout() {
		return this.readTimeout;
	}

	/**
	 * 设置重试次数
	 * @param retryTimes
	 * @return	自身
	 */
	public RequestBuilder setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
		return this;
	}

	/**
	 * body.
	 * @param body 继承IBody的类
	 * @return body.
	 */
	@SuppressWarnings({"unchecked", "unused" })
	public <T extends IBody> T setBody(T body) {
		// Returns the same body typed as the caller's class, so its own setters can be chained.
		this.body = body;
		return (T) this.body;
	}

	/**
	 * 设置url.
	 * @param url
	 * @return	自身
	 */
	public RequestBuilder setUrl(String url) {
	    this.url = url;
	    return this ;
	}

	/**
	 * 添加Header信息.
	 * @param key
	 * @param value
	 * @return	自身
	 */
	public RequestBuilder addHeader(String key, String value) {
		// A null key or value is ignored, so this overload never removes a header.
		if ( key!=null && value!=null ) {
			addHeader(new BasicHeader(key, value));
		}
		return this;
	}

	/**
	 * 添加Header信息.
	 * @param header
	 * @return	自身
	 */
	public RequestBuilder addHeader(Header header) {
		// A null header or null name leaves the headers unchanged.
		if (header == null || header.getName() == null || header.getName().length() == 0) {
			return this;
		}
		// Any header with the same name, matched case-sensitively, is removed first, so one name
		// holds at most one value. A header with a null value only removes.
		removeHeader(header.getName());
		//如果是空的header，则删除
		if ( null!=header.getValue() ) {
		    this.headers.add(header);
		}
		return this;
	}

    /**
     * 删除Header中的信息
     * @param key
     */
    private RequestBuilder removeHeader(String key) {
        if (key==null || key=="") {
            return this;
        }

        // Walks backwards so removals don't shift the indexes still to be visited.
        for (int ind = this.headers.size() - 1; ind >= 0; ind--) {
            Header hd = this.headers.get(ind);
            if ( key.equals(hd.getName()) )
                this.headers.remove(hd);
        }
        return this;
    }

    /**
     * 设置ConnectTimeout.
     * @param connectTimeout
     * @return	自身
     */
    public RequestBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * 设置ReadTimeout.
     * @param readTimeout
     * @return	自身
     */
    public RequestBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * 获取body.
     * @return body
     */
    public IBody getBody() {
        // An unset body is replaced on first read by a DefaultBody, which is then kept.
        if ( null==this.body ) 
            this.body =new DefaultBody();
        return this.body;
    }

    /**
     * 获取body的内容-String值
     * @return body内容-String值
     */
    public String getBodyContent() {
        return getBody().getContent();
    }

    /**
     * 获取请求的配置信息.
     * @return ServiceConfigPolicy
     */
    public ServiceConfigPolicy getConfig() {
        return this.config;
    }

    /**
     * 是否进行重定向.
     * @return 是否重定向
     */
    public boolean isFollowRedirects() {
        return this.followRedirects;
    }
}
