/*
 * Holds one event-handler registration record: an event name, the name of the method that handles
 * it, the id of the party that wants the event, and a synchronous-registration flag. Each setter
 * stores its value as given, except the handler method name, which is normalised. toString prints
 * all four fields.
 */
package com.nd.smartcan.appfactory.component;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;

public final class HandlerEventInfo {

	public HandlerEventInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String toString() {
		return "HandlerEventInfo{" +
				"mWantReristerEventName='" + mWantReristerEventName + '\'' +
				", handlerEventDealWithMethod='" + handlerEventDealWithMethod + '\'' +
				", wantReristerId='" + wantReristerId + '\'' +
				", isSyncRegister=" + isSyncRegister +
				'}';
	}

	private final String TAG = "HandlerEventInfo";
	/**
	 * Prefix that setHandlerEventDealWithMethod strips from handler method names before storing
	 * them.
	 */
	private final String ANDROID_PRE="not-ios://";

	private String mWantReristerEventName = null;

	private String handlerEventDealWithMethod=null;

	//指定谁想要广播
	private String wantReristerId = null;

	/**
	 * Starts as true, so a record counts as synchronous until setIsSyncRegister(false) is called.
	 */
	private boolean isSyncRegister=true;

	public String getmWantReristerEventName() {
		return mWantReristerEventName;
	}

	public void setmWantReristerEventName(String mWantReristerEventName) {
		this.mWantReristerEventName = mWantReristerEventName;
	}


	public String getHandlerEventDealWithMethod() {
		return handlerEventDealWithMethod;
	}

	public void setHandlerEventDealWithMethod(String handlerEventDealWithMethod) {
		// Null or empty input is only logged and keeps the previous value, so the field can never
		// be set back to null.
		if (TextUtils.isEmpty(handlerEventDealWithMethod)) {
			Logger.i(TAG, "传入的handlerEventDealWithMethod 为空!");
		} else {
			if(handlerEventDealWithMethod.startsWith(ANDROID_PRE)){
				handlerEventDealWithMethod=handlerEventDealWithMethod.substring(ANDROID_PRE.length());
			}
			this.handlerEventDealWithMethod = handlerEventDealWithMethod;
		}
	}

	public String getWantReristerId() {
		return wantReristerId;
	}

	public void setWantReristerId(String wantReristerId) {
		this.wantReristerId = wantReristerId;
	}

	public boolean isSyncRegister() {
		return isSyncRegister;
	}

	public void setIsSyncRegister(boolean isSyncRegister) {
		this.isSyncRegister = isSyncRegister;
	}
}
