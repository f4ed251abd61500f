/*
 * Connects the content-service libraries to the app-factory component lifecycle. In afterInit it
 * sets up CsManager and CSObjectManager, then reads this component's service configuration and
 * passes any non-empty content and download base URLs to both CsManager and CsBaseManager.
 * afterInitByAsyn adds the asynchronous CsManager setup and the image loader, and onDestroy shuts
 * down both managers. The page hooks do nothing, and getPage returns null.
 */
package com.nd.sdp.cs;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.content.base.CsBaseManager;
import com.nd.smartcan.content.obj.CSObjectManager;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.selfimageloader.CsSelfImageLoader;

public class CsComponent extends ComponentBase {

	private static final String TAG = CsComponent.class.getSimpleName();

	public CsComponent() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onInit() {
	}

	@Override
	public void afterInit() {
		// Only setEnv is timed, and the elapsed milliseconds are written to the error-level log.
		long start = System.currentTimeMillis();

		setEnv();
		long end = System.currentTimeMillis();
		Logger.e(TAG, "afterInit-end=" + (end - start));
	}

	@Override
	protected MapScriptable receiveEvent(Context currentContext, String eventName, MapScriptable param) {
		return super.receiveEvent(currentContext, eventName, param);
	}

	@Override
	public void goPage(Context context, PageUri uri) {

	}

	@Override
	public PageWrapper getPage(Context context, PageUri uri) {
		return null;
	}

	@Override
	public void goPageForResult(PageUri uri, ICallBackListener callback) {
	}

	@Override
	public void afterInitByAsyn() {
		super.afterInitByAsyn();
		// The base class's asynchronous init runs before the content manager's asynchronous setup
		// and the image loader start.
		CsManager.initializeByAsyn();
		CsSelfImageLoader.getInstance().init(getContext());
	}

	@Override
	public void onDestroy() {
		LogHandler.i(TAG, "--onDestroy--");
		CsManager.onDestroy();
		CsBaseManager.onDestroy();
	}

	private void setEnv() {
		Logger.e(TAG, "setEnv_beg");

		CsManager.initialize();
		CSObjectManager.initialize();

		// getId() picks this component's own entry. A null bean skips all URL setup and leaves
		// both managers' URLs as they were.
		IConfigBean bean = AppFactory.instance().getConfigManager().getServiceBean(getId());

		if (bean != null) {
			// The default is an empty string, so a missing key and a blank value both fail the
			// isEmpty check below and set nothing.
			String contentBaseUrl = bean.getProperty("ContentBaseUrl", "");
			Logger.e(TAG, "contentBaseUrl=" + contentBaseUrl);
			if (!TextUtils.isEmpty(contentBaseUrl)) {
				CsManager.setContentBaseUrl(contentBaseUrl);
				CsBaseManager.setContentBaseUrl(contentBaseUrl);
			}

			String contentDownBaseUrl = bean.getProperty("ContentDownBaseUrl", "");
			Logger.e(TAG, "contentDownBaseUrl=" + contentDownBaseUrl);
			// The download URL is handled on its own, so a config can set either URL without the
			// other.
			if (!TextUtils.isEmpty(contentDownBaseUrl)) {
				CsManager.setContentDownBaseUrl(contentDownBaseUrl);
				CsBaseManager.setDownloadBaseUrl(contentDownBaseUrl);
			}
		}

		Logger.e(TAG, "setEnv_end");
	}

}
