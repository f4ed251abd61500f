/*
 * Component that forwards system-level happenings as asynchronous events through
 * triggerEventAsync. afterInit registers a network listener with the shared NetWorkMonitor, and
 * onDestroy unregisters that same instance, so afterInit has to run first. The login, logout and
 * app-switch methods each fire a fixed event name using the component's own context from
 * getContext(). The component offers no pages: the navigation methods do nothing and getPage
 * returns null.
 */
package com.nd.smartcan.appfactory.defaultfactorybusiness;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.frame.util.NetWorkMonitor;

/**
 * 系统事件
 */
public final class SystemEventCom extends ComponentBase {

    private NetWorkMonitor.INetWorkStatusChangeListener listener;

    public SystemEventCom() {
        if(java.lang.Boolean.FALSE){System.out.println(Hack.class);}
    }

    @Override
    public void onInit() {

    }

    @Override
    public void afterInit() {
        listener = new NetWorkMonitor.INetWorkStatusChangeListener() {
            {
                if(java.lang.Boolean.FALSE){System.out.println(Hack.class);}
            }

            @Override
            public void onNetWorkChange(boolean isConnect) {
                // Network changes are dropped until AppFactory reports it is initialised.
                if (AppFactory.instance().isInited()) {
                    MapScriptable map = new MapScriptable<>();
                    map.put("key_is_network_connection", isConnect);
                    // Fires under the platform connectivity action name, with the connection state
                    // under key_is_network_connection.
                    triggerEventAsync(getContext(), ConnectivityManager.CONNECTIVITY_ACTION, map);
                    Log.i("scj", "性能测试 onNetWorkChange " + isConnect);
                }

            }
        };

        NetWorkMonitor.instance().registerNetWorkStatusChangeInform(listener);
    }

    @Override
    public void onDestroy() {
        // Removes the listener registered in afterInit; the field is still null if afterInit never
        // ran.
        NetWorkMonitor.instance().unRegisterNetWorkStatusChangeInform(listener);
    }

    @Override
    public void goPage(Context context, PageUri page) {

    }

    @Override
    public PageWrapper getPage(Context context, PageUri page) {
        return null;
    }

    @Override
    public void goPageForResult(PageUri page, ICallBackListener callBack) {

    }

	public void sentLoginEvent(Context context,MapScriptable param) {
		  triggerEventAsync(getContext(), "KEY_ADAPTER_LONIN_EVENT", param);
	}

	public void sentLogOutEvent(Context context,MapScriptable param) {
		triggerEventAsync(getContext(), "KEY_ADAPTER_LONIN_OUT_EVENT", param);
	}

	public void onSwitchAppAsync(Context context,String content) {
		// Wraps content under the reason key before firing event_system_home_on_click.
		MapScriptable map = new MapScriptable<>();
		map.put("reason",content);
		triggerEventAsync(getContext(), "event_system_home_on_click", map);
	}
}
