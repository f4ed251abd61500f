/*
 * Two buttons that route to pages of the same component: account security, which keeps this screen
 * open, and logout, which closes it.
 */
package com.nd.sdp.uc.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.nd.sdp.uc.R;
import com.nd.smartcan.appfactory.AppFactory;

/**
 * UC 组件的设置页面（路由 setting）：进入账号与安全，或退出登录。
 */
public class UcSettingActivity extends UcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addButton(R.string.uc_component_account_security, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppFactory.instance().goPage(UcSettingActivity.this, "cmp://com.nd.sdp.uc_component/account_security");
            }
        });
        addButton(R.string.uc_component_logout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the logout route and then finishing removes this screen from the back
                // stack, so going back does not return to it.
                AppFactory.instance().goPage(UcSettingActivity.this, "cmp://com.nd.sdp.uc_component/logout");
                finish();
            }
        });
    }
}
