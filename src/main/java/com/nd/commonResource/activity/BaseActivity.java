/*
 * Base FragmentActivity that reports each instance to ActivityHelper after the framework's
 * creation and destruction steps, so subclasses get this tracking by calling through to these
 * overrides.
 */
package com.nd.commonResource.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nd.sdp.imapp.fix.Hack;

import utils.ActivityHelper;

/**
 * 公共 Activity 基类。
 *
 */
public class BaseActivity extends FragmentActivity {

	public BaseActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.onActivityCreated(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityHelper.onActivityDestroyed(this);
	}
}
