package com.nd.sdp.uc.ui.activity;

/**
 * UC 组件的账号与安全页面（由 UcComponent 的页面路由打开）。
 */
public class UcSettingAccountSecurityActivity extends UcBaseActivity {
}
