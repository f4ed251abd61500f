/*
 * Handles plugin URIs by resolving each one to a concrete URL with PlugInUtils.parsePlugin and
 * passing that URL to AppFactory's own navigation methods. A result that is null, or that still
 * begins with "plugin", is dropped silently, so a controller entry pointing at another plugin URI
 * is not followed. The lifecycle methods do nothing and no event center is provided.
 */
package com.nd.smartcan.appfactory.virtual;

import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.Map;

/**
 *插件模块协议管理，以plugin开头的协议管理
 *
 */
public class PluginManager implements IResourceProtocol{

	public PluginManager() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void initialize(Map<String, Object> args) {
		return;
	}

	@Override
	public void onDestroy() {
		return;
	}

	@Override
	public void goPage(Context context, final PageUri pageUri) {

		String url = PlugInUtils.parsePlugin(pageUri);
		//无法解析或仍是plugin协议时直接返回
		if(url == null || url.trim().startsWith("plugin".toString())){
			return;
		}

		AppFactory.instance().goPage(context, url);
	}

	@Override
	public PageWrapper getPage(final Context context, final PageUri pageUri) {

		String url = PlugInUtils.parsePlugin(pageUri);
		//无法解析或仍是plugin协议时直接返回
		if(url == null || url.trim().startsWith("plugin".toString())){
			return null;
		}

		// The resolved string is wrapped in a new PageUri, so its query parameters are parsed
		// again from the rebuilt URL.
		return AppFactory.instance().getPage(context, new PageUri(url));
	}

	@Override
	public void goPageForResult(final PageUri pageUri, ICallBackListener callBackListener) {

		// This variant receives no caller context, so navigation uses the application context.
		Context context = AppFactory.instance().getApplicationContext();
		String url = PlugInUtils.parsePlugin(pageUri);
		//无法解析或仍是plugin协议时直接返回
		if(url == null || url.trim().startsWith("plugin".toString())){
			return;
		}
		AppFactory.instance().goPageForResult(new PageUri(url), callBackListener);
	}

	@Override
	public IEventCenterManager getEventCenterManager(){
		return null;
	}
}
