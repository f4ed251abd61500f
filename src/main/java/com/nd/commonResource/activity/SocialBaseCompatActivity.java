/*
 * Base activity on CommonBaseCompatActivity that reports each instance to ActivityHelper after the
 * parent's creation and destruction run, so subclasses are tracked if they call through to these
 * overrides.
 */
package com.nd.commonResource.activity;

import android.os.Bundle;

import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.sdp.imapp.fix.Hack;

import utils.ActivityHelper;

/**
 * 公共 Activity 基类。
 *
 */
public class SocialBaseCompatActivity extends CommonBaseCompatActivity {

	public SocialBaseCompatActivity() {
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
