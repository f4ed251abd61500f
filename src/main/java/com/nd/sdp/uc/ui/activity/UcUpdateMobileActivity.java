package com.nd.sdp.uc.ui.activity;

/**
 * UC 组件的更换手机号页面（由 UcComponent 的页面路由打开）。
 */
public class UcUpdateMobileActivity extends UcBaseActivity {
}
