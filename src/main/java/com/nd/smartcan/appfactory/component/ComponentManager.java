/*
 * Created components live in a concurrent map keyed by the result of
 * ComponentEntry.getRealComponentId; event registrations live in per-event copy-on-write lists.
 * Page calls and event delivery look the component up in that map and fall back to
 * LazyInitUtils.initComponent, so a component that is not yet created is built on first use. Every
 * trigger path, including events that arrive through the IEventCenterManager, ends in the private
 * dispatch method; the sync variant collects the non-null results. The latest login payload is
 * kept until a logout event clears it.
 */
package com.nd.smartcan.appfactory.component;

import android.content.Context;
import android.net.ConnectivityManager;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * cmp 协议：原生组件的登记、页面分发（cmp://组件id/页面）和组件事件。
 * 组件按事件名登记处理方法（registerEvent），事件触发时以该方法名调用组件的 receiveEvent；
 * 登录、登出、网络变化事件另外交给每个组件的 loginEvent / logOutEvent / onNetWorkChange。
 */
public class ComponentManager implements IResourceProtocol {
    private static final String TAG = "ComponentManager";
    /**
     * These two names are recognised by dispatch, which also updates mLoginEventParam when either
     * one arrives.
     */
    public static final String EVENT_LOGIN = "KEY_ADAPTER_LONIN_EVENT";
    public static final String EVENT_LOGOUT = "KEY_ADAPTER_LONIN_OUT_EVENT";

    /**
     * 主界面显示后置为 true，此后不再记录组件初始化耗时
     */
    public static volatile boolean isInitFinished = false;

    /**
     * Registration and lookup apply the same getRealComponentId conversion to the id, so lookups
     * match what was registered.
     */
    private final Map<String, ComponentBase> mComponents = new ConcurrentHashMap<String, ComponentBase>();
    /**
     * Maps an event name to its registrations in insertion order. The copy-on-write list lets
     * dispatch iterate while registrations change.
     */
    private final Map<String, List<Registration>> mEvents = new ConcurrentHashMap<String, List<Registration>>();
    /**
     * Holds the payload of the latest login event; logout sets it back to null. It is volatile so
     * that readers on other threads see each update.
     */
    private volatile MapScriptable mLoginEventParam;

    /**
     * One (component id, method name) pair. registerEvent rejects null for both fields, so same
     * can call equals on them without a null check.
     */
    private static final class Registration {
        final String componentId;
        final String method;

        Registration(String componentId, String method) {
            this.componentId = componentId;
            this.method = method;
        }

        boolean same(String id, String m) {
            return componentId.equals(id) && method.equals(m);
        }
    }

    /**
     * Adapter for the frame event center. It copies the raw map into a MapScriptable, takes the
     * Android Context from the component context when one is given, and calls dispatch without
     * collecting results.
     */
    private final IEventCenterManager mEventCenterManager = new IEventCenterManager() {
        @Override
        @SuppressWarnings("unchecked")
        public void triggerEvent(IComponentContext context, String event, Map param) {
            MapScriptable data = new MapScriptable();
            if (param != null) {
                data.putAll(param);
            }
            dispatch(context != null ? context.getContext() : null, event, data, null);
        }

        @Override
        public String getType() {
            return "cmp";
        }
    };

    @Override
    public void initialize(Map<String, Object> args) {
    }

    @Override
    public void onDestroy() {
        // Each component's onDestroy runs in its own try block, so one failure does not stop the
        // rest. Afterwards both maps are emptied, which drops the event registrations too.
        for (ComponentBase component : mComponents.values()) {
            try {
                component.onDestroy();
            } catch (Exception e) {
                Logger.w(TAG, "onDestroy error " + component.getId() + " " + e.getMessage());
            }
        }
        mComponents.clear();
        mEvents.clear();
    }

    public void registerComponent(String componentId, ComponentBase component) {
        if (componentId != null && component != null) {
            mComponents.put(ComponentEntry.getRealComponentId(componentId), component);
        }
    }

    public ComponentBase getComponent(String componentId) {
        return componentId == null ? null : mComponents.get(ComponentEntry.getRealComponentId(componentId));
    }

    /**
     * 已创建（可能尚在初始化中）的组件
     */
    public ComponentBase getComponentWithoutInit(String componentId) {
        return getComponent(componentId);
    }

    public List<ComponentBase> getComponents() {
        return new ArrayList<ComponentBase>(mComponents.values());
    }

    /**
     * 已创建的组件，或组件入口中登记的（懒加载）组件
     */
    public boolean haveRegister(String componentId) {
        // True if a component has been created, or if LazyInitUtils knows the id; the id is
        // converted first for both checks.
        return componentId != null && (getComponent(componentId) != null
                || LazyInitUtils.isComponentExists(ComponentEntry.getRealComponentId(componentId)));
    }

    private ComponentBase componentOf(PageUri pageUri) {
        String id = pageUri == null ? null : pageUri.getPlugin();
        ComponentBase component = getComponent(id);
        // Looks up the component from the plugin part of the PageUri, and a miss triggers lazy
        // creation. A null result is logged with the page URL, and the page methods then do
        // nothing.
        if (component == null && id != null) {
            component = LazyInitUtils.initComponent(ComponentEntry.getRealComponentId(id));
        }
        if (component == null) {
            Logger.w(TAG, "组件不存在 " + (pageUri == null ? null : pageUri.getPageUrl()));
        }
        return component;
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        ComponentBase component = componentOf(pageUri);
        if (component != null) {
            component.goPage(context, pageUri);
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        ComponentBase component = componentOf(pageUri);
        return component == null ? null : component.getPage(context, pageUri);
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        ComponentBase component = componentOf(pageUri);
        if (component != null) {
            component.goPageForResult(pageUri, callBackListener);
        }
    }

    @Override
    public IEventCenterManager getEventCenterManager() {
        return mEventCenterManager;
    }

    public MapScriptable getLoginEventParam() {
        return mLoginEventParam;
    }

    public void registerEvent(Context context, String eventName, String componentId, String method) {
        registerEvent(context, eventName, componentId, method, false);
    }

    /**
     * 同一组件同一方法对同一事件只登记一次
     */
    public void registerEvent(Context context, String eventName, String componentId, String method, boolean must) {
        // All three names are required. If one is null, the problem is logged and nothing is
        // registered.
        if (eventName == null || componentId == null || method == null) {
            Logger.w(TAG, "registerEvent 参数为空 " + eventName + " " + componentId + " " + method);
            return;
        }
        // The lock makes creating the list and checking for duplicates a single step, so two
        // threads can neither add the same pair twice nor overwrite each other's new list.
        synchronized (mEvents) {
            List<Registration> list = mEvents.get(eventName);
            if (list == null) {
                list = new CopyOnWriteArrayList<Registration>();
                mEvents.put(eventName, list);
            }
            for (Registration r : list) {
                if (r.same(componentId, method)) {
                    return;
                }
            }
            list.add(new Registration(componentId, method));
        }
    }

    public void unRegisterEvent(Context context, String eventName, String componentId, String method, boolean must) {
        List<Registration> list = eventName == null ? null : mEvents.get(eventName);
        if (list == null) {
            return;
        }
        // Removing during iteration is fine here, because the copy-on-write iterator walks a
        // snapshot. An emptied list stays in the map.
        for (Registration r : list) {
            if (r.same(componentId, method)) {
                list.remove(r);
            }
        }
    }

    public void triggerEvent(Context context, String eventName, MapScriptable param, List<HandlerEventInfo> handlerEventInfos) {
        // dispatch runs on the caller's thread, and any results are discarded.
        dispatch(context, eventName, param, null);
    }

    public void triggerEventAsync(final Context context, final String eventName, final MapScriptable param,
                                  List<HandlerEventInfo> handlerEventInfos) {
        // The handlers run on AppFactory's executor instead of the caller's thread, so their
        // exceptions are logged there.
        AppFactory.instance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                dispatch(context, eventName, param, null);
            }
        });
    }

    public MapScriptable[] triggerEventSync(Context context, String eventName, MapScriptable param,
                                            List<HandlerEventInfo> handlerEventInfos) {
        // Results come back in registration order, one for each handler that returned non-null.
        // For example, three handlers where the second returns null give a two-element array.
        List<MapScriptable> results = new ArrayList<MapScriptable>();
        dispatch(context, eventName, param, results);
        return results.toArray(new MapScriptable[results.size()]);
    }

    /**
     * 交给登记了该事件的组件；登录、登出、网络变化另外交给每个已创建的组件
     */
    private void dispatch(Context context, String eventName, MapScriptable param, List<MapScriptable> results) {
        if (eventName == null) {
            return;
        }
        // The login payload is stored or cleared before the broadcast, so a component that reads
        // getLoginEventParam inside loginEvent sees the new value. The broadcasts reach only
        // components that are already created, and they run before any named registrations.
        if (EVENT_LOGIN.equals(eventName)) {
            mLoginEventParam = param;
            for (ComponentBase component : getComponents()) {
                component.loginEvent(param);
            }
        } else if (EVENT_LOGOUT.equals(eventName)) {
            mLoginEventParam = null;
            for (ComponentBase component : getComponents()) {
                component.logOutEvent(param);
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(eventName)) {
            for (ComponentBase component : getComponents()) {
                component.onNetWorkChange(param);
            }
        }
        List<Registration> list = mEvents.get(eventName);
        if (list == null) {
            return;
        }
        for (Registration r : list) {
            ComponentBase component = getComponent(r.componentId);
            if (component == null) {
                // A component that is registered but not yet created is created now, so the event
                // still reaches it.
                component = LazyInitUtils.initComponent(ComponentEntry.getRealComponentId(r.componentId));
            }
            if (component == null) {
                Logger.w(TAG, "事件 " + eventName + " 的组件不存在 " + r.componentId);
                continue;
            }
            try {
                // Without a caller Context, the component's own Context is used. One exception in
                // a handler is logged, and the remaining handlers still receive the event.
                MapScriptable result = component.receiveEvent(context != null ? context : component.getContext(), r.method, param);
                if (results != null && result != null) {
                    results.add(result);
                }
            } catch (Exception e) {
                Logger.w(TAG, "receiveEvent error " + r.componentId + " " + r.method + " " + e.getMessage());
            }
        }
    }
}
