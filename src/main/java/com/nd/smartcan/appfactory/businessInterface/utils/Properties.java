/*
 * Holds custom properties in two forms: flat name-to-value pairs, and named groups that each hold
 * a list of property maps. Both start null.
 */
package com.nd.smartcan.appfactory.businessInterface.utils;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;
import java.util.Map;

public class Properties {
	/**
	 * 名称-组-自定义属性表
	 */
	public Map<String, List<Map<String, String>>>  mPropertyGroup;
	/**
	 * 名称-自定义属性表
	 */
	public Map<String, String>  mProperties;

	public Properties() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
