package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 在请求实际发送前被调用的接口<br>
 * 请求中的信息(type、url、body)均可在Request中获取。<br>
 * <strong>注意：</strong><br>
 * <strong>具体实现该接口时，不要在方法中进行耗时操作。</strong><br>
 */
public interface BeforeSendHandler {

    /**
     * 在请求实际发送前被回调的接口<br>
     * <br>
     * 可通过 Request.setHeader 为请求添加头信息 <br>
     *
     * @param request 请求的描述, 包括 type, url，body
     * @throws ResourceException 抛出时中止后续处理
     */
    void handle(Request request) throws ResourceException;

}
