/*
 * Exposes the protected executeRequest of ClientResource as a public call taking an int method
 * code, for a URL fixed at construction.
 */
package com.nd.smartcan.datalayer.network;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import org.apache.http.HttpResponse;

public class HttpRequest extends ClientResource {

    public HttpRequest(String url) {
        super(url);
    }

    public HttpResponse execute(int method) throws ResourceException {

        return super.executeRequest(method);
    }

}
