/*
 * Plain data holder for one online H5 announce entry. mHost starts empty and mComponent starts
 * null.
 */
package com.nd.smartcan.appfactory.businessInterface.announce;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.utils.Component;

public class AnnounceOnlineH5 {
	public String mHost = "";
	public Component mComponent;

	public AnnounceOnlineH5() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
