/*
 * Identifies a component by namespace plus name. Unlike the sibling holders, both strings start
 * null rather than empty.
 */
package com.nd.smartcan.appfactory.businessInterface.utils;

import com.nd.sdp.imapp.fix.Hack;

public class Component {
	
	/**
	 * 组件命名空间
	 */
	public String mNamespace;
	/**
	 * 组件命名
	 */
	public String mName;

	public Component() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
