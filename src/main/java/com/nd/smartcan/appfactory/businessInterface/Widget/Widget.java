/*
 * Holds one widget's configuration in public mutable fields. The string fields start empty, while
 * mComponent and mProperty stay null until a caller assigns them.
 */
package com.nd.smartcan.appfactory.businessInterface.Widget;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.utils.Component;
import com.nd.smartcan.appfactory.businessInterface.utils.Properties;

public class Widget {
	public String mWidgetId = "";
	public String mWidgetName = "";
	public String mTemplate = "";
	public Component mComponent ;
	public Properties mProperty;


	
	public Widget(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
