/*
 * Abstract base for an app component. Subclasses implement init, destroy and page navigation,
 * while the base holds the context, a write-once id and an IConfigBean that backs every property
 * getter. Incoming events are dispatched by name to subclass methods through reflection, and
 * outgoing events are forwarded to the AppFactory singleton. Login, logout, network and app-switch
 * notifications are overridable hooks. The data directory is built from the id and the context, so
 * setId and setContext should run before getDataDir.
 */
package com.nd.smartcan.appfactory.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.language.ReflectHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ComponentBase {
	private static final String TAG = "ComponentBase";

	// 上下文对象
	private Context mContext;
	// 组件id信息
	private String mComponentBaseid;
	/**
	 * While this is null, each typed getter returns its default, getmPropertyMap and getJson
	 * return null, and setProperty drops the write.
	 */
	private IConfigBean propertyBean;

	public ComponentBase() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public abstract void onInit();
	public abstract void onDestroy();

	/**
	 * 在onInit方法执行完成后会被执行（如果该方法执行异常，不影响ComponentBase后续生命周期方法的调用）
	 */
	public void afterInit(){}

	/**
	 * 在异步执行onInit方法执行之前会被执行（如果该方法执行异常，不影响ComponentBase后续生命周期方法的调用）
	 */
	public void beforeInitByAsyn(){}

	/**
	 * 在异步执行onInit方法执行完成后会被执行（如果该方法执行异常，不影响ComponentBase后续生命周期方法的调用）
	 */
	public void afterInitByAsyn(){}

	/**
	 * 是否使用阻塞执行initWithBlock
	 * @return
     */
	public boolean enableInitWithBlock(){return false;}

	/**
	 * 启动时阻塞执行
     */
	public void initWithBlock(){}

	public abstract PageWrapper getPage(Context context, PageUri pageUri);

	public abstract void goPage(Context context, PageUri pageUri);

	public abstract void goPageForResult(PageUri pageUri, ICallBackListener callBackListener);

	/*写入上下文对象*/
	public final void setContext(Context context) {
		mContext = context;
	}
	/*获得上下文对象*/
	public final Context getContext() {
		return mContext;
	}

	public final void setPropertySource(IConfigBean propertyBean){
		this.propertyBean = propertyBean;
	}

	/**
	 * Builds a fresh JSONObject from the flat single properties on every call. It returns null,
	 * not an empty object, when there is no bean or no property. A key whose put fails is logged
	 * and skipped, and the remaining keys are still copied.
	 */
	@Deprecated
	public final JSONObject getJson() {
		JSONObject json = null;

		HashMap<String, String> propertyMap = getmPropertyMap();
		if (propertyMap != null && propertyMap.size() > 0) {

			json = new JSONObject();
			Set<String> keys = propertyMap.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object value = propertyMap.get(key);
				try {
					json.put(key, value);
				} catch (JSONException e) {
					LogHandler.w(TAG, "getProperty error " + e.getMessage());
				}
			}

		}

		return json;
	}

	public final IConfigBean getComponentConfigBean(){
		return propertyBean;
	}

	@Deprecated
	public final HashMap<String, String> getmPropertyMap() {
		return propertyBean !=null? propertyBean.getAllSingleProperty() : null;
	}

	public final String getProperty(String key) {
		return getProperty(key, null);
	}

	public final String getProperty(String key, String defaultValue) {
		return propertyBean!=null? propertyBean.getProperty(key, defaultValue) : defaultValue;
	}

	@Deprecated
	public final boolean getPropertyBoo(String key, boolean defValue) {
		return getPropertyBool(key, defValue);
	}
	public final boolean getPropertyBool(String key, boolean defValue) {
		return propertyBean!=null? propertyBean.getPropertyBool(key, defValue) : defValue;
	}
	public final int getPropertyInt(String key, int defValue) {
		return propertyBean!=null? propertyBean.getPropertyInt(key, defValue) : defValue;
	}
	public final PageUri getPropertyPageUri(String key, PageUri defValue) {
		return propertyBean!=null? propertyBean.getPropertyPageUri(key, defValue) : defValue;
	}

	/**
	 * Without a property source the value is discarded, so a later getProperty still returns the
	 * default.
	 */
	public final void setProperty(String key, String value){
		if (propertyBean != null) {
			propertyBean.setProperty(key, value);
		}
	}
	public final String getId() {
		return mComponentBaseid;
	}

	/**
	 * The first non-empty id sticks, and later calls only log a warning. Passing null or an empty
	 * string leaves the id unset, so a later call can still set it.
	 */
	public final void setId(String id) {
		if (TextUtils.isEmpty(mComponentBaseid)) {
			mComponentBaseid = id;
		}else {
			Log.w( TAG, "mComponentBaseid 已经有值，不可以再次设置组件id 已经设置的值是 " + mComponentBaseid);
		}
	}

	/**
	 * 组件接收事件
	 * 
	 * @param ctx
	 * @param methodName
	 * @param params
	 */
	protected MapScriptable receiveEvent(final SmcContext ctx, final String methodName, final MapScriptable params) {

		return receiveEventEx(ctx, methodName, params);
	}

	/**
	 * 组件接收事件
	 * 
	 * @param ctx
	 * @param methodName
	 * @param params
	 */
	protected MapScriptable receiveEvent(final Context ctx, final String methodName, final MapScriptable params) {
		
		return receiveEventEx(ctx, methodName, params);
	}

	/**
	 * 扩展区 组件接收事件
	 * 
	 * @param ctx
	 * @param methodName
	 * @param params
	 */
	private MapScriptable receiveEventEx(final SmcContext ctx, final String methodName, final MapScriptable params) {
		// Looks up methodName on the runtime subclass with parameters (SmcContext, MapScriptable)
		// and invokes it on this object. The result is null when the name is empty, no method is
		// found, the return value is not a MapScriptable, or an exception occurs; the exception is
		// logged and not rethrown.
		MapScriptable results = null;

		try {
			Method method = null;
			if (!TextUtils.isEmpty(methodName)) {
				method = ReflectHelper.getMethod(getClass(), methodName, SmcContext.class, MapScriptable.class);
				Object oRet = null;
				if (method != null) {
					oRet = ReflectHelper.invoke(method, this, ctx, params);
				}

				if(oRet != null && oRet instanceof MapScriptable){
                    results = (MapScriptable)oRet;
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "receiveEvent error methodName=" + methodName + " " + e.getMessage());
		}

		return results;
	}

	/**
	 * 扩展区 组件接收事件
	 * 
	 * @param ctx
	 * @param methodName
	 * @param params
	 */
	private MapScriptable receiveEventEx(final Context ctx, final String methodName, final MapScriptable params) {
		// Unlike the SmcContext variant, this one has a fallback. It first tries (Context,
		// MapScriptable), and if that lookup yields null, it tries a one-argument (MapScriptable)
		// method. Example: receiveEvent(ctx, "onRefresh", p) calls onRefresh(ctx, p) when that is
		// declared, otherwise onRefresh(p), otherwise returns null.
		MapScriptable results = null;

		try {
			Method method = null;
			if (!TextUtils.isEmpty(methodName)) {
				method = ReflectHelper.getMethod(getClass(), methodName, Context.class, MapScriptable.class);
				Object oRet = null;
				if (method != null) {
					oRet = ReflectHelper.invoke(method, this, ctx, params);
				}else{
					method = ReflectHelper.getMethod(getClass(), methodName, MapScriptable.class);
					
					if (method != null) {
						oRet = ReflectHelper.invoke(method, this, params);
					}
					
				}
				
				// A void method or any other return type leaves results null, the same value
				// returned for a missing method.
				if(oRet != null && oRet instanceof MapScriptable){
                    results = (MapScriptable)oRet;
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "receiveEvent error methodName=" + methodName + " " + e.getMessage());
		}

		return results;
	}

	/**
	 * 触发异步
	 * @param ctx			上下文信息
	 * @param eventName		事件名称
	 * @param dataIn		参数
	 **/
	public final void triggerEventAsync(final Context ctx, final String eventName, final MapScriptable dataIn){
		// Only ctx, the event name and the data are passed on; nothing identifies this component
		// as the sender.
		AppFactory.instance().triggerEventAsync(ctx, eventName, dataIn);
	}

	/**
	 * 触发同步
	 * @param ctx			上下文信息
	 * @param eventName		事件名称
	 * @param dataIn		参数信息
	 * 
	 * @return MapScriptable 数组
	 */
	public final MapScriptable[] triggerEventSync(final Context ctx, final String eventName, final MapScriptable dataIn){
		
		return AppFactory.instance().triggerEventSync(ctx, eventName, dataIn);

	}
	
	/**
	 * 网络连接状态改变
	 *
	 * @param dataIn
	 *            "status": "connected/disconnected" 连接/断开
	 */
	public void onNetWorkChange(MapScriptable dataIn) {

	}
	/**
	 * Forwards to loginEvent, so overriding loginEvent alone receives calls made through either
	 * name.
	 */
	@Deprecated
	public void loginInEvent(MapScriptable dataIn) {
		loginEvent(dataIn);
		
	}
	
	public void loginEvent(MapScriptable dataIn){
		
	}

	/**
	 * 登出
	 *
	 * @param dataIn
	 */
	@Deprecated
	public void loginOutEvent(MapScriptable dataIn) {
		
	}

	/**
	 * Forwards in the opposite direction from login: this current method calls the deprecated
	 * loginOutEvent. A subclass overriding only loginOutEvent still sees logouts, while overriding
	 * this method replaces that forwarding unless it calls super.
	 */
	public void logOutEvent(MapScriptable dataIn) {
		loginOutEvent(dataIn);
	}

	// 获取当前环境
	@Deprecated
	public ProtocolConstant.ENV_TYPE getEnvironment() {
		
		return AppFactory.instance().getConfigManager().getEnvironment();
	}
	
	/**
	 * @param context
	 * @param data 上下文信息
	 */
	public void onSwitchAppAsync(Context context, MapScriptable data){
		
	}
	/**
	 * 组件独立可用的目录地址
	 * @return 组件id对应的目录路径
	 */
	public String getDataDir() {
		return getDataDir(null);
	}
	/**
	 * 组件独立可用的目录地址，subDir不为空时取其下的子目录
	 * @return 组件id对应的目录路径
	 */
	public String getDataDir(String subDir) {
		String componentId = getId();
		// Example: with id com.x.chat and subDir "cache", the path becomes com.x.chat/cache on a
		// "/" separator. A null, empty or whitespace-only subDir keeps the id alone, while a
		// subDir with surrounding spaces is appended untrimmed.
		componentId = (subDir == null || subDir.trim().length()==0?componentId:componentId + File.separator + subDir);
		return ProtocolUtils.getDataDir(getContext(),componentId );
	}
}
