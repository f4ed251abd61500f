/*
 * Links a component to its Android class and its JS bridge host. mType is a set, so one component
 * can carry several types; it starts null.
 */
package com.nd.smartcan.appfactory.businessInterface.component;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.utils.Component;

import java.util.Set;

/**
 * 组件实体
 */
public class ComponentAndroid {
	/**
	 * Android上层调用的类名
	 */
	public String mNativeAndroidClass = "";
	/**
	 * 标识一组JsBridge方法集合，对应JS层的component的host
	 */
	public String mHost = "";

	/**
	 * 组件类型
	 */
	public Set<String> mType;
	public Component mComponent;

	public ComponentAndroid() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
