package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 所有 BeforeSendHandler 之后、发送之前的最后一步处理（如 MAC 认证头）
 */
public interface IFinalBeforeSendHandler {

    void handle(IExtendedRequestDelegate delegate) throws ResourceException;
}
