/*
 * Plain holder that pairs a provider name with a list of filter strings and does no validation.
 * The setter stores the list as passed and the getter returns that same list. toString prints the
 * list through String.valueOf, so a null list shows as "null".
 */
package com.nd.smartcan.appfactory.component;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public final class ProviderInfo {
	private String mProviderName;
	private List<String> mFilterList;

	public ProviderInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getProviderName() {
		return mProviderName;
	}
	public void setProviderName(String mProviderName) {
		this.mProviderName = mProviderName;
	}

	public List<String> getFilterList() {
		return mFilterList;
	}

	public void setFilterList(List<String> mFilterList) {
		this.mFilterList = mFilterList;
	}

	@Override
	public String toString() {
		return "ProviderInfo{" +
				"mProviderName='" + mProviderName + '\'' +
				", mFilterList='" + String.valueOf(mFilterList) + '\'' +
				'}';
	}

}
