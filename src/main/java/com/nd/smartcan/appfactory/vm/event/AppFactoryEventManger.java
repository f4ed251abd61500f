/*
 * Forwards an event raised in one protocol's event center to the event centers of the other
 * protocols (HTML, component, React), running the dispatch on the config's task executor. The
 * event string may carry a protocol prefix before its last "@"; CommonUtils extracts that prefix
 * and decides which targets get it, and ProtocolUtils strips it before forwarding. The sender's
 * own protocol type, read from from.getType(), is skipped so an event is not sent back to where it
 * came from. createComponentContext builds the IComponentContext that callers pass into
 * triggerEvent.
 */
package com.nd.smartcan.appfactory.vm.event;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.Protocol.CommonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;
import com.nd.smartcan.frame.event.IEventDispatcher;

import java.util.Map;

/**
 * AppFactory页面事件分发管理类
 * @see IEventDispatcher
 */
public class AppFactoryEventManger implements IEventDispatcher {
    /**
     * Supplies mTaskExecutor; when it is null, triggerEvent only logs and the event is dropped.
     */
    private AppFactoryConfig mAppFactoryConfig;

    public AppFactoryEventManger(AppFactoryConfig mAppFactoryConfig) {
        this.mAppFactoryConfig = mAppFactoryConfig;
    }

    /**
     * 实现接口，触发事件
     * @param context
     * @param event 事件名（可携带协议前缀，以@分隔）
     * @param param 事件携带参数
     * @param from 事件触发发送对象管理类
     */
    @Override
    public void triggerEvent(final IComponentContext context, final String event, final Map param, final IEventCenterManager from) {
        if (mAppFactoryConfig != null) {
            // Dispatch is asynchronous, so triggerEvent returns before any target has handled the
            // event.
            mAppFactoryConfig.mTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // "cmp@refresh" gives protocol "cmp", so only the component branch passes; a
                    // name without "@" gives null, which isEventSend treats as "send to every
                    // type".
                    final String eventProtocol = CommonUtils.getEventProtocol(event);

                    // 派发事件到html类型协议组件
                    if (!ProtocolConstant.TYPE_PROTOCOL.HTML.isEqual(from.getType()) && CommonUtils.isEventSend(eventProtocol, CommonUtils.HTTP)) {
                        final String eventName = ProtocolUtils.deleteEventNamePre(event);
                        AppFactory.instance().getProtocol(ProtocolConstant.TYPE_PROTOCOL.HTML).getEventCenterManager()
                                .triggerEvent(context, eventName, param);
                    }
                    // 派发事件到cmp类型协议组件
                    if (!ProtocolConstant.TYPE_PROTOCOL.COMPONENT.isEqual(from.getType()) && CommonUtils.isEventSend(eventProtocol, CommonUtils.CMP)) {
                        // The prefix is removed separately in each branch, so each receiver gets
                        // the bare name and the shared event string is left unchanged.
                        final String eventName = ProtocolUtils.deleteEventNamePre(event);
                        AppFactory.instance().getProtocol(ProtocolConstant.TYPE_PROTOCOL.COMPONENT).getEventCenterManager()
                        		.triggerEvent(context, eventName, param);
                    }
                    // 派发事件到react类型协议组件
                    if (!ProtocolConstant.TYPE_PROTOCOL.REACT.isEqual(from.getType()) && CommonUtils.isEventSend(eventProtocol, CommonUtils.REACT)) {
                        // Only the React event center is checked for null before use, so when no
                        // React manager exists the event is skipped for React without an error.
                        if (AppFactory.instance().getProtocol(ProtocolConstant.TYPE_PROTOCOL.REACT).getEventCenterManager() != null) {
                            final String eventName = ProtocolUtils.deleteEventNamePre(event);
                            AppFactory.instance().getProtocol(ProtocolConstant.TYPE_PROTOCOL.REACT).getEventCenterManager()
                                    .triggerEvent(context, eventName, param);
                        }
                    }
                }
            });
        } else {
            Logger.e(this.getClass(), "AppFactoryConfig is null");
        }
    }

    /**
     * 创建组件上下文环境
     * @param context
     * @param componentType 组件协议类型 html or component
     * @param componentId 组件id
     * @return 组件上下文对象
     */
    public static IComponentContext createComponentContext(Context context, final IComponentContext.ComponentType componentType, final String componentId) {
        // The returned context holds the three arguments as given and returns the same values on
        // every call.
        return new IComponentContext() {
            @Override
            public ComponentType getComponentType() {
                return componentType;
            }

            @Override
            public String getComponentId() {
                return componentId;
            }

            @Override
            public Context getContext() {
                return context;
            }
        };
    }
}
