/*
 * Plain data holder for one native announce entry. mAndroid and mType start empty, and mComponent
 * starts null.
 */
package com.nd.smartcan.appfactory.businessInterface.announce;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.utils.Component;

public class AnnounceNative {
	public String mAndroid = "";
	public String mType = "";
	public Component mComponent;

	public AnnounceNative() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
