/*
 * Runs the app's startup sequence and times it: it records the Application, optionally loads the
 * HTTP and global settings, sets the request user agent, starts network monitoring and the ORM
 * engine, then switches logging to Log4j on a background thread. release undoes the network and
 * ORM setup at shutdown.
 */
package com.nd.smartcan.frame;

import android.app.Application;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceOption;
import com.nd.smartcan.core.restful.LogDelegate;
import com.nd.smartcan.core.restful.ResourceUtils;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.frame.core.AppRuntime;
import com.nd.smartcan.frame.core.GlobalConfig;
import com.nd.smartcan.frame.core.NetworkBootstrap;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.log.Log4JAdapter;
import com.nd.smartcan.frame.log.LogConfigurer;
import com.nd.smartcan.frame.orm.OrmHandler;

/**
 * 类说明：负责整个应用程序的初始化。
 */
public final class AppDelegate {
	
	public AppDelegate(Application app) {
		this(app, true);
	}
	
	/**
	 * 构造函数.主要完成全局初始化工作。
	 * @param application 全局Application
	 * @param isLoadNetConfig 是否加载网络模块的全局配置项，如果处于效率的考虑需要关闭，该入参可为false
	 */
	public AppDelegate(Application application, boolean isLoadNetConfig) {
		long startTime = System.currentTimeMillis();
		initialize(application, isLoadNetConfig);
		long endTime = System.currentTimeMillis();
		// The stored duration covers only the synchronous steps; the logging thread started in
		// initialize may still be running.
		AppRuntime.setInitDuration(endTime - startTime);
	}

	private void initialize(final Application application, boolean isLoadNetConfig) {

		long start = System.currentTimeMillis();
		LogUtil.info(this.getClass(), "初始化AppDelegate ------------------begin-----------------------");
		//记录app实例，以便于全局调用
		AppRuntime.setApplication(application);

		// 是否要加载配置信息
		if(isLoadNetConfig){
			GlobalHttpConfig.loadGlobalConfig();
			// getProperty on the next line reads the table that this call fills.
			GlobalConfig.load();
			String enableDnsConverter = GlobalConfig.getProperty("enable_dns_converter");
			// The match ignores case, so "TRUE" also enables the converter; a missing or different
			// value leaves the converter setting untouched rather than turning it off.
			if(enableDnsConverter!=null && enableDnsConverter.equalsIgnoreCase("true")) {
				ClientResourceOption.enableNetworkConverter(true);
			}
		}

		// 设置客户端请求的UA信息.
        String ua = ResourceUtils.getUserAgent(application);
		ClientResource.setUserAgent(ua);
        // 启动网络监听
        NetworkBootstrap.start(application);
		// 初始化 orm 引擎
		OrmHandler.initialize(application);

		// 重新配置日志配置。
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				CacheProxyDb.instance();
				LogConfigurer.getInstance().init(application.getApplicationContext());
				LogConfigurer.getInstance().configure();
				// setLogger comes after configure so that the adapter writes through the Log4j
				// setup just applied.
				LogUtil.setLogger(new Log4JAdapter());
			}
		});
		// The thread is not joined, so LogUtil keeps its previous logger until run reaches
		// setLogger, and log calls made before then do not go through Log4j.
		thread.start();
		long end = System.currentTimeMillis();

		LogUtil.info(this.getClass(), "结束初始化，初始化AppDelegate 用{" + (end - start) + "}毫秒");
	}

	/**
	 * 完成所有资源的释放，如在终止应用程序时。
	 */
	public void release() {
		try	{
			NetworkBootstrap.stop();
			OrmHandler.releaseResource();
			OrmHandler.releaseResourceAll();
		}
		catch (Exception e) {
			// One try covers all three calls, so an exception from NetworkBootstrap.stop skips
			// both ORM releases; the failure is only logged as a warning.
			LogDelegate.logWarning("AppDelegate", "退出的时候异常，不影响使用 " + e.getMessage());
		}
	}
}
