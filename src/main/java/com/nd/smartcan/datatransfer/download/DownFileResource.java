/*
 * Wraps a ClientResource for one URL so a downloader can execute it and receive the raw
 * HttpResponse, logging the target URI at warn level before each request.
 */
package com.nd.smartcan.datatransfer.download;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import org.apache.http.HttpResponse;

public class DownFileResource extends ClientResource {


    public DownFileResource(String url) {
        super(url);
    }

    public HttpResponse getDownFileResponse ()
            throws ResourceException {

        LogUtil.warn("DownUpClientResource", "getDownFileHttpResponse, uri=" + getUrl2());
        return doExecute(0, false);
    }
}
