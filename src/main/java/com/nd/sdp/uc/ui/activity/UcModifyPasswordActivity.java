package com.nd.sdp.uc.ui.activity;

/**
 * UC 组件的修改密码页面（由 UcComponent 的页面路由打开）。
 */
public class UcModifyPasswordActivity extends UcBaseActivity {
}
