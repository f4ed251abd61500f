package com.nd.smartcan.frame;

import android.app.Application;

/**
 * Application 基类。所有子类 Application 都必须继承自该类.
 *
 * <h3>注意事项</h3>
 * 1.所有子类Application都必须继承该类，并且不得重新实现其 {@link #onCreate()} 方法。<br>
 * 2.继承 SmartCanApp 的子类必须强制实现 {@link #preInit()} 和 {@link #postInit()} 2个方法。<br>
 */
public abstract class SmartCanApp extends Application {

    /**
     * 全局初始化代理对象.
     */
    protected AppDelegate delegate;

    private boolean loadConfig = true;

	/**
	 * onCreate is final so every subclass keeps this order: preInit runs before super.onCreate and
	 * global initialization, and postInit runs only after the delegate exists.
	 */
	@Override
	public final void onCreate() {
        preInit();
        super.onCreate();
		delegate = new AppDelegate(this,loadConfig);
        postInit();
	}

	@Override
	public void onTerminate() {

		// This relies on onCreate having created the delegate.
		this.delegate.release();

		super.onTerminate();
	}

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
	 * 配置初始化前的准备工作。
	 */
	protected abstract void preInit();

	/**
	 * 配置初始化后的后续工作，注意:  postInit() 执行时，preInit() 和 全局的配置初始化工作已经完成。
	 */
	protected abstract void postInit();

}
