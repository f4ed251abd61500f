/*
 * Routes component events through the "cmp" protocol of AppFactory's ProtocolManager and through
 * its AppFactoryEventManger. The registration methods check the configuration and then forward to
 * the ComponentManager. The three trigger methods share one path. Names that the webview monitors
 * get the "@http@" prefix. When ProtocolUtils allows sending over "cmp", the prefix is stripped,
 * pages for matching handler entries are opened, and the matched entries go to the
 * ComponentManager in plain, async or result-returning form. Each trigger method that passes its
 * null checks then also fires the event manager with the unstripped name, whether or not the "cmp"
 * step ran.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfEvent;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.component.HandlerEventInfo;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.webkit.WebViewActivityHelper;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.utils.StringConvertUtils;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.appfactory.vm.RouteBean;
import com.nd.smartcan.appfactory.vm.event.AppFactoryEventManger;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.event.IComponentContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  发送消息给AppFactory相应的Component-ftl.xml中的handle节点.
 */
public class ApfEventImp implements IApfEvent{
    /**
     * The condition unboxes to false, so this body never executes.
     */
    public ApfEventImp() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private final String TAG="ApfEventImp";

    /**
     * 注册接口,提供给H5注册组件
     *
     * @param mComponent 注册H5的容器;如果是注册AppFactory能够搜索到的组件也传递本组件{@link EventConstants#VALUE_FTL_HANDLE_DEFAULT}
     * @param who        注册的组件id,如果组件没有AppFactory能够搜索到,请传递{@link EventConstants#VALUE_FTL_HANDLE_DEFAULT}
     * @param eventName  发送的事件消息
     * @param eventAndHandleUrl  消息发送到哪里去{@link HandlerEventInfo#getmWantHandlerEventNames()}
     */
    @Override
    public void registerEvent(Context mComponent, String who, String eventName, String eventAndHandleUrl) {
        // If the manager is missing, the call only logs and returns. The "cmp" protocol is cast
        // straight to ComponentManager, so any other type registered under that key would throw
        // ClassCastException.
        AppFactory.instance().checkConfiguration();
        // 用pageId和eventName获得handleUrl，符合触发条件则添加到mWantHandlerEventNames
        ProtocolManager mProtocolManager = AppFactory.instance().getProtocolManager();
        if(mProtocolManager ==null){
            Logger.w(TAG,"ProtocolManager is null");
            return;
        }
        ComponentManager mComponentProtocolManager = (ComponentManager) mProtocolManager.getProtocol("cmp");
        mComponentProtocolManager.registerEvent(mComponent,who, eventName, eventAndHandleUrl);
    }
    @Override
    public void registerEvent(Context mComponent, String who, String eventName, String eventAndHandleUrl,boolean isReverseOrder) {
        AppFactory.instance().checkConfiguration();
        // 用pageId和eventName获得handleUrl，符合触发条件则添加到mWantHandlerEventNames
        ProtocolManager mProtocolManager = AppFactory.instance().getProtocolManager();
        if(mProtocolManager ==null){
            Logger.w(TAG,"ProtocolManager is null");
            return;
        }
        ComponentManager mComponentProtocolManager = (ComponentManager) mProtocolManager.getProtocol("cmp");
        mComponentProtocolManager.registerEvent(mComponent,who, eventName, eventAndHandleUrl,isReverseOrder);
    }

    @Override
    public void unRegisterEvent(Context mComponent, String eventName, String who, String eventFtlHandleUrl, boolean callback) {
        AppFactory.instance().checkConfiguration();
        ProtocolManager mProtocolManager = AppFactory.instance().getProtocolManager();
        if(mProtocolManager ==null){
            Logger.w(TAG,"ProtocolManager is null");
            return;
        }
        ComponentManager mComponentProtocolManager = (ComponentManager) mProtocolManager.getProtocol("cmp");
        mComponentProtocolManager.unRegisterEvent(mComponent,eventName, who, eventFtlHandleUrl,callback);
    }
    /**
     * 发送消息，步骤：.
     * <li>1.根据eventName检索相应的handle
     * <li>2.运行检索到的handle
     *
     * @param mComponent jsUtils里面进来的是视图控件
     * @param eventName  eventName 发送的消息前缀为"H5"，其他前缀的消息请按其他模式接入
     * @param action     Json对应{@link MapScriptable}，如果mIAction为空需要处理
     */
    @Override
    public void triggerEvent(Context mComponent, String eventName, MapScriptable action) {
        // Both managers must exist; if either is null the event goes nowhere, not even to the
        // event manager.
        AppFactory.instance().checkConfiguration();
        // 从mMapHandleInfos中找出所有的handlerInfos,然后匹配eventName跳转
        ProtocolManager mProtocolManager = AppFactory.instance().getProtocolManager();
        AppFactoryEventManger mAppFactoryEventManger = AppFactory.instance().getAppFactoryEventManger();
        if(mProtocolManager ==null||mAppFactoryEventManger==null){
            Logger.w(TAG,"ProtocolManager is null or AppFactoryEventManger is null");
            return;
        }

        // 这是进行mHandlerEventInfo相关的处理的
        ComponentManager mComponentProtocolManager;
        // For example, "foo" becomes "@http@foo" when the webview monitors it. The prefixed name
        // is what isShouldEventSend and the event manager below receive.
        if(WebViewActivityHelper.isWebViewWantMonitorEvent(eventName)){
            eventName = "@http@"+eventName;
        }
        if(ProtocolUtils.isShouldEventSend(eventName,"cmp")) {
            // 检查AppFactory组件处现成的mHandleableEvent
            List<ComponentEntry> componentEntries = AppFactory.instance().getComponentEntries();
            Map<String, RouteBean> mFtlRouteMap = AppFactory.instance().getRouteMap();
            // Handler matching and ComponentManager dispatch use the name with its prefix removed.
            String mDeleteEventName = ProtocolUtils.deleteEventNamePre(eventName);
            // Pages are opened inside this call, before ComponentManager runs. The list may be
            // null on bad input or on an error, and it is forwarded as is.
            List<HandlerEventInfo> handlerEventInfos = triggerHandleEvent(mComponent, mDeleteEventName, action,componentEntries,mFtlRouteMap);

            mComponentProtocolManager = (ComponentManager) mProtocolManager.getProtocol("cmp");
            mComponentProtocolManager.triggerEvent(mComponent, mDeleteEventName, action,handlerEventInfos);
        }

        // AppFactoryEventManger 主要用来处理组件注册事件，组件内消息接受响应
        mAppFactoryEventManger.triggerEvent(AppFactoryEventManger.createComponentContext(mComponent, IComponentContext.ComponentType.Cmp, null), eventName, action, ((ComponentManager) mProtocolManager.getProtocol("cmp")).getEventCenterManager());
    }
    @Override
    public void triggerEventAsync(Context mComponent, String eventName, MapScriptable action) {
        AppFactory.instance().checkConfiguration();
        ProtocolManager mProtocolManager = AppFactory.instance().getProtocolManager();
        AppFactoryEventManger mAppFactoryEventManger = AppFactory.instance().getAppFactoryEventManger();
        if(mProtocolManager ==null||mAppFactoryEventManger==null){
            Logger.w(TAG,"ProtocolManager is null or AppFactoryEventManger is null");
            return;
        }
        ComponentManager mComponentProtocolManager;
        if(WebViewActivityHelper.isWebViewWantMonitorEvent(eventName)){
            eventName = "@http@"+eventName;
        }
        if(ProtocolUtils.isShouldEventSend(eventName,"cmp")) {
            List<ComponentEntry> componentEntries = AppFactory.instance().getComponentEntries();
            Map<String, RouteBean> mFtlRouteMap = AppFactory.instance().getRouteMap();
            String mDeleteEventName = ProtocolUtils.deleteEventNamePre(eventName);
            List<HandlerEventInfo> handlerEventInfos = triggerHandleEvent(mComponent, mDeleteEventName, action,componentEntries,mFtlRouteMap);
            mComponentProtocolManager = (ComponentManager) mProtocolManager.getProtocol("cmp");
            mComponentProtocolManager.triggerEventAsync(mComponent, mDeleteEventName, action,handlerEventInfos);
        }
        mAppFactoryEventManger.triggerEvent(AppFactoryEventManger.createComponentContext(mComponent, IComponentContext.ComponentType.Cmp, null), eventName, action, ((ComponentManager) mProtocolManager.getProtocol("cmp")).getEventCenterManager());
    }
    @Override
    public MapScriptable[] triggerEventSync(Context mComponent, String eventName, MapScriptable action) {
        AppFactory.instance().checkConfiguration();
        ProtocolManager mProtocolManager = AppFactory.instance().getProtocolManager();
        AppFactoryEventManger mAppFactoryEventManger = AppFactory.instance().getAppFactoryEventManger();
        if(mProtocolManager ==null||mAppFactoryEventManger==null){
            Logger.w(TAG,"ProtocolManager is null or AppFactoryEventManger is null");
            return null;
        }
        ComponentManager mComponentProtocolManager;
        if(WebViewActivityHelper.isWebViewWantMonitorEvent(eventName)){
            eventName = "@http@"+eventName;
        }
        MapScriptable[] result = null;
        if(ProtocolUtils.isShouldEventSend(eventName,"cmp")) {
            List<ComponentEntry> componentEntries = AppFactory.instance().getComponentEntries();
            Map<String, RouteBean> mFtlRouteMap = AppFactory.instance().getRouteMap();
            String mDeleteEventName = ProtocolUtils.deleteEventNamePre(eventName);
            List<HandlerEventInfo> handlerEventInfos = triggerHandleEvent(mComponent, mDeleteEventName, action,componentEntries,mFtlRouteMap);
            mComponentProtocolManager = (ComponentManager) mProtocolManager.getProtocol("cmp");
            result = mComponentProtocolManager.triggerEventSync(mComponent, mDeleteEventName, action,handlerEventInfos);
        }
        mAppFactoryEventManger.triggerEvent(AppFactoryEventManger.createComponentContext(mComponent, IComponentContext.ComponentType.Cmp, null), eventName, action, ((ComponentManager) mProtocolManager.getProtocol("cmp")).getEventCenterManager());
        return result;
    }

    /**
     * 检查mMapHandleInfos，查找mobileEventInfo，有符合的事件就进行相应的处理
     */
    private List<HandlerEventInfo> triggerHandleEvent(Context mComponent, final String eventName, MapScriptable mIAction,List<ComponentEntry> componentEntries,Map<String, RouteBean> mFtlRouteMap) {
        try {
            // Returns null, not an empty list, for a null context, an empty name, no entries or a
            // null route map.
            if (null == mComponent || TextUtils.isEmpty(eventName) || null == componentEntries || componentEntries.isEmpty() || null == mFtlRouteMap) {
                return null;
            }
            List<HandlerEventInfo> handlerEventInfos = new ArrayList<HandlerEventInfo>();
            // TODO: 优化成用eventName查找
            // Android存在handleEvent为空的情况
            for (ComponentEntry entry : componentEntries) {
                List< HandlerEventInfo> mapHandlerEventInfo = entry.mHandlerEventInfo;
                if(mapHandlerEventInfo!=null&&mapHandlerEventInfo.size()>0) {
                    for (HandlerEventInfo handlerEventInfo : mapHandlerEventInfo) {
                        // 是否可以跳转到相应的类
                        if (handlerEventInfo.getmWantReristerEventName().equalsIgnoreCase(eventName)) {
                            // 跳转到相应的界面
                            String strHandle = StringConvertUtils.parseHandlerUrl(handlerEventInfo, mIAction);
                            // A handler whose URL has no route is logged and left out of the
                            // result, and no page opens for it.
                            if (null != ProtocolUtils.getPageRoute(strHandle, mFtlRouteMap)) { // 页面名字获取
                                LogHandler.i(TAG, "triggerHandlesEvent " + handlerEventInfo.toString());
                                handlerEventInfos.add(handlerEventInfo);
                                AppFactory.instance().goPage(mComponent, strHandle);
                            } else {
                                LogHandler.w(TAG, "triggerHandlesEvent strHandle is null");
                            }
                        }
                    }
                }
            }
            return handlerEventInfos;
        } catch (Exception e) {
            // On any exception the partial list is discarded and null is returned, but pages
            // already opened stay open.
            LogHandler.i(TAG, "triggerHandleEvent error " + e.getMessage());
        }
        return null;
    }
}
