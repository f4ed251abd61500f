/*
 * Plain holder for device identifiers and a package name, with a getter and setter for each.
 */
package com.nd.smartcan.accountclient.core;

public final class BaseInfo {

	private String mstrImsi;
	private String mstrImei;
	private String mstrDeviceID;
    private String mstrPackageName;

	/**
	 * Fields start as empty strings, so getters return "" rather than null until set; the setters
	 * store whatever they are given, null included.
	 */
	public BaseInfo() {
		mstrImsi = "";
		mstrImei = "";
		mstrDeviceID = "";
        mstrPackageName = "";
	}

	public String getImsi() {
		return mstrImsi;
	}

	public void setImsi(String imsi) {
		mstrImsi = imsi;
	}

	public String getImei() {
		return mstrImei;
	}

	public void setImei(String imei) {
		mstrImei = imei;
	}

	public String getDeviceID() {
		return mstrDeviceID;
	}

	public void setDeviceID(String device_id) {
		mstrDeviceID = device_id;
	}

    public String getPackageName() {
        return mstrPackageName;
    }

    public void setPackageName(String packageName) {
        mstrPackageName = packageName;
    }
}
