/*
 * Holds one page's configuration. mPageid, mPageName and mTemplate default to empty strings, while
 * mComponent and mProperty start null and must be checked before use.
 */
package com.nd.smartcan.appfactory.businessInterface.page;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.utils.Component;
import com.nd.smartcan.appfactory.businessInterface.utils.Properties;

/**
 * 页面实体
 */
public class Page {
	public String mPageid = "";
	public String mPageName = "";
	public String mTemplate = "";
	public Component mComponent = null;
	public Properties mProperty = null;

	public Page() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
