/*
 * Plain data holder for one local H5 announce entry. The strings default to empty and mComponent
 * defaults to null.
 */
package com.nd.smartcan.appfactory.businessInterface.announce;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.utils.Component;

public class AnnounceLocalH5 {
	public String mHost = "";
	public String mVersion = "";
	public Component mComponent;

	public AnnounceLocalH5() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
