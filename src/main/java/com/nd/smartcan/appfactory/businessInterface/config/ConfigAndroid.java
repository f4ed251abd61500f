/*
 * Holds Android-specific settings as strings, all defaulting to empty, so callers parse values
 * such as mVersionMinSdk.
 */
package com.nd.smartcan.appfactory.businessInterface.config;

import com.nd.sdp.imapp.fix.Hack;

public class ConfigAndroid {
	public String mAndroidLancherIcon = "";
	public String mNotice = "";
	public String mVersionMinSdk = "";

	public ConfigAndroid() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
