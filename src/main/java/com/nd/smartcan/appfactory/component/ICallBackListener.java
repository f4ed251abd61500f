/*
 * Supplies a request code and the Activity to pair with it.
 */
package com.nd.smartcan.appfactory.component;

import android.app.Activity;

public interface ICallBackListener {
	int getRequestCode();
	Activity getActivityContext();
}
