package com.nd.sdp.uc.ui.activity;

/**
 * UC 组件的注册页面（由 UcComponent 的页面路由打开）。
 */
public class UcRegisterActivity extends UcBaseActivity {
}
