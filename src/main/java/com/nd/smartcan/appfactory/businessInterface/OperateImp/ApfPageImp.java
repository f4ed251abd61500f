/*
 * Routes page requests for the app framework. Each entry point makes sure AppFactory is
 * configured, resolves the URL through the shared route map into a PageUri, and checks it with
 * isValidPageUrl. A valid URI then goes to the IResourceProtocol registered for its scheme, or
 * waits behind a login. goPage and goPageForResult post their work to the UI thread and return at
 * once, while getPage and urlAvailable run on the caller's thread and return a result. When a
 * resolved URI needs an auth check, the pending navigation is wrapped in an ApfCommand that calls
 * the same method again after login, so routing and validation run again.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.app.Activity;
import android.content.Context;

import com.nd.android.exception.ExcLevel;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.ApfCommand;
import com.nd.smartcan.appfactory.businessInterface.IContainInterface;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfPage;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.utils.ApfUiThreadUtil;
import com.nd.smartcan.appfactory.utils.ExceptionUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.appfactory.vm.RouteBean;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 与页面直接相关的操作接口类
 */
public class ApfPageImp implements IApfPage {
    private final String TAG = "ApfPageImp";

    public ApfPageImp() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void goPage(final Context context, final String url) {
        // The body runs later on the UI thread, so goPage returns before any routing or navigation
        // happens and gives the caller no report of failure.
        ApfUiThreadUtil.runOnUiThread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                AppFactory.instance().checkConfiguration();
                // The log-level URL and the developer-tool URL are consumed here: when either
                // helper returns true, the URL is not routed as a page at all.
                if (ProtocolUtils.changeLogLevel(context, url)) {
                    return;
                }
                //检查是否是打开开发者工具协议
                if (ProtocolUtils.openDevTool(context, url)) {
                    return;
                }

                Map<String, RouteBean> routeMap = AppFactory.instance().getRouteMap();

                //获取经过路由转换之后最终的uri，这里不需要解析param
                final PageUri uri = ProtocolUtils.goPageRoute(url, routeMap);

                // An invalid or unresolved route is logged, reported at WARN level with code 1002,
                // and dropped. getPage and goPageForResult use 1003 and 1004 for the same case, so
                // reports show which entry point failed.
                if (!isValidPageUrl(uri)) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("module", "appfactory");
                    Logger.e(TAG, "当前url 协议无效或者为空，请检查!" );
                    ExceptionUtils.uploadException("maincomponentgradle", 1002, new Exception(),
                            ExcLevel.WARN, null, map);
                    return;
                }
                if (ProtocolUtils.needAuthCheck(uri)) {
                    // The command posts goPage again with the original url rather than the
                    // resolved uri, so after login the route lookup, validation and auth check all
                    // run again from the start.
                    ApfCommand command = new ApfCommand() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Boolean execute() throws Exception {
                            ApfUiThreadUtil.runOnUiThread(new Runnable() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void run() {
                                    goPage(context, url);
                                }
                            });
                            return true;
                        }
                    };
                    // The caller's context is handed to the login flow here, whereas
                    // goPageForResult has no context and passes the application context.
                    ProtocolUtils.goLogin(context, command, false);
                } else {
                    // 跳转到Tab内部子页面

                    if (context != null && context instanceof Activity
                            && ((Activity) context).getParent() != null
                            && ((Activity) context).getParent() instanceof IContainInterface) {
                        // Reached only when the context is an Activity whose parent is a tab
                        // container. If that container already holds a tab for the page URL, it
                        // switches to that tab instead of opening a new page.
                        IContainInterface tabContainer = (IContainInterface) ((Activity) context)
                                .getParent();
                        if (tabContainer.hasTabPage(uri.getPageUrl())) {
                            tabContainer.goTabPage(uri.getPageUrl());
                            return;
                        }
                    }
                    // Reached when no tab matched or the context is not such an Activity. The
                    // protocol registered for the resolved scheme opens the page, and the params
                    // from the URL are not copied onto uri first.
                    AppFactory.instance().getProtocol(uri.getProtocol()).goPage(context, uri);
                }
            }
        });
    }

    /**
     * Synchronous counterpart of goPage. It resolves pageUri's URL and returns the protocol's
     * PageWrapper, or null when the resolved URI fails validation. It does no log-level, dev-tool,
     * auth or tab handling.
     */
    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        PageWrapper pageWrapper = null;
        AppFactory.instance().checkConfiguration();
        Map<String, RouteBean> routeMap = AppFactory.instance().getRouteMap();

        //获取经过路由转换之后最终的uri，这里不需要解析param
        PageUri uri = ProtocolUtils.goPageRoute(pageUri.getPageUrl(), routeMap);

        if (!isValidPageUrl(uri)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("module", "appfactory");
            Logger.e(TAG, "当前url 协议无效或者为空，请检查!" );
            ExceptionUtils.uploadException("maincomponentgradle", 1003, new Exception(),
                    ExcLevel.WARN, null, map);
            return pageWrapper;
        }

        // Params are copied only after validation passes, so a rejected URI is never changed.
        // setParam puts the caller's params and those parsed from its URL onto the resolved uri.
        setParam(pageUri, uri);
        IResourceProtocol protocol = AppFactory.instance().getProtocol(uri.getProtocol());
        pageWrapper = protocol.getPage(context, uri);
        return pageWrapper;
    }

    @Override
    public void goPageForResult(final PageUri pageUri, final ICallBackListener callBackListener) {
        ApfUiThreadUtil.runOnUiThread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // The null check runs inside the posted task, so a null pageUri is only logged and
                // the callback is never invoked.
                if (pageUri == null) {
                    Logger.e(TAG, "当前 pageUri 为空，请检查!");
                    return;
                }
                AppFactory.instance().checkConfiguration();
                Map<String, RouteBean> routeMap = AppFactory.instance().getRouteMap();

                //获取经过路由转换之后最终的uri，这里不需要解析param
                final PageUri uri = ProtocolUtils.goPageRoute(pageUri.getPageUrl(), routeMap);

                if (!isValidPageUrl(uri)) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("module", "appfactory");
                    Logger.e(TAG, "当前url 协议无效或者为空，请检查! " );
                    ExceptionUtils.uploadException("maincomponentgradle", 1004, new Exception(),
                            ExcLevel.WARN, null, map);
                    return;
                }
                // A non-cmp scheme only triggers a warning; the request still goes on to the
                // matching protocol.
                if (!"cmp".equals(uri.getProtocol())) {
                    Logger.w(TAG, "注意，goPageForResult() 原本只支持原生组件，现在也支持其他组件 " + uri.getPageUrl());
                }

                // Params are merged before the auth check here. The login command calls in again
                // with the original pageUri, so they are merged again onto a newly resolved uri.
                setParam(pageUri, uri);
                if (ProtocolUtils.needAuthCheck(uri)) {
                    ApfCommand command = new ApfCommand() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Boolean execute() throws Exception {
                            goPageForResult(pageUri, callBackListener);
                            return true;
                        }
                    };
                    // The application context is used because this method receives none. After
                    // login the same pageUri and listener are tried again.
                    ProtocolUtils
                            .goLogin(AppFactory.instance().getApplicationContext(), command, false);

                } else {
                    IResourceProtocol protocol = AppFactory.instance().getProtocol(uri
                            .getProtocol());
                    protocol.goPageForResult(uri, callBackListener);
                }
            }
        });

    }


    /**
     * Returns false for null, for a URI whose own isValid check fails, and for any exception. A
     * cmp URI is also false when no protocol manager exists or its plugin is not registered, and
     * online or local is false when the component is missing. Every other scheme passes without
     * checks. A cmp URI with no cmp protocol registered also returns true.
     */
    @Override
    public boolean isValidPageUrl(PageUri pageUri) {
        boolean state = false;
        if (pageUri == null){
            return state;
        }
        // Configuration is ensured even though null input returned early above; the protocol
        // manager read next depends on it.
        AppFactory.instance().checkConfiguration();
        ProtocolManager protocolManager = AppFactory.instance().getProtocolManager();
        try {
            if (!pageUri.isValid()) {
                state = false;
                Logger.e(TAG, "当前url 协议无效或者为空，请检查 " + pageUri.getPageUrl());
            } else if ("cmp".equals(pageUri.getProtocol())) {
                String pId = pageUri.getPlugin();
                if (protocolManager == null) {
                    LogHandler.w(TAG, "mProtocolManager is  null");
                    return false;
                }
                IResourceProtocol protocol = protocolManager
                        .getProtocol("cmp");
                if (protocol != null) {
                    // The cmp protocol is cast to ComponentManager to ask whether the plugin id is
                    // registered. A failed cast or any other exception is caught below and gives
                    // false.
                    ComponentManager componentManager = (ComponentManager ) protocol;
                    boolean isRegister = componentManager.haveRegister(pId);
                    if (isRegister) {
                        state = true;
                    } else {
                        state = false;
                        Logger.e(TAG, "当前url 中的组件 comId=" + pId + "未注册，请检查 " + pageUri.getPageUrl());
                    }
                } else {
                    state = true;
                }
            } else if ("online".equals(pageUri.getProtocol())
                    || "local".equals(pageUri.getProtocol())) {
                // online and local pages are valid only when the plugin they name is a component
                // AppFactory knows.
                state = AppFactory.instance().componentExist(pageUri.getPlugin());
            } else if ("http".equals(pageUri.getProtocol())
                    || "https".equals(pageUri.getProtocol())) {
                state = true;
            } else if ("plugin".equals(pageUri.getProtocol())) {
                state = true;
            } else {
                state = true;
            }
        }catch (Exception e){
            state = false;
            LogHandler.w(TAG,"isValidPageUrl error "+e.getMessage());
        }
        return state;
    }

    /**
     * 由外部传进来的 param 会丢失，需要保存到最终的 urI 中
     */
    private void setParam(PageUri srcUri, PageUri targetUri) {
        // Two writes in order: first the caller's param map, then the params parsed from the
        // caller's page URL. Nothing happens if either URI is null.
        if (srcUri != null && targetUri != null) {
            targetUri.setParam(srcUri.getParam());
            Map<String, String> p = ProtocolUtils.parseParam(srcUri.getPageUrl());
            targetUri.setParam(p);
        }
    }

    /**
     * Resolves the URL like the other methods but hands validation to AppFactory rather than this
     * class's isValidPageUrl. Any exception from routing or validation becomes false.
     */
    @Override
    public boolean urlAvailable(String url) {
        boolean state = true;
        try {
            PageUri uri = ProtocolUtils.goPageRoute(url,AppFactory.instance().getRouteMap());
            state = AppFactory.instance().isValidPageUrl(uri);
        }catch (Exception e){
            state = false;
            LogHandler.w(TAG,"isValidPageUrl error "+e.getMessage());
        }
        return state;
    }
}
