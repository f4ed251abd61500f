/*
 * A process-wide singleton that holds the hooks applied around sending a request. Before-send
 * handlers may add headers or abort, send interceptors can cancel, error handlers may claim an
 * error, and a provider computes MAC content. The handler lists are synchronized lists iterated
 * while holding each list's own lock, so registration on another thread waits while a notification
 * runs. The interceptor maps are read under the instance lock. A ResourceException thrown by a
 * handler or interceptor skips the remaining ones and propagates to the caller.
 */
package com.nd.smartcan.core.security;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.LogDelegate;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.ResponseStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全控制对象，管理加密以及错误处理接口
 */
public final class SecurityDelegate {

    /**
     * Declared volatile so that the double-checked getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile SecurityDelegate instance = null;

    /**
     * Declared volatile so that a provider set on one thread is seen by computeMac on other
     * threads without locking.
     */
    private volatile MacContentProvider macProvider;
    private List<BeforeSendHandler> beforeSendHandlers;
    /**
     * Keyed by the same names as interceptors; an interceptor runs only when its name maps to true
     * here.
     */
    private Map<String, Boolean> interceptorEnabled;
    private Map<String, SendInterceptor> interceptors;

    private List<ErrorHandler> errorHandlers;

    private SecurityDelegate() {
        // Synchronized wrappers make each single add, remove or contains call atomic. Iteration
        // still needs the explicit lock taken in notifyBeforeSend and handleError.
        beforeSendHandlers = Collections.synchronizedList(new ArrayList<BeforeSendHandler>());
        interceptorEnabled = new HashMap<String, Boolean>();
        interceptors = new HashMap<String, SendInterceptor>();
        errorHandlers = Collections.synchronizedList(new ArrayList<ErrorHandler>());
    }

    /**
     * 获取单例
     */
    public static SecurityDelegate getInstance() {
        if (instance == null) {
            synchronized (SecurityDelegate.class) {
                if (instance == null) {
                    instance = new SecurityDelegate();
                }
            }
        }
        return instance;
    }

    /**
     * 依次回调所有 BeforeSendHandler
     *
     * @param request
     * @throws ResourceException
     */
    public void notifyBeforeSend(Request request) throws ResourceException {
        // Handlers run in registration order, and the first one that throws stops the rest, so
        // later handlers never see the request.
        synchronized (beforeSendHandlers) {
            for (BeforeSendHandler beforeSendHandler : beforeSendHandlers) {
                beforeSendHandler.handle(request);
            }
        }
    }

    /**
     * 执行拦截操作
     *
     * @throws ResourceException
     */
    public void runInterceptors() throws ResourceException {
        synchronized (this) {
            // If either map is empty, no interceptor can qualify, so the method returns without
            // running any.
            if ((interceptorEnabled.isEmpty()) || (interceptors.isEmpty())) {
                return;
            }

            // HashMap key order is unspecified, so when several interceptors would cancel, which
            // one runs first and is reported is not fixed.
            for (String key : interceptorEnabled.keySet()) {
                if ((!interceptorEnabled.get(key).booleanValue()) || (!interceptors
                        .containsKey(key)))
                {
                    continue;
                }

                SendInterceptor intercepter = interceptors
                        .get(key);
                if (intercepter == null) {
                    continue;
                }

                boolean intercept = false;
                // An exception from an interceptor is logged and treated as not intercepting, so
                // it never cancels the request.
                try {
                    intercept = intercepter.intercept();
                } catch (Exception e) {
                    LogDelegate.logWarning("SecurityDelegate",
                            "handleBeforeSend:" + e.getMessage());
                }
                if (!intercept)
                {
                    continue;
                }
                LogDelegate.logWarning("SecurityDelegate",
                        "sendInterceptor:"
                                + intercepter.getClass().getName()
                                + " intercept the request!");

                // Cancellation is reported with the INTERCEPTOR_TERMINATED status, plus extra info
                // that joins that status's message and the interceptor's class name with a colon.
                ResourceException ex = new ResourceException(
                        ResponseStatus.INTERCEPTOR_TERMINATED);

                ExtraErrorInfo info = new ExtraErrorInfo(
                        "CUSTOMIZE_CANCLE_BY_INTERCEPTOR",
                        ResponseStatus.INTERCEPTOR_TERMINATED.getMessage()
                                + ":" + intercepter.getClass().getName(), "",
                        "", "", null);
                ex.setExtraErrorInfo(info);
                throw ex;
            }
        }
    }

    /**
     * 处理错误信息
     *
     * @param request
     * @param exception
     */
    public int handleError(Request request, ResourceException exception) {
        synchronized (errorHandlers) {
            // Walks from the last registered handler to the first, so later registrations get the
            // first chance. The first handler to return 1 claims the error and the rest are
            // skipped; any other value passes the error on, and 0 means no handler claimed it.
            for (int i = errorHandlers.size() - 1; i >= 0; --i) {
                int result = errorHandlers.get(i).handle(request, exception);
               //有一个处理了返回1，其他的就不处理
                if (result == 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 添加BeforeSendHandler
     *
     * @param handler
     */
    public void addBeforeSendHandler(BeforeSendHandler handler) {
        if (handler == null) {
            return;
        }
        LogUtil.warn("SecurityDelegate",
                "addBeforeSendHandler:" + handler.getClass().getName());

        // The contains check keeps a handler from being registered twice, with equality decided by
        // equals.
        if (!beforeSendHandlers.contains(handler)) {
            beforeSendHandlers.add(handler);
        }
    }

    /**
     * 删除BeforeSendHandler
     *
     * @param handler
     */
    public void deleteBeforeSendHandler(BeforeSendHandler handler) {
        if (handler == null) {
            return;
        }

        LogUtil.warn("SecurityDelegate",
                "deleteBeforeSendHandler:" + handler.getClass().getName());
        // Removal uses equals; a handler that was never registered is ignored.
        beforeSendHandlers.remove(handler);
    }

    /**
     * 添加ErrorHandler
     *
     * @param handler
     */
    public void addErrorHandler(ErrorHandler handler) {
        if (handler == null) {
            return;
        }

        LogUtil.warn("SecurityDelegate",
                "addErrorHandler:" + handler.getClass().getName());

        // As with before-send handlers, a handler equal to one already registered is not added
        // again.
        if (!errorHandlers.contains(handler)) {
            errorHandlers.add(handler);
        }
    }

    /**
     * 删除ErrorHandler
     *
     * @param handler
     */
    public void deleteErrorHandler(ErrorHandler handler) {
        if (handler == null) {
            return;
        }

        LogUtil.warn("SecurityDelegate",
                "deleteErrorHandler:" + handler.getClass().getName());
        errorHandlers.remove(handler);
    }

    /**
     * 设置mac信息提供者
     *
     * @param provider
     */
    public void setMacProvider(MacContentProvider provider) {
        LogUtil.warn("SecurityDelegate",
                "deleteErrorHandler:" + (provider == null ? "null" : provider
                .getClass().getName()));
        // Passing null clears the provider, after which computeMac returns "".
        this.macProvider = provider;
    }

    /**
     * 获取mac内容
     *
     * @param type
     * @param url
     * @param body
     * @param isPost
     */
    public String computeMac(int type, String url, String body, boolean isPost) {
        // A null url or body, or no provider, yields "" rather than null.
        if ((url == null) || (body == null)) {
            return "";
        }
        if (this.macProvider == null) {
            return "";
        }
        // The provider receives a SimpleRequest whose setHeader does nothing, so any header it
        // sets is not applied to a real request.
        SimpleRequest request = new SimpleRequest(type, url, body);
        return this.macProvider.getMACContent(request, isPost);
    }

    /**
     * A read-only request description built only by computeMac for the MAC provider.
     */
    private static class SimpleRequest implements Request {
     //请求类型
        private int type;
        //请求URL
        private String url;
        //请求body
        private String body;

        public SimpleRequest(int type, String url, String body) {
            this.type = type;
            this.url = url;
            this.body = body;
        }

        @Override
        public int getType() {
            return this.type;
        }

        @Override
        public void setHeader(String secName, String secVal) {
        }

        @Override
        public String getUrl() {
            return this.url;
        }

        @Override
        public String getBody() {
            return this.body;
        }
    }
}
