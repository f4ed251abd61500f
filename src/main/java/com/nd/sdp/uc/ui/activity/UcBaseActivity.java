package com.nd.sdp.uc.ui.activity;

import android.app.Activity;

/**
 * UC 组件页面的基类。
 */
public class UcBaseActivity extends Activity {
}
